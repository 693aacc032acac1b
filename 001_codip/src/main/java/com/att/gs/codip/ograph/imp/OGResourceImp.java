/*
 * Holds a resource's RDF statements in a map of property instances keyed by instance ID, and
 * builds rdfs:label, rdfs:comment and rdf:type on top of it. Each setter creates a new statement
 * through the owning ontology and adds it, so labels and comments pile up instead of replacing one
 * another. Typing combines the current type, held in the inherited delineatedType, with rdf:type
 * statements. The isSingleTyped flag lets isType skip scanning those statements. Reads filter the
 * map again on each call, so their results follow HashMap order.
 */
package com.att.gs.codip.ograph.imp;

import com.att.gs.codip.ograph.OGLiteral;
import com.att.gs.codip.ograph.OGOntology;
import com.att.gs.codip.ograph.OGPropInstance;
import com.att.gs.codip.ograph.OGResource;
import com.att.gs.codip.ograph.RDFS;
import com.att.gs.codip.resource.AbstractResource;

import edu.unika.aifb.rdf.api.model.Resource;
import edu.unika.aifb.rdf.api.util.RDFUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings({"unused","unchecked"})
public class OGResourceImp extends AbstractResource implements OGResource {
  
  private OGOntology myOntology;
  // Null until resourceInitialization runs, as after the no-argument constructor; the getters
  // below allow for that, but containsPropInstance needs it set.
  private HashMap properties;
  
  protected final ArrayList EMPTY_MAP = new ArrayList(0);
  
  // Shared by all instances and incremented on each use of the one-argument constructor.
  private static int UNIQUE_ID = 0;
  private static final String UNIQUE_TAG = "ATTGS";

  protected OGResourceImp() {
    super();
  }
  
  
  /**
   * This constructor does not check for uniqueness
   * 
   * @param onto
   */
  protected OGResourceImp(OGOntology onto) {
    this(new StringBuffer().append(onto.getURI()).append('#').append(UNIQUE_TAG).append(String.valueOf(UNIQUE_ID++)).toString(), onto);
  }
  
  /**
   * @param id
   * @param onto
   */
  public OGResourceImp(String id, OGOntology onto) {
    super();
    resourceInitialization(id, onto);
  }

  protected void resourceInitialization(String id, OGOntology onto) {
    resourceInitialization(id);
    myOntology = onto;
    properties = new HashMap();
  }

  public OGOntology getOntology() {
    return myOntology;
  }

  // An exception stops the copy where it happens and is swallowed, so the fields set before it
  // keep their new values.
  protected void copyRDF(Resource rdf) {
    try {
      setURI(rdf.getURI());
      setNamespace(RDFUtil.getNamespace(rdf));
      setLocalName(RDFUtil.getLocalName(rdf));
    } catch (Exception e) {
    }
  }

  protected void morphID(String uri) {
    try {
      setURI(uri);
      setNamespace(new StringBuffer().append(uri).append("#").toString());
      setID(new StringBuffer().append(getNamespace()).append(getLocalName()).toString());
    } catch (Exception e) {
    }
  }

  public String toString() {
    return new StringBuffer().append("<a target=bblank href=\"").append(getID()).append("\">")
        .append(getID()).append("</a><br/>").toString();
  }
  
  // RDFS: label
  
  public void setLabel(String label) {
    OGLiteral description = null;
    description = myOntology.createLiteralByValue(label);
    addNewPropInstance(RDFS.label, description);
  }

  public String getLabel() {
    Collection col = getPropInstances(RDFS.label);
    if (col.isEmpty())
      return null;
    // When there are several labels, which one comes back depends on HashMap iteration order.
    OGPropInstance pi = (OGPropInstance) col.iterator().next();
    return ((OGLiteral) pi.getObject()).getValue();
  }
    
  // RDFS: comment

  public void setComment(String comment) {
    OGLiteral description = null;
    description = myOntology.createLiteralByValue(comment);
    addNewPropInstance(RDFS.comment, description);
  }
  
  public String getComment() {
    Collection col = getPropInstances(RDFS.comment);
    if (col.isEmpty())
      return null;
    OGPropInstance pi = (OGPropInstance) col.iterator().next();
    return ((OGLiteral) pi.getObject()).getValue();
  }
  
  // RDF: type: 
  
  public void setType(OGResource type) {
    delineatedType = type;
    // addType adds an rdf:type statement only when isType does not already report the type.
    addType(type);
  }    

  // OGResource methods: type
  
  public boolean containsType(OGResource type) {
    boolean contains = false;
    for(Iterator i = typeProperties(); i.hasNext();) {
      OGPropInstance t = ((OGPropInstance) i.next());
      // Matches by identity and, unlike isType, ignores both the current type and the single-typed
      // flag.
      if (t.getObject() == type) 
        contains = true;
    }
    return contains;
  }
  
  public boolean isType(OGResource type) {
    boolean isType = false;
    if (type != null) {
      if (type.equals(getType())) {
        isType = true;
      } else if (!isSingleTyped) {
        for(Iterator i = typeProperties(); i.hasNext();) {
          OGPropInstance t = ((OGPropInstance) i.next());
          if (t.getObject().equals(type))
            isType = true;
        }
      }
    }
    return isType;
  } 
  
  public void addType(OGResource type) {
    if (type != null && !isType(type)) {
      addNewPropInstance(RDFS.RDF_type, type);
      // A second type is now recorded, so isType must scan the statements from here on.
      isSingleTyped = false;
    }
    // Passing RDFS.RDF_type itself also makes it the current type.
    if (type == RDFS.RDF_type && type != getType()) setType(RDFS.RDF_type);
  } 
  
  public void removeType(OGResource type) {
    OGPropInstance p = lookupPropertyForType(type);
    // A type with no matching statement gives null here, and removePropInstance ignores null.
    removePropInstance(p);
    if (getType() == type) {
      Iterator i = typeProperties(); // take the next remaining type, if any
      if (i.hasNext()) {
        // The replacement is the first remaining statement in HashMap order, so which one is
        // picked can't be predicted. If no statement follows it, the resource is single-typed
        // again.
        setType(((OGPropInstance) i.next()).getObject());
        if (!i.hasNext())
          isSingleTyped = true;
      } else {
        // all rdf:type property instances removed; fall back to a default type
        if (this instanceof OGPropInstance)
          setType(RDFS.Property);
        else //all other cases
          setType(RDFS.Class); 
        isSingleTyped = true;
      }
    }
  }
  
  public Iterator types() {
    HashMap typeofs = new HashMap();
    for (Iterator i=typeProperties(); i.hasNext();) {
      OGPropInstance each = (OGPropInstance) i.next();
      // Keyed by statement, so a type recorded in two statements is returned twice.
      typeofs.put(each, each.getObject());
    }
    return typeofs.values().iterator(); 
  }
  
  private Iterator typeProperties() {
    return getPropInstances(RDFS.RDF_type).iterator();
  }
  
  private OGPropInstance lookupPropertyForType(OGResource type) {
      if (type != null)
        for(Iterator i = typeProperties(); i.hasNext();) {
          OGPropInstance r = ((OGPropInstance) i.next());
          if (r.getObject() == type) {
            return r;
          }
        }
    return null;
  } 
  
  // properties and property instances

  public OGPropInstance lookupPropInstance(Object key) {    
    return containsPropInstance(key) ? getPropInstance(key) : null; 
  }
  
  public OGPropInstance addNewPropInstance(OGResource predicate, OGResource value) {
    // The ontology makes the instance for this predicate. The instance is then linked to this
    // resource as its subject before it is stored under its own ID.
    OGPropInstance propInstance = myOntology.createPropInstance(predicate);
    propInstance.setSubject(this);
    propInstance.setObject(value);
    addPropInstance(propInstance);
    return propInstance;
  }
  
  public void addPropInstance(OGPropInstance pi) {
    // Storing under an ID that is already present replaces the earlier instance.
    properties.put(pi.getID(), pi);
  }
  
  public void removePropInstance(OGPropInstance pi) {
    if (pi != null) 
      properties.remove(pi.getID());
  }

  public OGPropInstance getPropInstance(Object key) {
    if (properties != null) {
      return (OGPropInstance) properties.get(key);
    }
    return null;
  }
  
  public OGPropInstance[] getPropInstances() {
    OGPropInstance[] array = new OGPropInstance[0];
    if (properties != null) {
      return (OGPropInstance[]) properties.values().toArray(array);
    }
    return array;
  }

  public boolean containsPropInstance(Object key) {
    return properties.containsKey(key);
  }

  public Iterator propInstances() {
    if (properties != null) {
      return properties.values().iterator();
    }
    return Collections.EMPTY_MAP.values().iterator();
  }
  
  /**
   * @param type
   * @return all OGPropInstance that contain "type" (directly or indirectly)
   */
  public Iterator propInstances(OGResource type) {
    
    HashMap typeofs = new HashMap();
    for (Iterator i=propInstances(); i.hasNext();) {
      OGPropInstance each = (OGPropInstance) i.next();
      // Keeps the statements whose own type matches. For RDFS.label, for example, it yields this
      // resource's label statements.
      if (each.isType(type)) 
        typeofs.put(each, each);
    }
    return typeofs.values().iterator(); 
  }

  public Collection getPropInstances(OGResource type) {
    
    List typeofs = new ArrayList();
    for (Iterator i=propInstances(); i.hasNext();) {
      OGPropInstance each = (OGPropInstance) i.next();
      if (each.isType(type)) 
        typeofs.add(each);
    }
    return typeofs; 
  }
}
