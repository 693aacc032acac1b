/*
 * Facet value error that the facets' setValue(String) methods declare alongside parsing errors.
 */
package edu.ou.kmi.apollo.model.exceptions;

public class IncorrectValueException extends FacetValueException {

	public IncorrectValueException()
	{		
	}
	
	public IncorrectValueException(String sMsg)
	{
		super(sMsg);
	}

}
