/*
 * Facet value error for incorrect inheritance; the message constructor passes its text up the
 * chain.
 */
package edu.ou.kmi.apollo.model.exceptions;

public class IncorrectInheritanceException extends FacetValueException {

	public IncorrectInheritanceException()
	{		
	}
	
	public IncorrectInheritanceException(String sMsg)
	{
		super(sMsg);
	}

}
