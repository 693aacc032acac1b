/*
 * Axiom frame holding a text body; changing the body marks its ontology dirty and tells the
 * ontology's listeners.
 */
package edu.ou.kmi.apollo.model;

/** 
  * class KAxiom is an axiom describing in a genericOntology
 */
public class KAxiom extends KFrame
{

  protected String body = null;

  /**
   * Protected, so outside code gets axioms through KOntology.createAxiom.
   */
  protected KAxiom(String name, KOntology ontology)
  {
    super(AXIOM, name, ontology);
  }

  public String getBody()
  {
    return this.body;
  }
  public void setBody(String v)
  {
    this.body = v;
    // Dirty first, so listeners see the ontology as changed.
    ontology.setDirty(true);
    ontology.notifyOntologyEventListeners(new OntologyEvent(ontology, OntologyEvent.VALUE_MODIFIED));
  }
}
