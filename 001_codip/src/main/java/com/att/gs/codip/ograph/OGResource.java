/*
 * Declares the base contract that OGOntology, OGProperty and OGPropInstance all inherit: an ID,
 * label and comment, a URI, namespace and local name, an owning ontology, a set of type resources
 * and the property instances it holds.
 */
package com.att.gs.codip.ograph;

import com.att.gs.codip.resource.LogicalResource;

import java.util.Collection;
import java.util.Iterator;

public interface OGResource extends LogicalResource {

    // resource ID
    
    String getID() ;

    // support ontology annotation
    
    void setLabel(String label);
    String getLabel();
    void setComment(String comment);
    String getComment();

    // the base URI and namespace which owns the resource instance
    
    String getURI() ;
    String getNamespace() ;
    String getLocalName() ;
    OGOntology getOntology() ;
    
    // resource type management
    
    boolean   containsType(OGResource type);
    void      addType(OGResource type);
    void      removeType(OGResource type);
    Iterator  types();
    
    // property instance management
    
    OGPropInstance   lookupPropInstance(Object key);
    /**
     * This method takes a property and an object resource and returns an OGPropInstance, whereas
     * addPropInstance attaches an instance the caller already holds.
     */
    OGPropInstance   addNewPropInstance(OGResource P, OGResource O);
    void     addPropInstance(OGPropInstance rel);
    void     removePropInstance(OGPropInstance rel);
    OGPropInstance   getPropInstance(Object key);
    OGPropInstance [] getPropInstances();
    boolean  containsPropInstance(Object key);
    Iterator propInstances();
    Iterator propInstances(OGResource type);
    Collection getPropInstances(OGResource type);
}
