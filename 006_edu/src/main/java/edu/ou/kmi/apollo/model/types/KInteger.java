/*
 * Wraps an int as a value of the INTEGER primitive class; text is parsed first, then passed to the
 * int constructor.
 */
package edu.ou.kmi.apollo.model.types;

import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.exceptions.ValueParsingException;
import edu.ou.kmi.util.Messages;

/** an integer value */
public class KInteger extends KPrimitiveType
{
	protected int value;

	public KInteger(int value)
	{
		// The name is canonical, so "+7" and "007" both become "7" and compare equal.
		super(KClass.INTEGER, String.valueOf(value));
		this.value = value;
	}

	public KInteger(String text) throws ValueParsingException
	{
		this(parse(text));
	}

	static int parse(String text) throws ValueParsingException
	{
		try
		{
			// Rejects "1.5" and anything outside int range, such as "2147483648".
			return Integer.parseInt(text.trim());
		}
		catch (NumberFormatException e)
		{
			// The unchecked parse error becomes the checked ValueParsingException.
			throw new ValueParsingException(Messages.getString("KInteger.Not_an_integer___1") + text); //$NON-NLS-1$
		}
	}

	public int getValue()
	{
		return value;
	}
}
