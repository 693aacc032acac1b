package edu.ou.kmi.util;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * The program's loggers, all under the logger "edu.ou.kmi".
 */
public class Logging
{
	static final String ROOT = "edu.ou.kmi"; //$NON-NLS-1$

	static FileHandler handler = null;

	public static Logger getLogger(String name)
	{
		return Logger.getLogger(name);
	}

	/** sends the program's log records to the given file as well */
	public static void init(String fileName)
	{
		if (handler != null)
			return;
		try
		{
			handler = new FileHandler(fileName);
			handler.setFormatter(new SimpleFormatter());
			Logger.getLogger(ROOT).addHandler(handler);
		}
		catch (IOException e)
		{
			System.err.println(e.getMessage());
		}
	}
}
