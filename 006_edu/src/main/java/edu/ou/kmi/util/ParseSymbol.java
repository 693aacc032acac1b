package edu.ou.kmi.util;

import java_cup.runtime.Symbol;

/**
 * A scanner's symbol that knows where it stands in the input: its text gives the position and
 * the value, for the parser's error messages.
 */
public class ParseSymbol extends Symbol
{
	public ParseSymbol(int id, int line, int column, Object value)
	{
		super(id, line, column, value);
	}

	public String toString()
	{
		return Messages.getString("ParseSymbol.line__1") + left + Messages.getString("ParseSymbol.__column__2") + right //$NON-NLS-1$ //$NON-NLS-2$
			+ (value == null ? "" : ": " + value); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
