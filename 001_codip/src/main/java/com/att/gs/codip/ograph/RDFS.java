/*
 * Registers the RDF and RDF Schema vocabulary in a backing ontology and publishes each term
 * through public static fields. The constructor stores the backing implementation and runs
 * initialize. initialize makes this instance the static Ontology, then looks up or creates each
 * term and tags it "RDF" or "RDFS" by the namespace its URI uses. OWL.initialize links its
 * property terms to the static Property field, so this class has to be initialized before OWL for
 * those links to refer to a real property.
 */
package com.att.gs.codip.ograph;

/**
 * RDF Schema Definitions.
 * @see com.att.gs.codip.ograph.OntologyManager
 * 
 *
 */
public class RDFS extends OGBaseOntology implements OGOntology {

    /**
     * URI for the RDF Namespace.
     */
    public static final String RDF_URI = "http://www.w3.org/1999/02/22-rdf-syntax-ns";
    /**
     * Namespace for RDF.
     */
    public static final String RDF_NS = RDF_URI + "#";

    /**
     * URI for the RDFS Ontology.
     */
    public static final String RDFS_URI = "http://www.w3.org/2000/01/rdf-schema";
    /**
     * Namespace for RDFS.
     */
    public static final String RDFS_NS = RDFS_URI + "#";

    /**
     * Set to this instance in initialize, unlike OWL, which builds a separate resource; a later
     * RDFS instance replaces it.
     */
    public static OGOntology Ontology;

    public static OGClass Class;
    public static OGClass Literal;
    public static OGClass Datatype;
    
    public static OGClass List;
    public static OGClass nil;
    
    /**
     * Read by OWL.initialize as the parent of several of its property terms, so it must be
     * assigned before an OWL instance is built.
     */
    public static OGProperty Property;
    public static OGProperty label;
    public static OGProperty comment;
    public static OGProperty isDefinedBy;
    public static OGProperty first;
    public static OGProperty rest;
    
    public static OGProperty domain;
    public static OGProperty range;
    public static OGProperty subClassOf;
    public static OGProperty subPropertyOf;
    public static OGProperty RDF_type;

    /**
     * Constructor.
     * @param myImpl the backing ontology implementation to use
     */
    public RDFS(OGOntology myImpl){
        this.myImpl = myImpl;
        initialize();
    }

    /**
     * Initialize the definitions.
     */
    public void initialize(){
        // Assigning this first means the following setComment call applies to this wrapper itself.
        Ontology = this;
        Ontology.setComment("RDFS");
        // rdfs:Class is typed as itself, as rdf:Property is further down.
        Class           = myImpl.lookupClass(RDFS_NS + "Class", true);
        Class.setComment("RDFS");
        Class.setType(Class);

        Class           = myImpl.lookupClass(RDFS_NS + "Class", true);
        Class.setComment("RDFS");
        
        Literal         = myImpl.lookupClass(RDFS_NS + "Literal", true);
        Literal.setComment("RDFS");
        Datatype         = myImpl.lookupClass(RDFS_NS + "Datatype", true);
        Datatype.setComment("RDFS");
        // List, nil, Property, first, rest and type belong to the RDF namespace, so their URIs are
        // built from RDF_NS and their comment is "RDF" rather than "RDFS".
        List         = myImpl.lookupClass(RDF_NS + "List", true);
        List.setComment("RDF");
        nil         = myImpl.lookupClass(RDF_NS + "nil", true);
        nil.setComment("RDF");
        Property        = myImpl.lookupProperty(RDF_NS + "Property", true);
        Property.setComment("RDF");
        Property.setType(Property);
        label           = myImpl.lookupProperty(RDFS_NS + "label", true);
        label.setComment("RDFS");
        comment         = myImpl.lookupProperty(RDFS_NS + "comment", true);
        comment.setComment("RDFS");
        isDefinedBy     = myImpl.lookupProperty(RDFS_NS + "isDefinedBy", true);
        isDefinedBy.setComment("RDFS");
        first     = myImpl.lookupProperty(RDF_NS + "first", true);
        first.setComment("RDF");
        rest     = myImpl.lookupProperty(RDF_NS + "rest", true);
        rest.setComment("RDF");
        
        domain = myImpl.lookupProperty(RDFS_NS + "domain", true);
        domain.setComment("RDFS");
        range = myImpl.lookupProperty(RDFS_NS + "range", true);
        range.setComment("RDFS");
        subClassOf = myImpl.lookupProperty(RDFS_NS + "subClassOf", true);
        subClassOf.setComment("RDFS");
        subPropertyOf = myImpl.lookupProperty(RDFS_NS + "subPropertyOf", true);
        subPropertyOf.setComment("RDFS");
        RDF_type  = myImpl.lookupProperty(RDF_NS + "type", true);
        RDF_type.setComment("RDF");
    }

    /**
     * Morphing is not supported; does nothing.
     * @param uri ignored
     */
    public void morph(String uri){
    }
    
}
