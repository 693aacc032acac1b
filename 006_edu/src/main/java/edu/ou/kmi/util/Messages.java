package edu.ou.kmi.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Gives the program's texts by key from the bundle edu/ou/kmi/util/messages.properties.
 */
public class Messages
{
	private static final String BUNDLE_NAME = "edu.ou.kmi.util.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages()
	{
	}

	/** the text of the key; an unknown key gives the key between exclamation marks */
	public static String getString(String key)
	{
		try
		{
			return RESOURCE_BUNDLE.getString(key);
		}
		catch (MissingResourceException e)
		{
			return '!' + key + '!';
		}
	}
}
