package edu.ou.kmi.apollo.core;

import edu.ou.kmi.util.ConfigurationPage;

/**
 * A plug-in of the program. The PluginManager creates one from the Main-Class of each jar in the
 * plug-ins folder and keeps it by its name.
 */
public class Plugin
{
	/** the name the plug-in is known by, e.g. "XML" */
	protected String name = null;

	/** the kind of plug-in, e.g. "Input/Output" or "Editor" */
	protected String type = null;

	/** the page of the configuration dialog for the plug-in's settings; null if it has none */
	public ConfigurationPage configPage = null;

	public String getName()
	{
		return name;
	}
}
