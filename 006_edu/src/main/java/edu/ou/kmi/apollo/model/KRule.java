/*
 * Stores a rule's body as one string; setBody records it, flags the owning ontology as dirty, then
 * sends a VALUE_MODIFIED event to its listeners.
 */
package edu.ou.kmi.apollo.model;

/** 
  * class KRule is an rule describing in a genericOntology
 */
public class KRule extends KFrame
{

  protected String body = null;

  protected KRule(String name, KOntology ontology)
  {
    super(10, name, ontology);
  }

  public String getBody()
  {
    return this.body;
  }
  public void setBody(String v)
  {
    this.body = v;
    ontology.setDirty(true);
    ontology.notifyOntologyEventListeners(new OntologyEvent(ontology, OntologyEvent.VALUE_MODIFIED));
  }
}
