/*
 * Implements the whole OGOntology interface by forwarding each call to the protected myImpl and
 * returning its result directly; morph is the one method with an empty body. The class keeps no
 * state beyond that reference, so identity, storage and lookup behavior belong to whatever
 * implementation a subclass installs. No constructor assigns myImpl, so a subclass must set it
 * before the first call. DAML does this in its constructor before building its vocabulary.
 */
package com.att.gs.codip.ograph;

import com.att.gs.codip.resource.LogicalResource;

import java.util.Collection;
import java.util.Iterator;

public class OGBaseOntology implements OGOntology {
   
  /**
   * Protected so that subclasses in any package can install the implementation. It is null under
   * the default constructor, and every forwarding method dereferences it, so calls made before
   * assignment throw NullPointerException.
   */
  protected OGOntology myImpl;

  public void morph(String morphOntology) {
  }

   /**
    * Answers with whatever myImpl reports as its ontology; the wrapper does not substitute itself
    * here.
    */
   public OGOntology getOntology() { 
   	 return myImpl.getOntology();
   }
   
   public String getNamespace() {
   	 return myImpl.getNamespace();
   }
   
   public String getLocalName() {
   	 return myImpl.getLocalName();
   }
   
   public void setVersionInfo(String s) { 
     myImpl.setVersionInfo(s);
   }
   public String getVersionInfo() { 
   	 return myImpl.getVersionInfo();
   }
   
   public String getID() { 
     return myImpl.getID();
   }
   
   public String getURI() { 
     return myImpl.getURI();
   }
   public void setSourceURI(String s) { 
     myImpl.setSourceURI(s);
   }
   public String getSourceURI() { 
     return myImpl.getSourceURI();
   }
   public void setLabel(String s) { 
     myImpl.setLabel(s);
   }
   public String getLabel() { 
     return myImpl.getLabel();
   }
   public void setComment(String s) { 
     myImpl.setComment(s);
   }
   public String getComment() { 
     return myImpl.getComment();
   }
   /**
    * setType and isType take a LogicalResource, while the multi-type methods below take an
    * OGResource. The wrapper passes each argument through with its declared type and converts
    * nothing.
    */
   public void setType(LogicalResource resource) { 
     myImpl.setType(resource);
   }
   public LogicalResource getType() { 
     return myImpl.getType();
   }
   public boolean isType(LogicalResource resource) { 
     return myImpl.isType(resource);
   }
   public boolean isLiteralType() { 
     return myImpl.isLiteralType();
   }
   
   /**
    * containsType, addType and removeType manage several types through myImpl, alongside the
    * single type set by setType. How the two relate is decided by myImpl.
    */
   public boolean containsType(OGResource resource) { 
     return myImpl.containsType(resource);
   }
   public void addType(OGResource resource) { 
     myImpl.addType(resource);
   }
   public void removeType(OGResource resource) { 
     myImpl.removeType(resource);
   }
   public Iterator types() { 
     return myImpl.types();
   }
   
   /**
    * addNewPropInstance takes a property and a resource and returns an instance from myImpl.
    * addPropInstance instead takes an existing instance and returns nothing.
    */
   public OGPropInstance lookupPropInstance(Object uriID) {
     return myImpl.lookupPropInstance(uriID);
   }
   public OGPropInstance addNewPropInstance(OGResource prop, OGResource resource) { 
     return myImpl.addNewPropInstance(prop, resource);
   }
   public void addPropInstance(OGPropInstance instance) { 
     myImpl.addPropInstance(instance);
   }
   public void removePropInstance(OGPropInstance instance) { 
     myImpl.removePropInstance(instance);
   }
   public OGPropInstance getPropInstance(Object key) {
     return myImpl.getPropInstance(key);
   }
   public OGPropInstance[] getPropInstances() {
     return myImpl.getPropInstances();
   }
   public boolean containsPropInstance(Object key) { 
     return myImpl.containsPropInstance(key);
   }
   public Iterator propInstances() { 
     return myImpl.propInstances();
   }
   public Iterator propInstances(OGResource resource) {
     return myImpl.propInstances(resource);
   }
   public Collection getPropInstances(OGResource resource) {
     return myImpl.getPropInstances(resource);
   }
   
   /**
    * The one-argument and two-argument lookups reach separate implementation methods. What the
    * boolean changes is decided by myImpl, and DAML passes true in every lookup it makes.
    */
   public OGClass lookupClass(Object uriID) {
     return myImpl.lookupClass(uriID);
   }
   public OGClass lookupClass(Object uriID, boolean add) {
     return myImpl.lookupClass(uriID, add);
   }
   public OGClass createClass() { 
     return myImpl.createClass();
   }
   public OGClass createClass(String name) { 
     return myImpl.createClass(name);
   }
   public OGClass createClass(OGResource resource) { 
     return myImpl.createClass(resource);
   }
   public OGClass createClass(OGResource resource, String name) { 
     return myImpl.createClass(resource, name);
   }
   public void addClass(OGClass resource) {
     myImpl.addClass(resource);
   }
   public void removeClass(OGClass resource) {
     myImpl.removeClass(resource);
   }
   /**
    * This is an overload of the final no-argument Object.getClass, not an override. Calling
    * getClass() with no argument still yields the runtime Java class, which DAML relies on for its
    * reflective construction.
    */
   public OGClass getClass(Object uriID) {
     return myImpl.getClass(uriID);
   }

   public boolean containsClass(Object uriID) {
     return myImpl.containsClass(uriID);
   }

   public Iterator classes() {
     return myImpl.classes();
   }
   public Iterator classes(OGResource resource) {
     return myImpl.classes(resource);
   }
   public Collection getClasses(OGResource resource) {
     return myImpl.getClasses(resource);
   }

   public OGDatatype lookupDatatype(Object uriID) {
     return myImpl.lookupDatatype(uriID);
   }
   public OGDatatype lookupDatatype(Object uriID, boolean add) {
     return myImpl.lookupDatatype(uriID, add);
   }
   public OGDatatype createDatatype() { 
     return myImpl.createDatatype();
   }
   public OGDatatype createDatatype(String name) { 
     return myImpl.createDatatype(name);
   }
   public OGDatatype createDatatype(OGResource resource) { 
     return myImpl.createDatatype(resource);
   }
   public OGDatatype createDatatype(OGResource resource, String name) { 
     return myImpl.createDatatype(resource, name);
   }
   public void addDatatype(OGDatatype datatype) {
     myImpl.addDatatype(datatype);
   }
   public void removeDatatype(OGDatatype resource) {
     myImpl.removeDatatype(resource);
   }
   public OGDatatype getDatatype(Object uriID) {
     return myImpl.getDatatype(uriID);
   }

   public boolean containsDatatype(Object uriID) {
     return myImpl.containsDatatype(uriID);
   }

   public Iterator datatypes() {
     return myImpl.datatypes();
   }
   public Iterator datatypes(OGResource resource) {
     return myImpl.datatypes(resource);
   }
   public Collection getDatatypes(OGResource resource) {
     return myImpl.getDatatypes(resource);
   }

   public OGProperty lookupProperty(Object uriID) {
     return myImpl.lookupProperty(uriID);
   }
   public OGProperty lookupProperty(Object uriID, boolean add) {
     return myImpl.lookupProperty(uriID, add);
   }
   public OGProperty createProperty() { 
     return myImpl.createProperty();
   }
   public OGProperty createProperty(String name) { 
     return myImpl.createProperty(name);
   }
   public OGProperty createProperty(OGResource resource) { 
     return myImpl.createProperty(resource);
   }
   /**
    * createPropInstance sits among the property factories but returns an OGPropInstance; like the
    * rest, it forwards to myImpl unchanged.
    */
   public OGPropInstance createPropInstance(OGResource resource) { 
     return myImpl.createPropInstance(resource);
   }
   public OGProperty createProperty(OGResource resource, String name) { 
     return myImpl.createProperty(resource, name);
   }
   public OGPropInstance createPropInstance(OGResource resource, String name) { 
     return myImpl.createPropInstance(resource, name);
   }
   
   public void addProperty(OGProperty resource) {
     myImpl.addProperty(resource);
   }
   public void removeProperty(OGProperty resource) {
     myImpl.removeProperty(resource);
   }
   public OGProperty getProperty(Object uriID) {
     return myImpl.getProperty(uriID);
   }

   public boolean containsProperty(Object uriID) {
     return myImpl.containsProperty(uriID);
   }

   public Iterator properties() {
     return myImpl.properties();
   }
   public Iterator properties(OGResource resource) {
     return myImpl.properties(resource);
   }
   public Collection getProperties(OGResource resource) {
     return myImpl.getProperties(resource);
   }
   
   public OGLiteral lookupLiteral(Object uriID) {
     return myImpl.lookupLiteral(uriID);
   }
   public OGLiteral lookupLiteral(Object uriID, boolean add) {
     return myImpl.lookupLiteral(uriID, add);
   }
   public OGLiteral createLiteral() { 
     return myImpl.createLiteral();
   }
   /**
    * createLiteral(String) and createLiteralByValue(String) send the same argument to different
    * implementation methods, so any difference in how the string is read is decided by myImpl.
    */
   public OGLiteral createLiteral(String value) { 
     return myImpl.createLiteral(value);
   }
   public OGLiteral createLiteralByValue(String value) { 
     return myImpl.createLiteralByValue(value);
   }
   public OGLiteral createLiteral(OGResource resource) { 
     return myImpl.createLiteral(resource);
   }
   public OGLiteral createLiteral(OGResource resource, String value) { 
     return myImpl.createLiteral(resource, value);
   }
   public OGLiteral createLiteralByValue(OGResource resource, String value) { 
     return myImpl.createLiteralByValue(resource, value);
   }
   public void addLiteral(OGLiteral resource) {
     myImpl.addLiteral(resource);
   }
   public void removeLiteral(OGLiteral resource) {
     myImpl.removeLiteral(resource);
   }
   public OGLiteral getLiteral(Object uriID) {
     return myImpl.getLiteral(uriID);
   }

   public boolean containsLiteral(Object uriID) {
     return myImpl.containsLiteral(uriID);
   }

   public Iterator literals() {
     return myImpl.literals();
   }
   public Iterator literals(OGResource resource) {
     return myImpl.literals(resource);
   }
   public Collection getLiterals(OGResource resource) {
     return myImpl.getLiterals(resource);
   }

   public OGOntology lookupImport(Object uriID) {
     return myImpl.lookupImport(uriID);
   }
   public void addImport(OGOntology resource) {
     myImpl.addImport(resource);
   }
   public void removeImport(OGOntology resource) {
     myImpl.removeImport(resource);
   }
   public OGOntology getImport(Object uriID) {
     return myImpl.getImport(uriID);
   }

   /**
    * getImports returns an array and imports returns an iterator, each passed straight from myImpl
    * with no copy made here.
    */
   public OGOntology[] getImports() {
     return myImpl.getImports();
   }
   public boolean containsImport(Object uriID) {
     return myImpl.containsImport(uriID);
   }

   public Iterator imports() {
     return myImpl.imports();
   }
   /**
    * DAML uses addResource to register its Ontology resource, and the call lands in myImpl.
    */
   public void addResource(OGResource resource) { 
     myImpl.addResource(resource);
   }
   public void removeResource(OGResource resource) {
     myImpl.removeResource(resource);
   }
   public OGResource lookupResource(Object uriID) {
     return myImpl.lookupResource(uriID);
   }
   public OGResource getResource(Object uriID) {
     return myImpl.getResource(uriID);
   }
   public boolean containsResource(Object uriID) {
     return myImpl.containsResource(uriID);
   }
   public Iterator resources() {
     return myImpl.resources();
   }
   /**
    * The parameter named type is a resource used as a filter. getResources takes the same filter
    * and returns a Collection; both answers come from myImpl.
    */
   public Iterator resources(OGResource type) {
     return myImpl.resources(type);
   }
   public Collection getResources(OGResource type) {
     return myImpl.getResources(type);
   }

}
