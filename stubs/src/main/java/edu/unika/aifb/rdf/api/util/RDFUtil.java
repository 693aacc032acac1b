// Stand-in for KAON's RDF API (edu.unika.aifb.rdf.api), which no registry serves: splits a URI on
// its last '#' (else its last '/'); the namespace keeps that character.
package edu.unika.aifb.rdf.api.util;

import edu.unika.aifb.rdf.api.model.ModelException;
import edu.unika.aifb.rdf.api.model.Resource;

public class RDFUtil {

  public static String getNamespace(Resource resource) throws ModelException {
    String uri = resource.getURI();
    return uri.substring(0, split(uri));
  }

  public static String getLocalName(Resource resource) throws ModelException {
    String uri = resource.getURI();
    return uri.substring(split(uri));
  }

  private static int split(String uri) {
    int i = uri.lastIndexOf('#');
    return (i < 0 ? uri.lastIndexOf('/') : i) + 1;
  }
}
