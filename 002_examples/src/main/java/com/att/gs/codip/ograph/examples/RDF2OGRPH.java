/*
 * Parses one ontology, optionally transforming it with a stylesheet, and prints it twice as RDF.
 * The first print serializes the model that ModelContext returns for the ontology's URI. The
 * second print serializes what the OWL factory rebuilds from the parsed ontology. Comparing the
 * two outputs shows what the parse and rebuild change.
 */
package com.att.gs.codip.ograph.examples;

import com.att.gs.codip.ograph.OGOntology;
import com.att.gs.codip.ograph.OGUtility;
import com.att.gs.codip.ograph.OntologyFactory;
import com.att.gs.codip.ograph.OntologyManager;
import com.att.gs.codip.ograph.imp.OWLOntologyFactoryImp;
import com.att.gs.codip.ograph.imp.OntologyManagerImp;

import edu.unika.aifb.rdf.api.model.ModelException;
import edu.unika.aifb.rdf.api.syntax.RDFSerializer;
import edu.unika.aifb.rdf.api.util.ModelContext;

public class RDF2OGRPH
{
  static OGOntology theDAMLCore;
  static OGOntology theOWLCore;
  static OntologyManager theOntoManager;

  /**
   * Prints usage and exits with status 1.
   */
  static void bailOut()
  {
    System.out.println("Usage: java RDF2OGRPH [-{xX} [Transform]] Ontology\n\n -x applies transform only to source.\n -X applies transform to source and imports.");
    System.exit(1);
  }

  static public void main(String args[]) throws Exception
  {
    //
    // Process optional XSLT arguments
    //
    if ((args.length < 1) || (args.length > 3))
    {
      // Between one and three arguments; the last is always the ontology to parse.
      bailOut();
    }

    System.out.println("***********************************");
    System.out.println(" Setting up.... ");
    System.out.println("***********************************");

    theOntoManager = new OntologyManagerImp("RDF2OGRPH");
    theDAMLCore = theOntoManager.getDAML();
    theOntoManager.addAlias("http://www.daml.org/2000/10/daml-ont", theDAMLCore);
    theOntoManager.addAlias("http://www.daml.org/2000/12/daml+oil", theDAMLCore);
    theOWLCore = theOntoManager.getOWL();
    // Three arguments mean an option plus a stylesheet path; two mean an option alone, which
    // selects the default preProcessOG.xsl.
    if (args.length == 3)
    {
      if ("-x".equalsIgnoreCase(args[0]))
      {
        theOntoManager.setXSLT(args[1]);
      }
      else
      {
        bailOut();
      }
    }
    if (args.length == 2)
    {
      if ("-x".equalsIgnoreCase(args[0]))
      {
        theOntoManager.setXSLT("preProcessOG.xsl");
      }
      else
      {
        bailOut();
      }
    }
    // True only when the first argument is exactly "-X". Both "-x" and a plain single argument
    // give false. For example, "-X t.xsl o.owl" asks for t.xsl to be applied to the imports as
    // well.
    theOntoManager.setApplyToImports("-X".equals(args[0]));

    System.out.println("***********************************");
    System.out.println(" Parsing Ontology " + args[args.length - 1]);
    System.out.println("***********************************");
    //
    // Parse input source
    //
    OGOntology theOnto = theOntoManager.createOntology(args[args.length - 1]);
    OGUtility.fullGC();

    System.out.println("***********************************");
    System.out.println(" DAML");
    System.out.println("***********************************");

    System.out.println("***********************************");
    System.out.println(" Source RDF");
    System.out.println("***********************************");

    RDFSerializer serializer = new RDFSerializer();

    serializer.addNamespacePrefix("daml", "http://www.daml.org/2001/03/daml+oil#");
    serializer.addNamespacePrefix("xsd", "http://www.w3.org/2001/XMLSchema#");
    serializer.addNamespacePrefix("this", theOnto.getURI());

    try
    {
      // A ModelException here is only reported, so the rebuilt RDF below is still printed.
      serializer.serialize(new ModelContext().getModelPhysical(theOnto.getURI()), System.out, "UTF-8");
    }
    catch (ModelException e)
    {
      System.err.println(" Exception in creating model.");
      System.err.println("Message:" + e.getLocalizedMessage());
      System.err.println(e);
    }

    System.out.println("***********************************");
    System.out.println(" Rebuilt RDF");
    System.out.println("***********************************");

    // Unlike the DAML factory used in PROG2DAML, the OWL factory rebuilds the RDF model here. It
    // is written with the same serializer and prefixes as the source output.
    serializer.serialize(((OntologyFactory) new OWLOntologyFactoryImp()).toRDFModel(theOnto), System.out, "UTF-8");


  }
}
