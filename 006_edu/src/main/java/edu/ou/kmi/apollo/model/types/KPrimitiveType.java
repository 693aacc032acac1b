package edu.ou.kmi.apollo.model.types;

import edu.ou.kmi.apollo.model.KAbstractInstance;
import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KObject;
import edu.ou.kmi.apollo.model.KOntology;

/**
 * A primitive value: an instance of one of the default ontology's primitive classes. Its name is
 * the text of the value; two values are equal when they are of one class and have one text.
 */
public abstract class KPrimitiveType extends KObject implements KAbstractInstance
{
	/** the name of the primitive class, e.g. "integer" */
	protected final String typeName;

	protected KPrimitiveType(String typeName, String text)
	{
		super(text);
		this.typeName = typeName;
	}

	public KClass getInstanceOf()
	{
		return KOntology.defaultOntology.findClass(typeName);
	}

	public boolean equals(KAbstractInstance instance)
	{
		return instance != null && instance.getClass() == getClass()
			&& name.equals(((KPrimitiveType) instance).name);
	}

	public boolean equals(Object o)
	{
		return (o instanceof KAbstractInstance) && equals((KAbstractInstance) o);
	}

	public int hashCode()
	{
		return name.hashCode();
	}
}
