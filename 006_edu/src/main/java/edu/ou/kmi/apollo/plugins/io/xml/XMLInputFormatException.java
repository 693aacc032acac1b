package edu.ou.kmi.apollo.plugins.io.xml;

/**
 * The XML input is not in the plug-in's format.
 */
public class XMLInputFormatException extends Exception
{
	public XMLInputFormatException()
	{
	}
}
