/*
 * Wraps a double as a value of the FLOAT primitive class; text is parsed first, then passed to the
 * double constructor.
 */
package edu.ou.kmi.apollo.model.types;

import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.exceptions.ValueParsingException;
import edu.ou.kmi.util.Messages;

/** a floating point value */
public class KFloat extends KPrimitiveType
{
	protected double value;

	public KFloat(double value)
	{
		// The name is the canonical form, so parsing "1" gives the name "1.0".
		super(KClass.FLOAT, String.valueOf(value));
		this.value = value;
	}

	public KFloat(String text) throws ValueParsingException
	{
		this(parse(text));
	}

	static double parse(String text) throws ValueParsingException
	{
		try
		{
			// Double.parseDouble also accepts forms such as "1e3", "NaN" and "Infinity".
			return Double.parseDouble(text.trim());
		}
		catch (NumberFormatException e)
		{
			// The unchecked parse error becomes the checked ValueParsingException.
			throw new ValueParsingException(Messages.getString("KFloat.Not_a_number___1") + text); //$NON-NLS-1$
		}
	}

	public double getValue()
	{
		return value;
	}
}
