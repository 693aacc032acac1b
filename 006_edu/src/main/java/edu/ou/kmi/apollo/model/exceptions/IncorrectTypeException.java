/*
 * Facet value error for an incorrect type, with an optional message passed upward.
 */
package edu.ou.kmi.apollo.model.exceptions;

public class IncorrectTypeException extends FacetValueException
{
	public IncorrectTypeException()
	{		
	}
	
	public IncorrectTypeException(String sMsg)
	{
		super(sMsg);
	}
}
