/*
 * Model error for a bad name; it sits beside the facet value errors, not under them.
 */
package edu.ou.kmi.apollo.model.exceptions;

public class IncorrectNameException extends ModelException
{
	public IncorrectNameException()
	{		
	}
	
	public IncorrectNameException(String sMsg)
	{
		super(sMsg);
	}
}
