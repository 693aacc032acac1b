/*
 * Models one RDF statement as a property that also carries a subject and an object, both plain
 * fields set after construction. Both constructors mark it as rdf:Property, and pInstance
 * returning true is what tells it apart from a bare OGPropertyImp.
 */
package com.att.gs.codip.ograph.imp;

import com.att.gs.codip.ograph.OGInstance;
import com.att.gs.codip.ograph.OGOntology;
import com.att.gs.codip.ograph.OGPropInstance;
import com.att.gs.codip.ograph.OGResource;
import com.att.gs.codip.ograph.RDFS;

@SuppressWarnings({"unused","unchecked"})
public class OGPropInstanceImp extends OGPropertyImp implements OGPropInstance, OGInstance {

  protected OGResource subject;
  protected OGResource object;
  

  //contructors
  protected OGPropInstanceImp(OGOntology onto) {
    super(onto);
    setType(RDFS.Property);
  }  

  public OGPropInstanceImp(String id, OGOntology onto) {
    super(id, onto);
    setType(RDFS.Property);
  }

  // OGPropInstance methods

  public void setObject(OGResource arg) {
    object = arg;
  }

  public OGResource getObject() {
    return object;
  }

  public void setSubject(OGResource arg) {
    subject = arg;
  }

  public OGResource getSubject() {
    return subject;
  }

  // Reports the statement's predicate as whatever getType() currently returns.
  public OGResource getProperty() {
    return (OGResource) getType();
  }

  public boolean pInstance() {
    return true;
  }

}
