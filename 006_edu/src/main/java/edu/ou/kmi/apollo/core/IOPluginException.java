package edu.ou.kmi.apollo.core;

import java.io.IOException;

/**
 * Classes of type IOPluginException are thrown by different IO plugins
 * in case of failure while reading input or writing outputs
 * <p>
 */
public class IOPluginException extends IOException
{
	/**
	 * Being an IOException, it passes through any method declaring IOException.
	 */
	public IOPluginException(String errorMessage)
	{
		super(errorMessage);
	}
}
