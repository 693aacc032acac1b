package edu.ou.kmi.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Loads classes from one jar file; the program's own classes come from the parent loader.
 */
public class JarClassLoader extends URLClassLoader
{
	public JarClassLoader(String jarPath) throws MalformedURLException
	{
		super(new URL[] {new File(jarPath).toURI().toURL()}, JarClassLoader.class.getClassLoader());
	}
}
