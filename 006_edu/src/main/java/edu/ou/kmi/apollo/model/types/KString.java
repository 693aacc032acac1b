package edu.ou.kmi.apollo.model.types;

import edu.ou.kmi.apollo.model.KClass;

/** a string value; toString gives it in double quotes */
public class KString extends KPrimitiveType
{
	public KString(String value)
	{
		super(KClass.STRING, value);
	}

	public String getValue()
	{
		return name;
	}

	public String toString()
	{
		return "\"" + name + "\""; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
