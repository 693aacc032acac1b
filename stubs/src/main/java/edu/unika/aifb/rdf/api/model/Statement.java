// Stand-in for KAON's RDF API (edu.unika.aifb.rdf.api), which no registry serves: one triple.
package edu.unika.aifb.rdf.api.model;

public interface Statement extends Resource {
  Resource subject() throws ModelException;

  Resource predicate() throws ModelException;

  RDFNode object() throws ModelException;
}
