package edu.ou.kmi.apollo.model;

/** 
  * class KProcedure is an procedure that defines executable (SOMETIMES) code
 */
public class KProcedure extends KFrame
{

  protected String body = null;

  protected KProcedure(String name, KOntology ontology)
  {
    // The first argument is passed unchanged to KFrame, as with the other frame kinds.
    super(8, name, ontology);
  }

  public String getBody()
  {
    return this.body;
  }
  public void setBody(String v)
  {
    // Every edit marks the ontology dirty and notifies listeners with event code 6.
    this.body = v;
    ontology.setDirty(true);
    ontology.notifyOntologyEventListeners(new OntologyEvent(ontology, OntologyEvent.VALUE_MODIFIED));
  }
}
