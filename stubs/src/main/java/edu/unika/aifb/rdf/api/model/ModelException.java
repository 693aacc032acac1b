// Stand-in for KAON's RDF API (edu.unika.aifb.rdf.api), which no registry serves: a failure of a model.
package edu.unika.aifb.rdf.api.model;

public class ModelException extends Exception {
  public ModelException(String message) {
    super(message);
  }
}
