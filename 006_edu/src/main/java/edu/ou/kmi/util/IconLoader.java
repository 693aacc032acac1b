package edu.ou.kmi.util;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Loads icons from the class path, by a path relative to this package.
 */
public class IconLoader
{
	/** the icon at the path, e.g. "images/node-class.gif"; null if there is none */
	public static ImageIcon getIcon(String path)
	{
		URL url = IconLoader.class.getResource(path);
		return url == null ? null : new ImageIcon(url);
	}
}
