// Stand-in for KAON's RDF API (edu.unika.aifb.rdf.mainmemory), which no registry serves: makes
// in-memory resources, literals and statements; resources compare by URI, literals by value,
// statements by their three nodes.
package edu.unika.aifb.rdf.mainmemory;

import edu.unika.aifb.rdf.api.model.Literal;
import edu.unika.aifb.rdf.api.model.NodeFactory;
import edu.unika.aifb.rdf.api.model.RDFNode;
import edu.unika.aifb.rdf.api.model.Resource;
import edu.unika.aifb.rdf.api.model.Statement;

/**
 * Makes nodes that compare by value: a resource and a literal are equal only to a node of the same
 * class with the same label, so a resource never equals a literal of the same text, and two
 * statements are equal when all three nodes are.
 */
public class NodeFactoryImpl implements NodeFactory {

  public Resource createResource(String uri) {
    return new ResourceImpl(uri);
  }

  public Resource createResource(String namespace, String localName) {
    return new ResourceImpl(namespace + localName);
  }

  public Literal createLiteral(String value) {
    return new LiteralImpl(value);
  }

  public Statement createStatement(Resource subject, Resource predicate, RDFNode object) {
    return new StatementImpl(subject, predicate, object);
  }

  // A resource or literal named by its label; equal to a node of the same kind and label.
  static class NodeImpl {
    final String label;

    NodeImpl(String label) {
      this.label = label;
    }

    public String getLabel() {
      return label;
    }

    public boolean equals(Object o) {
      return o != null && o.getClass() == getClass() && label.equals(((NodeImpl) o).label);
    }

    public int hashCode() {
      return label.hashCode();
    }
  }

  static class ResourceImpl extends NodeImpl implements Resource {
    ResourceImpl(String uri) {
      super(uri);
    }

    public String getURI() {
      return label;
    }

    public String toString() {
      return label;
    }
  }

  static class LiteralImpl extends NodeImpl implements Literal {
    LiteralImpl(String value) {
      super(value);
    }

    public String toString() {
      return "\"" + label + "\"";
    }
  }

  static class StatementImpl implements Statement {
    private final Resource subject;
    private final Resource predicate;
    private final RDFNode object;

    StatementImpl(Resource subject, Resource predicate, RDFNode object) {
      this.subject = subject;
      this.predicate = predicate;
      this.object = object;
    }

    public Resource subject() {
      return subject;
    }

    public Resource predicate() {
      return predicate;
    }

    public RDFNode object() {
      return object;
    }

    public String getURI() {
      return toString();
    }

    public String getLabel() {
      return toString();
    }

    public boolean equals(Object o) {
      if (!(o instanceof StatementImpl))
        return false;
      StatementImpl s = (StatementImpl) o;
      return subject.equals(s.subject) && predicate.equals(s.predicate) && object.equals(s.object);
    }

    public int hashCode() {
      return (subject.hashCode() * 31 + predicate.hashCode()) * 31 + object.hashCode();
    }

    public String toString() {
      return "[" + subject + ", " + predicate + ", " + object + "]";
    }
  }
}
