/*
 * Extends the resource contract for class nodes with methods to look up, add, remove, test and
 * iterate subClassOf entries keyed by identifier.
 */
package com.att.gs.codip.ograph;

import java.util.Iterator;

public interface OGClass extends OGResource {

  public OGClass lookupSubClassOf(Object uriID);
  public void addSubClassOf(OGClass resource);
  public void removeSubClassOf(OGClass resource);
  public OGClass getSubClassOf(Object uriID);
  public OGClass[] getSubClassOf();
  public boolean containsSubClassOf(Object uriID);
  public Iterator subClassOf();
  public Iterator subClassOf(OGResource resource);


}
