/*
 * A function frame holding body text; setting the body marks the ontology dirty and notifies its
 * listeners of a modified value.
 */
package edu.ou.kmi.apollo.model;

public class KFunction extends KFrame
{
	protected	String	body = null;
	
	protected KFunction(String name, KOntology ontology)
	{
		super(FUNCTION, name, ontology);
		
	}
	
	public String getBody()
	{
		return body;
	}
	
	public void setBody(String v)
	{
		body = v;
		ontology.setDirty(true);
		ontology.notifyOntologyEventListeners(new OntologyEvent(ontology, OntologyEvent.VALUE_MODIFIED));
	}
	
}
