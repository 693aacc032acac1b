/*
 * Declares the contract for an ontology graph that is itself an OGResource, so it also has an ID,
 * types and property instances. It manages four kinds of members (classes, datatypes, properties
 * and literals) plus imported ontologies and general resources. Each member kind repeats one
 * pattern: lookup, create overloads that optionally take a type resource and an ID, add and
 * remove, get and contains by an untyped Object key, and iteration over all members or only those
 * of a given type. The iterator and collection methods use raw Iterator and Collection, so callers
 * must cast each element themselves.
 */
package com.att.gs.codip.ograph;

import java.util.Collection;
import java.util.Iterator;

public interface OGOntology extends OGResource {

	// special metamorphic support
	void morph(String ontology_uri);
	
	// model source
	void setSourceURI(String sourceURI);
	String getSourceURI();
	
	// versionInfo
	void setVersionInfo(String versionInfo) ;
	String getVersionInfo();
	
	// class management
    OGClass	lookupClass(Object key);
    /**
     * This overload adds a boolean argument that the one-argument form does not expose, so the
     * one-argument form's handling of it is decided by the implementing class.
     */
    OGClass	lookupClass(Object key, boolean searchImport);
    
	OGClass createClass();
    OGClass createClass(String ID);
	OGClass createClass(OGResource type);
    OGClass createClass(OGResource type, String ID);
	
    /**
     * Keys for the get, contains and lookup methods are plain Object, so any key type compiles and
     * the implementation decides what it matches against.
     */
    void	addClass(OGClass c);
    void	removeClass(OGClass c);
    
	OGClass getClass(Object key);
	boolean containsClass(Object key);
    
    Iterator classes();
	Iterator classes(OGResource type);
	Collection getClasses(OGResource type);
    
    // datatype management
    OGDatatype	lookupDatatype(Object key);
    OGDatatype	lookupDatatype(Object key, boolean searchImport);
    
	OGDatatype createDatatype();
    OGDatatype createDatatype(String ID);
	OGDatatype createDatatype(OGResource type);
    OGDatatype createDatatype(OGResource type, String ID);
	
    void	addDatatype(OGDatatype d);
    void	removeDatatype(OGDatatype d);
    
	OGDatatype getDatatype(Object key);
	boolean containsDatatype(Object key);
    
    Iterator datatypes();
	Iterator datatypes(OGResource type);
	Collection getDatatypes(OGResource type);
    
    // property management
    OGProperty	lookupProperty(Object key);
    OGProperty	lookupProperty(Object key, boolean searchImport);
    
    OGProperty createProperty();
    OGProperty createProperty(String ID);
	OGProperty createProperty(OGResource type);
    OGProperty createProperty(OGResource type, String ID);
	/**
	 * Property instances come from the ontology like any property, and because OGPropInstance
	 * extends OGProperty they carry the full property contract too.
	 */
	OGPropInstance createPropInstance(OGResource type);
    OGPropInstance createPropInstance(OGResource type, String ID);
	
    void	addProperty(OGProperty p);
    void	removeProperty(OGProperty p);
    
	OGProperty getProperty(Object key);
	boolean containsProperty(Object key);
    
    Iterator properties();
	Iterator properties(OGResource type);
	Collection getProperties(OGResource type);
    
    // literal management
    OGLiteral	lookupLiteral(Object key);
    OGLiteral	lookupLiteral(Object key, boolean searchImport);
	
	OGLiteral createLiteral();
    OGLiteral createLiteral(String ID);
    /**
     * This method needs its own name because createLiteral(String ID) already takes the single
     * String signature, and Java cannot overload two methods on parameter meaning alone.
     */
    OGLiteral createLiteralByValue(String literal);
	OGLiteral createLiteral(OGResource type);
    /**
     * The same signature clash, here with createLiteral(OGResource, String), forces this method
     * onto its separate name.
     */
    OGLiteral createLiteralByValue(OGResource type, String literal);
    OGLiteral createLiteral(OGResource type, String ID);
	
    void	addLiteral(OGLiteral l);
    void	removeLiteral(OGLiteral l);
    
	OGLiteral getLiteral(Object key);
	boolean containsLiteral(Object key);
    
    Iterator literals();
	Iterator literals(OGResource type);
	Collection getLiterals(OGResource type);    
	
    // ontology imports management
    
	OGOntology lookupImport(Object key);

	void addImport(OGOntology ont) ;
	void removeImport(OGOntology ont) ;
	
	OGOntology getImport(Object key);
	/**
	 * Imports come back both as an array and as a raw Iterator, and only the array gives typed
	 * access without casts.
	 */
	OGOntology [] getImports();
	boolean containsImport(Object key);
	Iterator imports();
	
	// resource management
	void addResource(OGResource res);
	void removeResource(OGResource res);
	OGResource lookupResource(Object key);
	OGResource getResource(Object key);
	boolean containsResource(Object key);
    Iterator resources();
	Iterator resources(OGResource type);
	Collection getResources(OGResource type);
}
