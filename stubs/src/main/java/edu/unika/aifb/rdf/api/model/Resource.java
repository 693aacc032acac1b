// Stand-in for KAON's RDF API (edu.unika.aifb.rdf.api), which no registry serves: a resource named
// by its URI (blank nodes get a URI holding "genid").
package edu.unika.aifb.rdf.api.model;

public interface Resource extends RDFNode {
  String getURI() throws ModelException;
}
