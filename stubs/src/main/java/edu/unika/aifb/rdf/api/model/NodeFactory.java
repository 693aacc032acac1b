// Stand-in for KAON's RDF API (edu.unika.aifb.rdf.api), which no registry serves: makes nodes.
package edu.unika.aifb.rdf.api.model;

public interface NodeFactory {
  Resource createResource(String uri) throws ModelException;

  Resource createResource(String namespace, String localName) throws ModelException;

  Literal createLiteral(String value) throws ModelException;

  Statement createStatement(Resource subject, Resource predicate, RDFNode object) throws ModelException;
}
