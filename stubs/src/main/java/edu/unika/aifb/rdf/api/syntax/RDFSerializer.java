// Stand-in for KAON's RDF API (edu.unika.aifb.rdf.api), which no registry serves: writes a model as
// RDF/XML with Jena, using the namespace prefixes it was given; URIs that are not absolute (such
// as the DAML export's L6A2 literal names) are written as they are.
package edu.unika.aifb.rdf.api.syntax;

import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.RDFWriter;

import edu.unika.aifb.rdf.api.model.Literal;
import edu.unika.aifb.rdf.api.model.Model;
import edu.unika.aifb.rdf.api.model.ModelException;
import edu.unika.aifb.rdf.api.model.Resource;
import edu.unika.aifb.rdf.api.model.Statement;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class RDFSerializer {
  private final Map prefixes = new LinkedHashMap();

  public RDFSerializer() {
  }

  /** A prefix given again names its new namespace from then on. */
  public void addNamespacePrefix(String prefix, String namespace) {
    prefixes.put(prefix, namespace);
  }

  public void serialize(Model model, OutputStream out, String encoding) throws ModelException, IOException {
    com.hp.hpl.jena.rdf.model.Model jena = ModelFactory.createDefaultModel();
    jena.setNsPrefixes(prefixes);
    for (Iterator i = model.iterator(); i.hasNext(); ) {
      Statement s = (Statement) i.next();
      com.hp.hpl.jena.rdf.model.RDFNode o = s.object() instanceof Literal
          ? jena.createLiteral(s.object().getLabel()) : jena.createResource(((Resource) s.object()).getURI());
      jena.add(jena.createResource(s.subject().getURI()), jena.createProperty(s.predicate().getURI()), o);
    }
    RDFWriter writer = jena.getWriter("RDF/XML");
    writer.setProperty("allowBadURIs", "true");
    Writer w = new OutputStreamWriter(out, encoding);
    writer.write(jena, w, null);
    w.flush();
  }
}
