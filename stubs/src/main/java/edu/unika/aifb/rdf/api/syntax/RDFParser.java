// Stand-in for KAON's RDF API (edu.unika.aifb.rdf.api), which no registry serves: parses RDF/XML
// with Jena, the source's system ID as base (so rdf:about="" names the document); each blank node
// gets the URI base#genidN. A document whose root element has an xml:base gives the model that
// base as its logical URI.
package edu.unika.aifb.rdf.api.syntax;

import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.shared.JenaException;

import edu.unika.aifb.rdf.api.model.ModelException;
import edu.unika.aifb.rdf.api.util.ModelConsumer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RDFParser {

  public void parse(InputSource source, ModelConsumer consumer) throws SAXException, IOException, ModelException {
    String base = source.getSystemId();
    com.hp.hpl.jena.rdf.model.Model jena = ModelFactory.createDefaultModel();
    String text = null;
    byte[] bytes = null;
    if (source.getCharacterStream() != null) {
      StringWriter all = new StringWriter();
      source.getCharacterStream().transferTo(all);
      text = all.toString();
    } else
      bytes = (source.getByteStream() != null ? source.getByteStream() : new URL(base).openStream()).readAllBytes();
    try {
      if (text != null)
        jena.read(new StringReader(text), base);
      else
        jena.read(new ByteArrayInputStream(bytes), base);
    } catch (JenaException e) {
      throw new SAXException(e.getMessage(), e);
    }
    String xmlBase = xmlBase(text != null ? new InputSource(new StringReader(text)) : new InputSource(new ByteArrayInputStream(bytes)));
    if (xmlBase != null)
      consumer.logicalURI(xmlBase);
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

  /** the xml:base of the document's root element, or null */
  private static String xmlBase(InputSource document) throws IOException {
    final String[] found = new String[1];
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware(true);
      factory.newSAXParser().parse(document, new DefaultHandler() {
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
          found[0] = attributes.getValue("http://www.w3.org/XML/1998/namespace", "base");
          throw new SAXException("root element read");
        }
      });
    } catch (SAXException | ParserConfigurationException e) {
      // stopped at the root element
    }
    return found[0];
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
