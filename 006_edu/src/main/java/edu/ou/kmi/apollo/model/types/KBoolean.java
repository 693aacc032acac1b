/*
 * Wraps a boolean as a value of the BOOLEAN primitive class; the string constructor parses, then
 * delegates to the boolean one.
 */
package edu.ou.kmi.apollo.model.types;

import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.exceptions.ValueParsingException;
import edu.ou.kmi.util.Messages;

/** a boolean value */
public class KBoolean extends KPrimitiveType
{
	protected boolean value;

	public KBoolean(boolean value)
	{
		// The name is always "true" or "false", so " TRUE " and "true" produce equal values.
		super(KClass.BOOLEAN, String.valueOf(value));
		this.value = value;
	}

	/** parses "true" or "false", in any case */
	public KBoolean(String text) throws ValueParsingException
	{
		this(parse(text));
	}

	static boolean parse(String text) throws ValueParsingException
	{
		// Leading and trailing blanks are trimmed; null text throws NullPointerException.
		if (text.trim().equalsIgnoreCase("true")) //$NON-NLS-1$
			return true;
		if (text.trim().equalsIgnoreCase("false")) //$NON-NLS-1$
			return false;
		// The message shows the text as given, untrimmed.
		throw new ValueParsingException(Messages.getString("KBoolean.Not_a_boolean___1") + text); //$NON-NLS-1$
	}

	public boolean getValue()
	{
		return value;
	}
}
