/*
 * Adds rdfs:subPropertyOf handling to a resource: each link is an ordinary property instance whose
 * predicate is RDFS.subPropertyOf and whose object is the other property. Every query rebuilds its
 * answer from those instances on each call, so nothing is cached and an added or removed link is
 * seen at once.
 */
package com.att.gs.codip.ograph.imp;

import com.att.gs.codip.ograph.OGOntology;
import com.att.gs.codip.ograph.OGPropInstance;
import com.att.gs.codip.ograph.OGProperty;
import com.att.gs.codip.ograph.OGResource;
import com.att.gs.codip.ograph.RDFS;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressWarnings({"unchecked","unused"})
public class OGPropertyImp extends OGResourceImp implements OGProperty  {

  /**
   * @param onto
   */
  protected OGPropertyImp(OGOntology onto) {
    super(onto);
    setType(RDFS.Property);
  }

  /**
   * @param id
   * @param onto
   */
  public OGPropertyImp(String id, OGOntology onto) {
    super(id, onto);
    setType(RDFS.Property);
  }
  
  // Returns false for a plain property; OGPropInstanceImp overrides it to return true.
  public boolean pInstance() {
    return false;
  }

  // OGProperty methods: subPropertyOf

  public OGProperty lookupSubPropertyOf(Object key) {
    return containsSubPropertyOf(key) ? getSubPropertyOf(key) : null;
  }

  public void addSubPropertyOf(OGProperty subClass) {
    addNewPropInstance(RDFS.subPropertyOf, subClass);
  }

  public void removeSubPropertyOf(OGProperty subClass) {
    // The object is compared by identity and only the first matching statement is removed, so a
    // link stored twice needs one call per copy.
    for(Iterator i = subPropertyInstances().iterator();i.hasNext();) {
      OGPropInstance c = ((OGPropInstance) i.next());
      if (c.getObject() == subClass) {
        removePropInstance(c);
        break;
      }
    }
  }

  public OGProperty getSubPropertyOf(Object key) {
    return (OGProperty) subPropertyMap().get(key);
  }

  public OGProperty[] getSubPropertyOf() {
    return (OGProperty[]) subPropertyMap().values().toArray(new OGProperty[0]);
  }

  public boolean containsSubPropertyOf(Object key) {
    return subPropertyMap().containsKey(key);
  }

  public Iterator subPropertyOf() {
    return subPropertyMap().values().iterator();
  }

  // Results are keyed by statement, not by property, so two statements naming the same property
  // both appear; the target's type is compared by identity.
  public Iterator subPropertyOf(OGResource type) {
    Map map = new HashMap();
    for (Iterator i = subPropertyInstances().iterator(); i.hasNext();) {
      OGPropInstance each = (OGPropInstance) i.next();
      OGProperty subProp = (OGProperty) each.getObject();
      if ((OGResource) subProp.getType() == type)
        map.put(each, subProp);
    }
    return map.values().iterator();
  }

  private Collection subPropertyInstances() {
    return getPropInstances(RDFS.subPropertyOf);
  }

  // Rebuilt from the current rdfs:subPropertyOf statements on every call and keyed by the id of
  // each property that this one is a subproperty of.
  private Map subPropertyMap() {
    Map map = new HashMap();
    for(Iterator i = subPropertyInstances().iterator();i.hasNext();) {
      OGPropInstance each = (OGPropInstance) i.next();
      OGProperty c = (OGProperty) each.getObject();
      // Two targets sharing an ID collapse into one entry, and the one iterated last wins.
      map.put(c.getID(), c);
    }
    return map;
  } 

}
