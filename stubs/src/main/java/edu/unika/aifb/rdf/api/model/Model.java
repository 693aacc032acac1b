// Stand-in for KAON's RDF API (edu.unika.aifb.rdf.api), which no registry serves: a set of
// statements with the document's physical and logical URIs.
package edu.unika.aifb.rdf.api.model;

import java.util.Iterator;

public interface Model extends Resource {
  NodeFactory getNodeFactory() throws ModelException;

  void add(Statement statement) throws ModelException;

  /** The statements that match; a null subject, predicate or object matches anything. */
  Model find(Resource subject, Resource predicate, RDFNode object) throws ModelException;

  Iterator iterator() throws ModelException;

  String getLogicalURI() throws ModelException;

  void setLogicalURI(String uri) throws ModelException;

  void setPhysicalURI(String uri) throws ModelException;
}
