// Stand-in for KAON's RDF API (edu.unika.aifb.rdf.mainmemory), which no registry serves: an
// in-memory model, its statements kept in insertion order without repeats.
package edu.unika.aifb.rdf.mainmemory;

import edu.unika.aifb.rdf.api.model.Model;
import edu.unika.aifb.rdf.api.model.ModelException;
import edu.unika.aifb.rdf.api.model.NodeFactory;
import edu.unika.aifb.rdf.api.model.RDFNode;
import edu.unika.aifb.rdf.api.model.Resource;
import edu.unika.aifb.rdf.api.model.Statement;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps statements in a LinkedHashSet, so iteration follows insertion order and an equal statement
 * is stored once; find copies the matching statements, with null as a wildcard, into a new model
 * sharing both URIs.
 */
public class ModelImpl implements Model {
  private final NodeFactory nodeFactory;
  private final Set statements = new LinkedHashSet();
  private String logicalURI;
  private String physicalURI;

  public ModelImpl(NodeFactory nodeFactory) {
    this.nodeFactory = nodeFactory;
  }

  public NodeFactory getNodeFactory() {
    return nodeFactory;
  }

  public void add(Statement statement) {
    statements.add(statement);
  }

  public Model find(Resource subject, Resource predicate, RDFNode object) throws ModelException {
    ModelImpl found = new ModelImpl(nodeFactory);
    found.logicalURI = logicalURI;
    found.physicalURI = physicalURI;
    for (Iterator i = statements.iterator(); i.hasNext(); ) {
      Statement s = (Statement) i.next();
      if ((subject == null || subject.equals(s.subject())) && (predicate == null || predicate.equals(s.predicate()))
          && (object == null || object.equals(s.object())))
        found.add(s);
    }
    return found;
  }

  public Iterator iterator() {
    return statements.iterator();
  }

  public String getLogicalURI() throws ModelException {
    if (logicalURI == null)
      throw new ModelException("The model's logical URI is not set.");
    return logicalURI;
  }

  public void setLogicalURI(String uri) {
    logicalURI = uri;
  }

  public void setPhysicalURI(String uri) {
    physicalURI = uri;
  }

  public String getURI() {
    return physicalURI;
  }

  public String getLabel() {
    return physicalURI;
  }
}
