package com.att.gs.codip.ograph;

import java.util.Iterator;
import java.util.Map;

/**
 * Interface for the Ontology Graph Manager.  Manages ontologies,
 * their aliases and parameters, and handles factory functions.
 *
 */
public interface OntologyManager {
	
	/**
	 * Current version of OGraph.
	 */
    public String getVersionInfo();
    /**
     * Manager ID.
     * @return String
     */
    public String getID();

    /**
     * Default DAML Ontology object.
     */
    public OGOntology getDAML();

    /**
     * Default OWL Ontology object.
     */
    public OGOntology getOWL();

    /**
     * Default XSD (xml schema) Ontology object.
     */
    public OGOntology getXSD();

    /**
     * Get any registered XSLT programs for parsing
     * defs into Ontologies.
     * @return name of program
     */
    public String getXSLT();

    /**
     * Set any registered XSLT programs for parsing
     * defs into Ontologies.
     * @param xslt name of program
     */
    public void setXSLT(String xslt);

    /**
     * Should imported ontologies use
     * the values of any properties value in the reference
     * ontology.
     * @param value true to apply imports
     */
    public void setApplyToImports(boolean value);

    /**
     * Lookup an Ontology using the Object.toString() value.
     * Will take only the first found.
     * @param obj key to the ontology
     * @return OGOntology or null if not found.
     */
    public OGOntology lookupOntology(Object obj);

    /**
     * Lookup an Ontology.
     * Will take only the first found.
     * @param obj Object
     * @param canCreate true if value doesn't exist, create new
     * @return OGOntology or null.
     */
    public OGOntology lookupOntology(Object obj, boolean canCreate);

    /**
     * Create a new Ontology
     * @return OGOntology
     */
    public OGOntology createOntology();

    /**
     * Create a new Ontology by providing an ID
     * @param ID uriAlias
     * @return OGOntology
     */
    public OGOntology createOntology(String ID);

    /**
     * Create a new Ontology
     * @param ID string id
     * 			(may be null)
     * @param type
     * 			true if created by type
     * @return OGOntology
     */
    public OGOntology createOntology(String ID, boolean type);
    /**
     * Add an Ontology.
     * @param ontology ontology to add
     */
    public void addOntology(OGOntology ontology);

    /**
     * Morph an OGOntology into a given form
     * based on a URI.
     * @param ontology source ontology
     * @param URI URI to morph
     */
    public void morphOntology(OGOntology ontology, String URI);

    /**
     * Remove an OGOntology
     * @param ontology source
     */
    public void removeOntology(OGOntology ontology);

    /**
     * Get an OGOntology
     * @param obj Key to the ontology
     * @return OGOntology or null
     */
    public OGOntology getOntology(Object obj);

    /**
     * Does an OGOntology exist?
     * @param obj Key to the ontology
     * @return true if exists using Object.toString() as a key
     */
    public boolean containsOntology(Object obj);


    /**
     * Iterator over all known ontologies.
     * @return Iterator
     */
    public Iterator ontologies();

    /**
     * Lookup an known alias for a given uri.
     * @param uri uri to look up
     * @return alias
     */
    public String lookupAlias(String uri);

    /**
     * Does an alias exist for a given uri.
     * @param uri uri to check
     * @return true if exists
     */
    public boolean containsAlias(String uri);
    
    /**
     * Add an alias for a given uri.
     * @param uri alias uri
     * @param obj ontology the alias refers to
     */
    public void addAlias(String uri, OGOntology obj);

    /**
     * Remove an alias.
     * @param uri alias uri
     */
    public void removeAlias(String uri);

    /**
     * Iterator over all known aliases
     */
    public Iterator aliases();

    /**
     * Iterator over all known aliases
     * given an OGOntology.
     * @param obj ontology whose aliases are wanted
     */
    public Iterator aliases(OGOntology obj);


    /**
     * Get stored parameters for a given key.
     * @param key parameter key
     * @return Map of stored params
     */
    public Map getParameters(String key);

    /**
     * Lookup a value using the given key/param path.
     * @param key parameter key
     * @param param parameter name
     * @return value or null if not found
     */
    public Object lookupParameter(String key, String param);

    /**
     * Add a parameter to the store.
     * @param key parameter key
     * @param param parameter name
     * @param value parameter value
     */
    public void addParameter(String key, String param, Object value);

    /**
     * Remove a parameter.
     * @param key parameter key
     * @param param parameter name
     */
    public void removeParameter(String key, String param);

}
