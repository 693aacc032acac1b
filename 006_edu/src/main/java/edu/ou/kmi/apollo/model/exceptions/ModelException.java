/*
 * Root of the model error hierarchy; the message constructor hands its text to ApolloException.
 */
package edu.ou.kmi.apollo.model.exceptions;

import edu.ou.kmi.apollo.core.ApolloException;

public class ModelException extends ApolloException {

	public ModelException()
	{
		
	}
	
	public ModelException(String sMsg)
	{
		super(sMsg);
	}
}
