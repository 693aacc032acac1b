// Stand-in for KAON's RDF API (edu.unika.aifb.rdf.api), which no registry serves: makes models,
// parsers and serializers.
package edu.unika.aifb.rdf.api.util;

import edu.unika.aifb.rdf.api.model.Model;
import edu.unika.aifb.rdf.api.model.ModelException;
import edu.unika.aifb.rdf.api.model.NodeFactory;
import edu.unika.aifb.rdf.api.syntax.RDFParser;
import edu.unika.aifb.rdf.api.syntax.RDFSerializer;
import edu.unika.aifb.rdf.mainmemory.ModelImpl;

public class RDFManager {

  /** An empty in-memory model whose physical and logical URIs are the given URI. */
  public static Model createModel(String uri, NodeFactory nodeFactory) throws ModelException {
    Model model = new ModelImpl(nodeFactory);
    model.setPhysicalURI(uri);
    model.setLogicalURI(uri);
    return model;
  }

  public static RDFParser createParser() {
    return new RDFParser();
  }

  public static RDFSerializer createSerializer() {
    return new RDFSerializer();
  }
}
