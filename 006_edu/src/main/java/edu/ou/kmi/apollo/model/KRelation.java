/*
 * Holds a relation's intensional and extensional definitions as two plain strings, both null until
 * set; each setter stores its value, flags the owning ontology as dirty and sends its listeners a
 * VALUE_MODIFIED event.
 */
package edu.ou.kmi.apollo.model;

/** 
  * class KRelation is an relation describing in a genericOntology
 */
public class KRelation extends KFrame
{  

  protected String intensional = null;
  protected String extensional = null;

  protected KRelation(String name, KOntology ontology)
  {
    super(6, name, ontology);
  }

  public String getIntensional()
  {
    return this.intensional;
  }
  public void setIntensional(String v)
  {    
    this.intensional = v;
    // The ontology is marked dirty before listeners are notified, so any listener reacting to the
    // event already sees unsaved changes.
    ontology.setDirty(true);
    ontology.notifyOntologyEventListeners(new OntologyEvent(ontology, OntologyEvent.VALUE_MODIFIED));
  }

  public String getExtensional()
  {
    return this.extensional;
  }
  public void setExtensional(String v)
  {    
    this.extensional = v;
    ontology.setDirty(true);
    ontology.notifyOntologyEventListeners(new OntologyEvent(ontology, OntologyEvent.VALUE_MODIFIED));
  }
}
