package edu.ou.kmi.util;

import java.io.File;

/**
 * The program's environment.
 */
public class Environment
{
	/**
	 * The program's home folder, ending in a separator: the system property "apollo.home", or else
	 * the working directory. Its "plugins" folder holds the plug-in jars.
	 */
	public static final String home = homeOf(System.getProperty("apollo.home", System.getProperty("user.dir"))); //$NON-NLS-1$ //$NON-NLS-2$

	static String homeOf(String dir)
	{
		return dir.endsWith(File.separator) ? dir : dir + File.separator;
	}
}
