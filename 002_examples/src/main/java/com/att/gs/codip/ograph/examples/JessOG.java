/*
 * Loads ontologies into a Jess rule engine and then opens its command line. main reads leading
 * dash options into a clip file name, an instance-mode flag and an optional stylesheet held by the
 * ontology manager. It then builds the engine and stores the manager in it. Next it runs the clip
 * file as a batch and, for each remaining argument, parses the ontology and adds it and its
 * imports to the engine. bailOut is the exit path for any bad or missing option.
 */
package com.att.gs.codip.ograph.examples;

import com.att.gs.codip.ograph.OGOntology;
import com.att.gs.codip.ograph.OGUtility;
import com.att.gs.codip.ograph.OntologyManager;
import com.att.gs.codip.ograph.imp.OntologyManagerImp;

import java.util.Iterator;

import jess.Rete;

public class JessOG
{     

  /**
   * Set once at the start of main: the DAML core comes from the manager and is registered under
   * two older DAML namespace aliases.
   */
  static OGOntology theDAMLCore;
  static OntologyManager theOntoManager;

  /**
   * Prints usage and ends the process with status 1. Every option or argument error in main ends
   * here, so code after a bailOut call never runs in that case.
   */
  static void bailOut()
  {
    System.out.println("Usage: java JessOG -[{iI} | -{fF} clipFile | -x | -X TransformURL ] [Ontologies]* ");
    System.out.println("Options");
    System.out.println(" -i or I - Use Instances Model");
    System.out.println(" -f or F - Load supplied clip.");
    System.out.println(" -x      - Apply the default  XSLT.");
    System.out.println(" -X      - Apply the supplied XSLT.");
    System.exit(1);
  }

  static public void main(String args[]) throws Exception
  {

    String clipFile = "OGJess.clp";
    theOntoManager = new OntologyManagerImp("JessOG");
    theDAMLCore = theOntoManager.getDAML();
    theOntoManager.addAlias("http://www.daml.org/2000/10/daml-ont", theDAMLCore);
    theOntoManager.addAlias("http://www.daml.org/2000/12/daml+oil", theDAMLCore);
    
    //
    // Process Options
    //
    int nextArg = 0;
    // Index of the first ontology argument. It stays 0 only until the check after the options
    // loop.
    int firstOntoArg = 0;
    // Chooses between addJessInstances and addJessOntotology for every ontology and import loaded
    // below.
    boolean Instances = false;

    // Options must come before the ontologies: the loop stops at the first argument not starting
    // with '-'.
    while (nextArg < args.length &&
            args[nextArg].startsWith("-"))
    {
      // -i and -f are matched ignoring case, so -I and -F work too, while -x and -X are compared
      // exactly and mean different things.
      if ("-i".equalsIgnoreCase(args[nextArg]))
      {
        Instances = true;
        ++nextArg;
        System.out.println("Using Instnaces.");
      }
      else if ("-f".equalsIgnoreCase(args[nextArg]))
      {
        // This option needs a value after it; if none is left, bailOut exits.
        if (nextArg + 1 >= args.length)
          bailOut();
        // The pre-increment moves to the value and the next increment moves past it, so each
        // option that takes a value uses two entries. For example, "-i -f r.clp a.daml" leaves
        // nextArg at 3.
        clipFile = args[++nextArg];
        ++nextArg;
        System.out.println("Loading from " + clipFile);
      }
      else if ("-X".equals(args[nextArg]))
      {
        if (nextArg + 1 >= args.length)
          bailOut();
        theOntoManager.setXSLT(args[++nextArg]);
        ++nextArg;
        System.out.println("Transforming with " + theOntoManager.getXSLT());

      }
      else if ("-x".equals(args[nextArg]))
      {
        theOntoManager.setXSLT("preProcessOG.xsl");
        ++nextArg;
        System.out.println("Transforming with default" + theOntoManager.getXSLT());
      }
      else
      {
        System.out.println("Error in options.");
        bailOut();
      }
    }
    //
    // Make sure something was supplied
    //
    if (nextArg < args.length)
    {
      // The first argument that is not an option starts the ontology list. If none is left, the
      // program exits with a usage message.
      firstOntoArg = nextArg;
    }
    else
    {
      System.out.println("No ontologies supplied.");
      bailOut();
    }
    JessMainLoop theEngine = new JessMainLoop();
    theEngine.initialize(new Rete());
    Rete theRete = theEngine.getRete();

    // The manager is stored under "OM" before the batch runs, so commands in the clip file can
    // fetch it.
    theRete.store("OM", theOntoManager);
    // The file name is wrapped in escaped quotes to form a Jess batch command. The default is
    // OGJess.clp unless -f gave another name.
    String theCLC = "(batch \""+clipFile+"\")";
    theRete.executeCommand(theCLC);
    OGOntology theOnto = null;
    for (int ii = firstOntoArg; ii < args.length; ++ii)
    {
      System.out.println("***********************************");
      System.out.println(" Parsing  Ontology " + args[ii]);
      theOnto = theOntoManager.createOntology(args[ii]);
      OGUtility.fullGC();
      System.out.println(" Adding to Jess Engine ");
      System.out.println("***********************************");
      try
      {
        if (Instances)
          OGUtility.addJessInstances(theRete, theOnto);
        else
          OGUtility.addJessOntotology(theRete, theOnto);

        Iterator theImports = theOnto.imports();
        while (theImports.hasNext())
        {
          // next() is called in exactly one branch, so each pass moves the iterator by one import.
          if (Instances)
            OGUtility.addJessInstances(theRete, (OGOntology) theImports.next());
          else
            OGUtility.addJessOntotology(theRete, (OGOntology) theImports.next());

        }
      }
      catch (Exception e)
      {
        // The catch is inside the loop, so a failure skips the rest of that ontology's imports but
        // the next argument is still loaded.
        System.err.println(e);
      }
    }
    System.out.println("***********************************");
    System.out.println(" Starting Jess Cmd Line ");
    System.out.println("***********************************");
    // Runs only after every ontology argument has been processed.
    theEngine.execute(true);
  }
}
