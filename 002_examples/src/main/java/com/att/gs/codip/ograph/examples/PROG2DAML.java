/*
 * Builds a small ontology in code, prints it, and then derives sub-ontologies from it. The
 * ontology URI is the single optional argument or a built-in default. It creates classes, an
 * object property statement, a datatype property statement and a restriction on class2, then lists
 * class2's statements and restrictions. The whole ontology is printed through OGUtility and as RDF
 * through the DAML factory and one shared serializer. Then copySubOntology copies the parts
 * reached from class3 and from class2 into two new ontologies registered with the manager, each
 * printed the same way. Finally class3 is removed from the first copy.
 */
package com.att.gs.codip.ograph.examples;

import com.att.gs.codip.ograph.OGClass;
import com.att.gs.codip.ograph.OGInstance;
import com.att.gs.codip.ograph.OGLiteral;
import com.att.gs.codip.ograph.OGOntology;
import com.att.gs.codip.ograph.OGPropInstance;
import com.att.gs.codip.ograph.OGProperty;
import com.att.gs.codip.ograph.OGResource;
import com.att.gs.codip.ograph.OGUtility;
import com.att.gs.codip.ograph.OWL;
import com.att.gs.codip.ograph.OntologyManager;
import com.att.gs.codip.ograph.imp.DAMLOntologyFactoryImp;
import com.att.gs.codip.ograph.imp.OGOntologyImp;
import com.att.gs.codip.ograph.imp.OntologyManagerImp;

import edu.unika.aifb.rdf.api.model.Model;
import edu.unika.aifb.rdf.api.syntax.RDFSerializer;
import edu.unika.aifb.rdf.api.util.RDFManager;

import java.util.Iterator;

public class PROG2DAML
{
  /**
   * Prints usage and exits with status 1. main calls it only when more than one argument is given.
   */
  static void bailOut()
  {
    System.out.println("Usage: java classes.utility.ograph.examples.newDAML [Ontology URI]* ");
    System.exit(1);
  }

  static public void main(String args[]) throws Exception
  {
    if (args.length > 1)
    {
      bailOut();
    }

    String theURI = "urn:mem:foo";

    if (args.length >= 1)
    {
      theURI = args[0];
    }


    // Every resource ID is this stub plus a local name. If the URI is U, the top class is
    // U#classTop.
    String theStubURI = theURI + "#";

    OntologyManager theManager = new OntologyManagerImp("PROG2DAML");

    OGOntology theOWLCore = theManager.getOWL();

    System.out.println("***********************************");
    System.out.println(" Testing imports.... ");
    System.out.println("***********************************");
    // Prints what the OWL core returns for four standard terms, showing whether each resolves
    // there.
    System.out.println("owl:Class " + theOWLCore.lookupResource("http://www.w3.org/2002/07/owl#Class"));
    System.out.println("rdf:type " + theOWLCore.lookupResource("http://www.w3.org/1999/02/22-rdf-syntax-ns#type"));
    System.out.println("rdfs:Class " + theOWLCore.lookupResource("http://www.w3.org/2000/01/rdf-schema#Class"));
    System.out.println("xsd:double " + theOWLCore.lookupResource("http://www.w3.org/2001/XMLSchema#double"));

    System.out.println("***********************************");
    System.out.println(" Programatic build of " + theStubURI);
    System.out.println("***********************************");

    OGOntology theROOT = theManager.createOntology(theURI, false);

    // The OWL core is imported before any class is built from the OWL constants.
    theROOT.addImport(theOWLCore);
    theROOT.setVersionInfo("This is a test, only a test, of PROG2DAML");

    OGClass classTop = theROOT.createClass(theStubURI + "classTop");
    classTop.addSubClassOf(OWL.Class);


    // Class 1 & 2 are direct subclasses of classTop
    OGClass class1 = theROOT.createClass(theStubURI + "class1");
    class1.addSubClassOf(classTop);

    OGClass class2 = theROOT.createClass(theStubURI + "class2");
    class2.addSubClassOf(classTop);

    OGClass class3 = theROOT.createClass(theStubURI + "class3");
    OGClass class4 = theROOT.createClass(theStubURI + "class4");

    // class3 gets an object property statement whose object is class4. setSubject records the
    // subject on the statement, and addPropInstance records the statement on the class. Both calls
    // are made for each statement here.
    OGProperty objP = theROOT.createProperty(OWL.ObjectProperty, theStubURI + "myObjProp");
    OGPropInstance thePI = theROOT.createPropInstance(objP);
    thePI.setSubject(class3);
    class3.addPropInstance(thePI);
    thePI.setObject(class4);

    // Create a datatype property from class2 to literal
    OGProperty dtProp = theROOT.createProperty(OWL.DatatypeProperty, theStubURI + "myDTProp");
    // thePI is reused for the datatype statement; the class3 statement stays reachable through
    // class3.
    thePI = theROOT.createPropInstance(dtProp);
    thePI.addSubPropertyOf(OWL.DatatypeProperty);
    // The literal is created from the string "57"; it is later read back with getValue.
    OGLiteral oLit = theROOT.createLiteralByValue("57");
    thePI.setSubject(class2);
    class2.addPropInstance(thePI);
    thePI.setObject(oLit);

    // Build a Resctriction on OGProperty dtProp for class2
    OGClass oRes = theROOT.createClass(OWL.Restriction);
    OGPropInstance restProp = theROOT.createPropInstance(OWL.onProperty);

    restProp.setSubject(oRes);
    restProp.setObject(dtProp);

    OGPropInstance valuesProp = theROOT.createPropInstance(OWL.allValuesFrom);
    valuesProp.setSubject(oRes);
    valuesProp.setObject(theROOT.lookupDatatype("http://www.w3.org/2001/XMLSchema#string", true));

    oRes.addPropInstance(restProp);
    oRes.addPropInstance(valuesProp);
    // Making class2 a subclass of the restriction is what lets subClassOf(OWL.Restriction) find it
    // in the second loop.
    class2.addSubClassOf(oRes);

    System.out.println("Class " + class2.getID());

    // Each statement attached to class2 is printed. Literal objects are shown by value after "L:",
    // and any other object is shown through its string form after "R:".
    for (Iterator theProps = class2.propInstances(); theProps.hasNext();)
    {
      OGInstance ogi = (OGInstance) theProps.next();
      System.out.print(" has property " + ogi.getSubject() + " " + ogi.getProperty() + " ");
      if (ogi.getObject() instanceof OGLiteral)
      {
        System.out.println(" L:" + ((OGLiteral) ogi.getObject()).getValue());
      }
      else
      {
        System.out.println(" R:" + ogi.getObject());
      }
    }

    // Now pull the info from the Restiction Class
    for (Iterator theSub = class2.subClassOf(OWL.Restriction); theSub.hasNext();)
    {
      // Each restriction superclass of class2 is listed with the statements attached to it, here
      // onProperty and allValuesFrom.
      OGResource theSubC = (OGResource) theSub.next();

      System.out.println(" Restiction " + theSubC.getID());

      for (Iterator theProps = theSubC.propInstances(); theProps.hasNext();)
      {
        OGInstance ogi = (OGInstance) theProps.next();
        System.out.println("   " + ogi.getSubject() + " " + ogi.getProperty() + " " + ogi.getObject());
      }
    }
    //
    // Ontology now built.  Print out the content and also as DAML.
    //
    System.out.println("***********************************");
    System.out.println(" DAML");
    System.out.println("***********************************");

    OGUtility.printOntotology(System.out, theROOT);

    System.out.println("***********************************");
    System.out.println(" RDF");
    System.out.println("***********************************");

    DAMLOntologyFactoryImp damlFactory = new DAMLOntologyFactoryImp();

    // One serializer is reused for all three RDF outputs. The "this" prefix is set again before
    // each later output with that ontology's URI.
    RDFSerializer serializer = RDFManager.createSerializer();

    // The DAML factory turns the in-memory ontology into an RDF model for the serializer.
    Model aModel = damlFactory.toRDFModel(theROOT);

    serializer.addNamespacePrefix("daml", "http://www.daml.org/2001/03/daml+oil#");
    serializer.addNamespacePrefix("xsd", "http://www.w3.org/2001/XMLSchema#");
    serializer.addNamespacePrefix("this", theROOT.getURI());

    serializer.serialize(aModel, System.out, "UTF-8");

    System.out.println("***********************************");
    System.out.println(" Build SubOntology One");
    System.out.println("***********************************");
    // The sub-ontology URI is the main URI plus "-sub1". It is added to the manager before
    // copySubOntology fills it. The cast below is needed because copySubOntology is called on
    // OGOntologyImp, not on the OGOntology interface.
    OGOntologyImp theSub = new OGOntologyImp(theURI + "-sub1");
    theManager.addOntology(theSub);

    ((OGOntologyImp) theROOT).copySubOntology(class3, theSub);

    OGUtility.printOntotology(System.out, theSub);
    
    System.out.println("***********************************");
    System.out.println(" RDF String ");
    System.out.println("***********************************");
    aModel = damlFactory.toRDFModel(theSub);
    serializer.addNamespacePrefix("this", theSub.getURI());
    serializer.serialize(aModel, System.out, "UTF-8");

    System.out.println("***********************************");
    System.out.println(" Build SubOntology Two");
    System.out.println("***********************************");
    OGOntologyImp theSub2 = new OGOntologyImp(theURI + "-sub2");
    theManager.addOntology(theSub2);

    ((OGOntologyImp) theROOT).copySubOntology(class2, theSub2);

    OGUtility.printOntotology(System.out, theSub2);
    System.out.println("***********************************");
    System.out.println(" RDF String ");
    System.out.println("***********************************");
    aModel = damlFactory.toRDFModel(theSub2);
    serializer.addNamespacePrefix("this", theSub2.getURI());
    serializer.serialize(aModel, System.out, "UTF-8");

    System.out.println("***********************************");
    System.out.println(" Remove Resources from SubOnto One");
    System.out.println("***********************************");
    // class3 is the object created in the root ontology; printing the sub-ontology afterwards
    // shows what removeClass left.
    theSub.removeClass(class3);
    OGUtility.printOntotology(System.out, theSub);

  }
}
