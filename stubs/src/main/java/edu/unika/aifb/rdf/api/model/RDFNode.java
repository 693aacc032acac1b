// Stand-in for KAON's RDF API (edu.unika.aifb.rdf.api), which no registry serves: any node of a
// statement; the label is a resource's URI or a literal's value.
package edu.unika.aifb.rdf.api.model;

public interface RDFNode {
  String getLabel() throws ModelException;
}
