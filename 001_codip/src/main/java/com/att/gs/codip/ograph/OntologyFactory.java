package com.att.gs.codip.ograph;

import edu.unika.aifb.rdf.api.model.Model;

/**
 * Handles the creation of an ontology from some other structure,
 * or the creation of a structure from the ontology.
 *
 * @see com.att.gs.codip.ograph.OntologyManager
 *
 */
public interface OntologyFactory {

    /**
     * Should imported ontologies be used
     * when creating an ontology?
     * @param value true to apply imports
     */
    public void setApplyToImports(boolean value);

    /**
     * Create an ontology from a given RDF Model.
     * @param model source model to use
     */
    public OGOntology createFromRDF(Model model);
    /**
     * Create an ontology from a given URI.
     * @param uri source to use
     */
    public OGOntology createFromURI(String uri);
    /**
     * Create an ontology from a given URI.
     * @param uri URI source to use
     * @param alias URIALIAS to use
     */
    public OGOntology createFromURI(String uri, String alias);


    /**
     * Convert given OGOntology into its RDF representation.
     * @param ontology source Ontology
     */
    public Model toRDFModel(OGOntology ontology) throws Exception;
}
