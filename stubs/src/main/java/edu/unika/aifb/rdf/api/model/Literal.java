// Stand-in for KAON's RDF API (edu.unika.aifb.rdf.api), which no registry serves: a literal value.
package edu.unika.aifb.rdf.api.model;

public interface Literal extends RDFNode {
}
