package edu.ou.kmi.apollo.model;

/**
 * What a slot's value can be: a class, an instance or a primitive value.
 */
public interface KAbstractInstance
{
	/** the class this is an instance of */
	public KClass getInstanceOf();

	public boolean equals(KAbstractInstance instance);
}
