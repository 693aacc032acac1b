/*
 * Common parent of the inheritance, type, value and parsing errors; the message is optional.
 */
package edu.ou.kmi.apollo.model.exceptions;

public class FacetValueException extends ModelException
{
	public FacetValueException()
	{		
	}
	
	public FacetValueException(String sMsg)
	{
		super(sMsg);
	}
}
