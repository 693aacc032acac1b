/*
 * An ontology that resolves properties lazily. lookupProperty first tries the resources already
 * held, then loadResource, and finally creates the property when the key is a String in this
 * ontology's namespace. Each step prints a trace line to standard output.
 */
package com.att.gs.codip.ograph.imp;

import com.att.gs.codip.ograph.OGOntology;
import com.att.gs.codip.ograph.OGProperty;
import com.att.gs.codip.ograph.OGResource;

import java.util.Comparator;

@SuppressWarnings("unused")
public class OGVirtualOntologyImp extends OGOntologyImp implements OGOntology {  

  protected OGVirtualOntologyImp() {
    super();
  }

  /**
   * @param URI
   */
  public OGVirtualOntologyImp(String URI) {
    super(URI);
  }
  
  /**
   * @param URI
   * @param iResources
   * @param iPropInstances
   * @param iResImports
   */
  public OGVirtualOntologyImp(String URI, int iResources, int iPropInstances, int iResImports) {
    super(URI, iResources, iPropInstances, iResImports);
  }

  /**
   * @param URI
   * @param confirm
   */
  public OGVirtualOntologyImp(String URI, Comparator confirm) {
    super(URI, confirm);
  }

  private void commonInitialization(String URI) {
  }
  
  public OGProperty lookupProperty(Object key) {
    OGResource prop;
    System.out.println("lookupProperty : " + key);
    prop = super.lookupResource(key);
    if (prop == null) {
      System.out.println("  loading ...");
      // Always null here; because it is package-private, a class in this package can override it
      // to fetch resources.
      prop = loadResource(key);
    }
    if (prop == null && key instanceof String) {
      String prefix = (String) key;
      if (prefix.startsWith(getNamespace())) {
        System.out.println("   creating ...");
        prop = (OGResource) lookupProperty(prefix, true);
      }
    }
    System.out.println("         found : " + prop);
    // Throws ClassCastException if the resource found is not an OGProperty.
    return (OGProperty) prop;
  }
  
  OGResource loadResource(Object key) {
    return null;
  }
  
  
}
