// Stand-in for KAON's RDF API (edu.unika.aifb.rdf.api), which no registry serves: receives the
// parser's statements and adds them to a model.
package edu.unika.aifb.rdf.api.util;

import edu.unika.aifb.rdf.api.model.Model;
import edu.unika.aifb.rdf.api.model.ModelException;
import edu.unika.aifb.rdf.api.model.NodeFactory;

public class ModelConsumer {
  private final Model model;

  public ModelConsumer(Model model) {
    this.model = model;
  }

  /** the document's own base URI, as the model's logical URI */
  public void logicalURI(String uri) throws ModelException {
    model.setLogicalURI(uri);
  }

  public void statement(String subject, String predicate, String object, boolean literal) throws ModelException {
    NodeFactory f = model.getNodeFactory();
    model.add(f.createStatement(f.createResource(subject), f.createResource(predicate),
        literal ? f.createLiteral(object) : f.createResource(object)));
  }
}
