// Stand-in for KAON's RDF API (edu.unika.aifb.rdf.api), which no registry serves: a model warning.
package edu.unika.aifb.rdf.api.model;

public class ModelWarning extends ModelException {
  public ModelWarning(String message) {
    super(message);
  }
}
