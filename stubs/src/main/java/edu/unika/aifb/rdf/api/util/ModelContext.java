// Stand-in for KAON's RDF API (edu.unika.aifb.rdf.api), which no registry serves: gives the model
// of the RDF/XML document at a physical URI.
package edu.unika.aifb.rdf.api.util;

import edu.unika.aifb.rdf.api.model.Model;
import edu.unika.aifb.rdf.api.model.ModelException;
import edu.unika.aifb.rdf.mainmemory.NodeFactoryImpl;

import org.xml.sax.InputSource;

public class ModelContext {

  public Model getModelPhysical(String uri) throws ModelException {
    Model model = RDFManager.createModel(uri, new NodeFactoryImpl());
    try {
      RDFManager.createParser().parse(new InputSource(uri), new ModelConsumer(model));
    } catch (Exception e) {
      throw new ModelException("Cannot read " + uri + ": " + e);
    }
    return model;
  }
}
