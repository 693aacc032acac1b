// Stand-in for KAON's RDF API (edu.unika.aifb.rdf.api), which no registry serves: parses RDF/XML
// with Jena, the source's system ID as base (so rdf:about="" names the document); each blank node
// gets the URI base#genidN.
package edu.unika.aifb.rdf.api.syntax;

import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.shared.JenaException;

import edu.unika.aifb.rdf.api.model.ModelException;
import edu.unika.aifb.rdf.api.util.ModelConsumer;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class RDFParser {

  public void parse(InputSource source, ModelConsumer consumer) throws SAXException, IOException, ModelException {
    String base = source.getSystemId();
    com.hp.hpl.jena.rdf.model.Model jena = ModelFactory.createDefaultModel();
    try {
      if (source.getCharacterStream() != null)
        jena.read(source.getCharacterStream(), base);
      else if (source.getByteStream() != null)
        jena.read(source.getByteStream(), base);
      else
        jena.read(new URL(base).openStream(), base);
    } catch (JenaException e) {
      throw new SAXException(e.getMessage(), e);
    }
    String genid = (base.indexOf('#') < 0 ? base : base.substring(0, base.indexOf('#'))) + "#genid";
    Map blanks = new HashMap();
    for (StmtIterator i = jena.listStatements(); i.hasNext(); ) {
      com.hp.hpl.jena.rdf.model.Statement s = i.nextStatement();
      RDFNode o = s.getObject();
      consumer.statement(uri(s.getSubject(), blanks, genid), s.getPredicate().getURI(),
          o.isLiteral() ? ((com.hp.hpl.jena.rdf.model.Literal) o).getLexicalForm() : uri(o, blanks, genid),
          o.isLiteral());
    }
  }

  private static String uri(RDFNode node, Map blanks, String genid) {
    com.hp.hpl.jena.rdf.model.Resource r = (com.hp.hpl.jena.rdf.model.Resource) node;
    if (!r.isAnon())
      return r.getURI();
    String id = (String) blanks.get(r.getId());
    if (id == null)
      blanks.put(r.getId(), id = genid + blanks.size());
    return id;
  }
}
