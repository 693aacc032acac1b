/*
 * Prints ontologies to a stream as plain-text reports and loads them into a Jess Rete engine as
 * facts, one fact per element. The static jessOntos map holds the ID of each ontology that
 * addJessOntotology has finished loading. The add methods skip an ID already in the map unless
 * monitor is true, and the remove methods act only on IDs found there. Printing and Jess loading
 * both walk the same four collections (classes, properties, literals, datatypes) and pass each
 * element to a per-kind helper. main builds a small ontology through an OntologyManager, prints
 * it, then copies a sub-ontology rooted at one class and removes that class from the copy.
 */
package com.att.gs.codip.ograph;

import com.att.gs.codip.ograph.imp.OGOntologyImp;
import com.att.gs.codip.ograph.imp.OntologyManagerImp;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;

import jess.Context;
import jess.Rete;

/**
 * The OGUtility class provides generic utility functions
 */
public class OGUtility {

    //////////////////
    // CLASS VARS
    //////////////////

    static HashMap jessOntos = new HashMap();

    //////////////////
    // CLASS METHODS
    //////////////////

    static public void fullGC() {
        // Finalizers run first so objects waiting on them can be reclaimed. The loop keeps calling
        // gc while free memory still grows. Example: 100 MB free rises to 120 MB after the first
        // pass, so it loops again; a pass that leaves 120 MB ends the loop.
        Runtime rt = Runtime.getRuntime();
        rt.runFinalization();
        long free = rt.freeMemory();
        long lfree = free;
        do {
            lfree = free;
            rt.gc();
            free = rt.freeMemory();
        } while (free > lfree);
    }

    /**
     * Writes a header, the import IDs, then one numbered section per element kind. Each entry is
     * prefixed by a counter such as "[0]" that restarts at zero for every section.
     */
    static public void printOntotology(PrintStream out, OGOntology ogo) throws Exception {
        // Header
        out.println(" " + ogo.getID());
        out.println("***********************************");
        out.println(" VInfo : " + ogo.getVersionInfo());
        out.println(" SrcURI: " + ogo.getURI());
        // Import
        out.print("imports: ");
        // With no imports, "imports: " is left unterminated; the leading "\n" of the next println
        // ends that line.
        Iterator it = ogo.imports();
        if (it.hasNext()) {
            while (it.hasNext())
                out.print(((OGOntology) it.next()).getID() + " ");
            out.println(" ");
        }
        // Class Bodies
        int i = 0;
        out.println("\n***********************************");
        out.println(" OGraph Classes ");
        out.println(" ");
        // The classes section tests for a null iterator, not an empty one. A non-null but empty
        // iterator prints the header with no entries and no " NONE " line.
        if (ogo.classes() != null) {
            it = ogo.classes();
            while (it.hasNext()) {
                out.print("[" + i++ + "]");
                printClass(out, (OGClass) it.next());
            }
        } else
            out.println(" NONE ");
        // Properties
        i = 0;
        out.println("\n***********************************");
        out.println(" OGraph Properties ");
        out.println(" ");
        // The iterator used by the emptiness test is discarded and properties() is called again to
        // walk the list. This relies on each call returning a fresh iterator that starts at the
        // first element; the literal and datatype sections work the same way.
        if (ogo.properties().hasNext()) {
            it = ogo.properties();
            while (it.hasNext()) {
                out.print("[" + i++ + "]");
                printProperty(out, (OGProperty) it.next());
            }
        } else
            out.println(" NONE ");
        // Literals
        i = 0;
        out.println("\n***********************************");
        out.println(" OGraph Literals ");
        out.println(" ");
        if (ogo.literals().hasNext()) {
            it = ogo.literals();
            while (it.hasNext()) {
                out.print("[" + i++ + "]");
                printLiteral(out, (OGLiteral) it.next());
            }
        } else
            out.println(" NONE ");
        // Datatypes
        i = 0;
        out.println("\n***********************************");
        out.println(" OGraph Datatypes ");
        out.println(" ");
        if (ogo.datatypes().hasNext()) {
            it = ogo.datatypes();
            while (it.hasNext()) {
                out.print("[" + i++ + "]");
                printDatatype(out, (OGDatatype) it.next());
            }
        } else
            out.println(" NONE ");
    }

    /**
     * Prints the ID, type, name, label and comment, then the IDs of all superclasses and attached
     * property instances on one line each, or "none" when a list is empty.
     */
    static public void printClass(PrintStream out, OGClass ogc) throws Exception {
        // ID
        out.println(" " + ogc.getID());
        // Type
        if (ogc.getType() != null)
            out.println("  type : " + ogc.getType().getID());
        else
            out.println("  type : NULL");
        out.println("locName: " + ogc.getLocalName());
        out.println("  label: " + ogc.getLabel());
        out.println("  comnt: " + ogc.getComment());
        // SubClassOfs
        out.print(" subCOf: ");
        Iterator it = ogc.subClassOf();
        if (it.hasNext()) {
            while (it.hasNext())
                out.print(((OGResource) it.next()).getID() + " ");
            out.println(" ");
        } else
            out.println("none");
        // Material PropInstances
        out.print("  props: ");
        it = ogc.propInstances();
        if (it.hasNext()) {
            while (it.hasNext())
                out.print(((OGResource) it.next()).getID() + " ");
            out.println(" ");
        } else
            out.println("none");
    }

    /**
     * Branches on pInstance(). A true result requires the object to be an OGPropInstance, because
     * it is cast to one to read the subject and object. A missing subject or object prints as
     * "null". Plain properties print their label, comment, super-properties and property instances
     * instead.
     */
    static public void printProperty(PrintStream out, OGProperty ogp) throws Exception {
        // ID
        out.println(" " + ogp.getID());
        // Type
        if (ogp.getType() != null)
            out.println("  type : " + ogp.getType().getID());
        else
            out.println("  type : NULL");
        out.println("locName: " + ogp.getLocalName());
        out.println("  pInst: " + ogp.pInstance());
        if (ogp.pInstance()) {
            OGResource subj = ((OGPropInstance) ogp).getSubject();
            if (subj != null)
                out.println("subject: " + subj.getID());
            else
                out.println("subject: " + subj);
            OGResource obj = ((OGPropInstance) ogp).getObject();
            if (obj != null)
                out.println(" object: " + obj.getID());
            else
                out.println(" object: " + obj);
        }
        // Plain property
        else {
            out.println("  label: " + ogp.getLabel());
            out.println("  comnt: " + ogp.getComment());
            // SubPropertyOfs
            out.print(" subPOf: ");
            Iterator it = ogp.subPropertyOf();
            if (it.hasNext()) {
                while (it.hasNext())
                    out.print(((OGResource) it.next()).getID() + " ");
                out.println(" ");
            } else
                out.println("none");
            // Material PropInstances
            out.print("  props: ");
            it = ogp.propInstances();
            if (it.hasNext()) {
                while (it.hasNext())
                    out.print(((OGResource) it.next()).getID() + " ");
                out.println(" ");
            } else
                out.println("none");
        }
    }

    /**
     * getType() is dereferenced without a check, so the literal must have a type. The same holds
     * for the datatype in printDatatype.
     */
    static public void printLiteral(PrintStream out, OGLiteral ogl) throws Exception {
        // ID
        out.println(" " + ogl.getID());
        // Datatype
        out.println("   type: " + ogl.getType().getID());
        // Local Name
        out.println("locName: " + ogl.getLocalName());
        out.println("  label: " + ogl.getLabel());
        out.println("  comnt: " + ogl.getComment());
        // Value
        out.println("  value: " + ogl.getValue());
    }

    static public void printDatatype(PrintStream out, OGDatatype ogd) throws Exception {
        // ID
        out.println(" " + ogd.getID());
        // Type
        out.println("  type : " + ogd.getType().getID());
        out.println("locName: " + ogd.getLocalName());
        out.println("  label: " + ogd.getLabel());
        out.println("  comnt: " + ogd.getComment());
    }

    /**
     * Same as the three-argument form with monitor false, so an ontology already recorded in
     * jessOntos is skipped.
     */
    static public void addJessOntotology(Rete jess, OGOntology ogo) throws Exception {
        addJessOntotology(jess, ogo, false);
    }

    // When monitor is true the ontology is added even if it is already loaded
    static public void addJessOntotology(Rete jess, OGOntology ogo, boolean monitor) throws Exception {
        // The ID is recorded in jessOntos only after all four collections have been defined. If a
        // definstance call throws partway through, the ID is not recorded and a later call tries
        // the whole ontology again. Example: a second call with the same ID and monitor false
        // prints "Already Loaded." and defines nothing; with monitor true every element is defined
        // again.
        System.out.println("***********************************");
        System.out.println(" ONT " + ogo.getID());
        //
        if ((!(monitor)) && (jessOntos.containsKey(ogo.getID()))) {
            System.out.println("     Already Loaded.");
            return;
        }
        // Global context
        Context gctx = jess.getGlobalContext();
        // Ontology Object
        jess.definstance("OGOntology", ogo, false, gctx);
        // Class Bodies
        int i = 0;
        // Each element goes into the engine's global context, and i counts them for the summary
        // line. Passing false to definstance makes static facts, so Jess reads the bean properties
        // once and does not follow later changes to the Java object.
        if (ogo.classes() != null) {
            for (Iterator it = ogo.classes(); it.hasNext(); ) {
                addJessClass(jess, gctx, (OGClass) it.next());
                i++;
            }
            System.out.println(" Added " + i + " Classes.");
        } else
            System.out.println(" Added no Classes.");
        // Properties
        i = 0;
        // Property instances in this list are routed by addJessProperty to the OGInstance
        // template, so the "Properties" count includes them.
        if (ogo.properties().hasNext()) {
            for (Iterator it = ogo.properties(); it.hasNext(); ) {
                addJessProperty(jess, gctx, (OGProperty) it.next());
                i++;
            }
            System.out.println(" Added " + i + " Properties.");
        } else
            System.out.println(" Added no Properties.");

        // Literals
        i = 0;
        if (ogo.literals().hasNext()) {
            for (Iterator it = ogo.literals(); it.hasNext(); ) {
                addJessLiteral(jess, gctx, (OGLiteral) it.next());
                i++;
            }
            System.out.println(" Added " + i + " Literals.");
        } else
            System.out.println(" Added no Literals.");
        // Datatypes
        i = 0;
        if (ogo.datatypes().hasNext()) {
            for (Iterator it = ogo.datatypes(); it.hasNext(); ) {
                addJessDatatype(jess, gctx, (OGDatatype) it.next());
                i++;
            }
            System.out.println(" Added " + i + " Datatypes.");
        } else
            System.out.println(" Added no Datatypes.");
        // Track
        jessOntos.put(ogo.getID(), "Loaded");
    }

    /**
     * Adds the class to the given context under the OGClass template.
     */
    static public void addJessClass(Rete jess, Context ctx, OGClass ogc) throws Exception {
        jess.definstance("OGClass", ogc, false, ctx);
    }

    /**
     * The test uses the Java type (instanceof OGPropInstance), not pInstance(), to choose between
     * the OGInstance and OGProperty templates.
     */
    static public void addJessProperty(Rete jess, Context ctx, OGProperty ogp) throws Exception {
        // Property instances are added as OGInstance, other properties as OGProperty
        if (ogp instanceof OGPropInstance)
            addJessInstance(jess, ctx, (OGPropInstance) ogp);
        else
            jess.definstance("OGProperty", ogp, false, ctx);
    }

    static public void addJessLiteral(Rete jess, Context ctx, OGLiteral ogl) throws Exception {
        jess.definstance("OGLiteral", ogl, false, ctx);
    }

    static public void addJessDatatype(Rete jess, Context ctx, OGDatatype ogd) throws Exception {
        jess.definstance("OGDatatype", ogd, false, ctx);
    }

    /**
     * Same as the three-argument form with monitor false.
     */
    static public void addJessInstances(Rete jess, OGOntology ogo) throws Exception {
        addJessInstances(jess, ogo, false);
    }

    // When monitor is true the instances are added even if the ontology is already loaded
    static public void addJessInstances(Rete jess, OGOntology ogo, boolean monitor) throws Exception {
        // This method never adds an ID to jessOntos, but it does check the map. After
        // addJessOntotology has loaded an ontology, this call prints "Already Loaded." unless
        // monitor is true.
        System.out.println("***********************************");
        System.out.println(" ONT (I) " + ogo.getID());
        //
        if ((!(monitor)) && (jessOntos.containsKey(ogo.getID()))) {
            System.out.println("     Already Loaded.");
            return;
        }
        // Global context
        Context gctx = jess.getGlobalContext();
        // Add Instances
        int i = 0;
        if (ogo.properties().hasNext()) {
            for (Iterator it = ogo.properties(); it.hasNext(); ) {
                OGProperty iog = (OGProperty) it.next();
                // Only properties that report pInstance() are added, and each is cast to
                // OGPropInstance for the OGInstance template. The count printed covers these
                // alone.
                if (iog.pInstance()) {
                    addJessInstance(jess, gctx, (OGPropInstance) iog);
                    i++;
                }
            }
            System.out.println(" Added " + i + " Instances.");
        } else
            System.out.println(" Added no Instances.");
    }

    /**
     * Adds one property instance to the given context under the OGInstance template, the same
     * template addJessProperty uses for property instances.
     */
    static public void addJessInstance(Rete jess, Context ctx, OGPropInstance ogi) throws Exception {
        jess.definstance("OGInstance", ogi, false, ctx);
    }

    /**
     * Retracts the ontology object and all its elements, but only if the ID is in jessOntos;
     * otherwise it prints "Not Loaded." and returns.
     */
    static public void removeJessOntotology(Rete jess, OGOntology ogo) throws Exception {
        System.out.println("***********************************");
        System.out.println(" ONT " + ogo.getID());
        //
        if (!(jessOntos.containsKey(ogo.getID()))) {
            System.out.println("     Not Loaded.");
            return;
        }
        // The tracking entry is removed before any fact is retracted. If an undefinstance call
        // throws, the ontology already counts as not loaded, and a retry returns at "Not Loaded."
        // without retracting the remaining facts.
        jessOntos.remove(ogo.getID());
        // Ontology Object
        jess.undefinstance(ogo);
        // Class Bodies
        int i = 0;
        if (ogo.classes() != null) {
            for (Iterator it = ogo.classes(); it.hasNext(); ) {
                jess.undefinstance((OGClass) it.next());
                i++;
            }
            System.out.println(" Removed " + i + " Classes.");
        } else
            System.out.println(" Removed no Classes.");
        // Properties
        i = 0;
        if (ogo.properties().hasNext()) {
            for (Iterator it = ogo.properties(); it.hasNext(); ) {
                jess.undefinstance((OGProperty) it.next());
                i++;
            }
            System.out.println(" Removed " + i + " Properties.");
        } else
            System.out.println(" Removed no Properties.");

        // Literals
        i = 0;
        if (ogo.literals().hasNext()) {
            for (Iterator it = ogo.literals(); it.hasNext(); ) {
                jess.undefinstance((OGLiteral) it.next());
                i++;
            }
            System.out.println(" Removed " + i + " Literals.");
        } else
            System.out.println(" Removed no Literals.");
        // Datatypes
        i = 0;
        if (ogo.datatypes().hasNext()) {
            for (Iterator it = ogo.datatypes(); it.hasNext(); ) {
                jess.undefinstance((OGDatatype) it.next());
                i++;
            }
            System.out.println(" Removed " + i + " Datatypes.");
        } else
            System.out.println(" Removed no Datatypes.");
        // Track
        jessOntos.remove(ogo.getID());
    }

    /**
     * This also removes the ID from jessOntos. If it runs first, a later removeJessOntotology for
     * the same ontology stops at "Not Loaded." and leaves the class, property, literal and
     * datatype facts in the engine.
     */
    static public void removeJessInstances(Rete jess, OGOntology ogo) throws Exception {
        System.out.println("***********************************");
        System.out.println(" ONT (I) " + ogo.getID());
        //
        if (!(jessOntos.containsKey(ogo.getID()))) {
            System.out.println("     Not Loaded.");
            return;
        }
        jessOntos.remove(ogo.getID());
        // Properties
        int i = 0;
        if (ogo.properties().hasNext()) {
            for (Iterator it = ogo.properties(); it.hasNext(); ) {
                OGProperty iog = (OGProperty) it.next();
                // Property instances are chosen by pInstance(), the same filter addJessInstances
                // uses, so this retracts the facts that call defined.
                if (iog.pInstance()) {
                    jess.undefinstance((OGPropInstance) iog);
                    i++;
                }
            }
            System.out.println(" Removed " + i + " Instances.");
        } else
            System.out.println(" Removed no Instances.");
    }

    //////////////////
    // MAIN METHOD
    //////////////////

    public static void main(String[] argv) throws Exception {
        // The first command-line argument, if given, replaces the base URI. Element IDs are that
        // base plus "#" plus a local name, for example "urn:mem:foo#classTop".
        String bn = "urn:mem:foo";
        if (argv.length >= 1)
            bn = argv[0];
        //
        String bx = bn + "#";

        // Start an emtpy session with MAIN
        OntologyManager mgr = new OntologyManagerImp("OGUtilityMain");

        // Get at Abstract OWL Ontology
        OGOntology owl = mgr.getOWL();

        // RUN LOOKUPS
        System.out.println("***********************************");
        System.out.println(" Testing imports.... ");
        System.out.println("***********************************");
        // Each lookup prints the result of resolving a standard OWL, RDF, RDFS or XSD URI through
        // the OWL ontology obtained from the manager.
        System.out.println("owl:Class " + owl.lookupResource("http://www.w3.org/2002/07/owl#Class"));
        System.out
                .println("rdf:type " + owl.lookupResource("http://www.w3.org/1999/02/22-rdf-syntax-ns#type"));
        System.out.println("rdfs:Class "
                + owl.lookupResource("http://www.w3.org/2000/01/rdf-schema#Class"));
        System.out.println("xsd:double "
                + owl.lookupResource("http://www.w3.org/2001/XMLSchema#double"));

        // CREATE AN ONTOLOGY
        System.out.println("***********************************");
        System.out.println(" Programatic build of " + bx);
        System.out.println("***********************************");
        // The new ontology imports the OWL ontology, so the OWL terms used below can be resolved
        // from it.
        OGOntology ogo = mgr.createOntology(bn, false);
        ogo.addImport(owl);

        // add version info
        ogo.setVersionInfo("This is a test, only a test, of PROG2DAML");

        // build a class
        OGClass ogc1 = ogo.createClass(bx + "classTop");
        // classTop becomes a subclass of OWL.Class, and class1 and class2 become subclasses of
        // classTop. class3 and class4 get no superclass.
        ogc1.addSubClassOf(OWL.Class);

        // create subclasses
        OGClass ogc2 = ogo.createClass(bx + "class1");
        ogc2.addSubClassOf(ogc1);
        OGClass ogc3 = ogo.createClass(bx + "class2");
        ogc3.addSubClassOf(ogc1);
        OGClass ogc4 = ogo.createClass(bx + "class3");
        OGClass ogc5 = ogo.createClass(bx + "class4");

        // build an owl object property
        OGProperty ogp1 = ogo.createProperty(OWL.ObjectProperty, bx + "myObjProp");
        // Clone the property; the result is not used
        ogo.createProperty(ogp1);
        // Add a prop instance
        OGPropInstance ogi1 = ogo.createPropInstance(ogp1);
        // Add Class Randomly as Subject and Object
        ogi1.setSubject(ogc4);
        // Claim Instance as Fact
        ogc4.addPropInstance(ogi1);
        // The variable ogc4 holds the class with local name "class3" and ogc5 holds "class4". This
        // instance of myObjProp therefore links class3 to class4 and is attached to class3.
        ogi1.setObject(ogc5);

        // Create a datatype property
        OGProperty ogp2 = ogo.createProperty(OWL.DatatypeProperty, bx + "myDTProp");
        // Set value
        OGPropInstance ogi2 = ogo.createPropInstance(ogp2);
        ogi2.addSubPropertyOf(OWL.DatatypeProperty);
        // The literal is created from the string "57". The sanity loop below reads it back with
        // getValue().
        OGLiteral ogl = ogo.createLiteralByValue("57");
        // Claim as a Fact
        ogi2.setSubject(ogc3);
        ogc3.addPropInstance(ogi2);
        // Together with the two lines before, this links class2 (ogc3) to the literal through
        // myDTProp and attaches the instance to class2.
        ogi2.setObject(ogl);

        // Add a restriction
        OGClass ogr = ogo.createClass(OWL.Restriction);
        // The restriction is a class created from OWL.Restriction. It gets two property instances:
        // onProperty points at myDTProp, and allValuesFrom points at the xsd:string datatype.
        OGPropInstance ri1 = ogo.createPropInstance(OWL.onProperty);
        ri1.setSubject(ogr);
        ri1.setObject(ogp2);
        OGPropInstance ri2 = ogo.createPropInstance(OWL.allValuesFrom);
        ri2.setSubject(ogr);
        OGDatatype ogd = ogo.lookupDatatype("http://www.w3.org/2001/XMLSchema#string", true);
        ri2.setObject(ogd);
        ogr.addPropInstance(ri1);
        ogr.addPropInstance(ri2);

        // Attach restriction to class
        ogc3.addSubClassOf(ogr);

        // Query back to do sanity test
        System.out.println("Class " + ogc3.getID());
        // Lists the property instances attached to class2. Literal objects print their value after
        // "L:", and other objects print after "R:".
        for (Iterator it = ogc3.propInstances(); it.hasNext(); ) {
            OGInstance oi = (OGInstance) it.next();
            System.out.print(" has property " + oi.getSubject() + " " + oi.getProperty() + " ");
            if (oi.getObject() instanceof OGLiteral)
                System.out.println(" L:" + ((OGLiteral) oi.getObject()).getValue());
            else
                System.out.println(" R:" + oi.getObject());
        }
        //
        for (Iterator it = ogc3.subClassOf(OWL.Restriction); it.hasNext(); ) {
            // Walks what subClassOf(OWL.Restriction) returns for class2, which includes the
            // restriction added above, and prints each property instance of each result.
            OGResource rs = (OGResource) it.next();
            System.out.println(" Restiction " + rs.getID());
            for (Iterator iu = rs.propInstances(); iu.hasNext(); ) {
                OGInstance oi = (OGInstance) iu.next();
                System.out.println("   " + oi.getSubject() + " " + oi.getProperty() + " "
                        + oi.getObject());

            }
        }

        // CHECK PRIMARY ONTO
        System.out.println("***********************************");
        System.out.println(" OWL ");
        System.out.println("***********************************");
        // Prints the whole ontology built above, from the version info through to the datatypes.
        printOntotology(System.out, ogo);

        // Use copy to build new subont
        System.out.println("***********************************");
        System.out.println(" Build SubOntology One");
        System.out.println("***********************************");
        // The sub-ontology ID is the base plus "-sub1", for example "urn:mem:foo-sub1". It is
        // registered with the manager before the copy is made from class3 (ogc4).
        OGOntologyImp subo1 = new OGOntologyImp(bn + "-sub1");
        mgr.addOntology(subo1);
        ((OGOntologyImp) ogo).copySubOntology(ogc4, subo1);
        printOntotology(System.out, subo1);

        // Use remove functions to remove classes
        System.out.println("***********************************");
        System.out.println(" Remove Resources from SubOnto One");
        System.out.println("***********************************");
        // Removes class3 from the sub-ontology and prints it again, so the report can be compared
        // with the one printed just before.
        subo1.removeClass(ogc4);
        printOntotology(System.out, subo1);

    } // OGUtility.main()

}
