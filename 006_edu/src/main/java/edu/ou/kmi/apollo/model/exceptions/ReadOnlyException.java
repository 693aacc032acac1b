/*
 * Model error for read-only violations, with an optional message passed upward.
 */
package edu.ou.kmi.apollo.model.exceptions;

public class ReadOnlyException extends ModelException
{
	public ReadOnlyException()
	{		
	}
	
	public ReadOnlyException(String sMsg)
	{
		super(sMsg);
	}
}
