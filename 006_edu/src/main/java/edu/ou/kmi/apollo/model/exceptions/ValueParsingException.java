/*
 * Facet value error that the facets' string-parsing setValue methods declare to callers.
 */
package edu.ou.kmi.apollo.model.exceptions;

public class ValueParsingException extends FacetValueException
{
	public ValueParsingException()
	{		
	}
	
	public ValueParsingException(String sMsg)
	{
		super(sMsg);
	}
}
