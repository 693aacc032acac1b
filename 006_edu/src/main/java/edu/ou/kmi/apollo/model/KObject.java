package edu.ou.kmi.apollo.model;

/**
 * The root of the model: every object of an ontology, and every list of them, has a name.
 */
public class KObject
{
	protected String name = null;

	public KObject()
	{
	}

	public KObject(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String toString()
	{
		return name;
	}
}
