package edu.ou.kmi.apollo.plugins.io.xml;

import java.io.PrintWriter;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Reports the problems of a validating parse on a writer: warnings are only reported, errors
 * end the parse.
 */
public class MyErrorHandler implements ErrorHandler
{
	private PrintWriter out;

	public MyErrorHandler(PrintWriter out)
	{
		this.out = out;
	}

	private String getParseExceptionInfo(SAXParseException spe)
	{
		return "URI=" + spe.getSystemId() + " Line=" + spe.getLineNumber() + ": " + spe.getMessage();
	}

	public void warning(SAXParseException spe)
	{
		out.println("Warning: " + getParseExceptionInfo(spe));
	}

	public void error(SAXParseException spe) throws SAXException
	{
		throw new SAXException("Error: " + getParseExceptionInfo(spe));
	}

	public void fatalError(SAXParseException spe) throws SAXException
	{
		throw new SAXException("Fatal Error: " + getParseExceptionInfo(spe));
	}
}
