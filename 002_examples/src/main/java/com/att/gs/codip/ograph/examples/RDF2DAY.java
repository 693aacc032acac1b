/*
 * Parses one ontology, optionally through a stylesheet, and writes it as two pipe-separated text
 * files. day_ns is overwritten with a header and the prefix-to-namespace records from a
 * namespaceResolver, which is seeded with six extra prefixes. day_stmnts is opened in append mode,
 * so repeated runs add to it; its header is written only when the file did not exist yet. Each
 * property instance in the ontology becomes one six-field row: subject, property and object, each
 * as a namespace prefix and a local name.
 */
package com.att.gs.codip.ograph.examples;

import com.att.gs.codip.ograph.OGLiteral;
import com.att.gs.codip.ograph.OGOntology;
import com.att.gs.codip.ograph.OGPropInstance;
import com.att.gs.codip.ograph.OGProperty;
import com.att.gs.codip.ograph.OGResource;
import com.att.gs.codip.ograph.OGUtility;
import com.att.gs.codip.ograph.OntologyManager;
import com.att.gs.codip.ograph.imp.OntologyManagerImp;
import com.att.gs.codip.resource.namespaceResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Iterator;

public class RDF2DAY
{
  static OGOntology theDAMLCore;
  static OntologyManager theOntoManager;

  /**
   * Prints usage and exits with status 1 for any argument count or option it does not accept.
   */
  static void bailout()
  {
  
    System.out.println("Usage: java RDF2DAY [-X | -x Transform] Ontology");
    System.out.println("");
    System.out.println(" Will append ontology data to the file './day_stmnts'");
    System.out.println("   move away exisitng file to create new.");
    System.out.println(" Will over write namespace data to the file './day_ns'");
    System.out.println("   move away exisitng file to save old.");
    System.exit(1);
  }

  static public void main(String args[]) throws Exception
  {
    OGOntology theOnto;
    //
    // Process optional XSLT arguments
    //
    if ((args.length < 1) || (args.length > 3))
    {
      // Between one and three arguments are allowed, and the last one is always the ontology.
      bailout();
    }

    System.out.println("***********************************");
    System.out.println(" Setting up.... ");
    System.out.println("***********************************");

    theOntoManager = new OntologyManagerImp("RDF2DAY");
    theDAMLCore = theOntoManager.getDAML();
    theOntoManager.addAlias("http://www.daml.org/2000/10/daml-ont", theDAMLCore);
    theOntoManager.addAlias("http://www.daml.org/2000/12/daml+oil", theDAMLCore);

    // With three arguments the first must be -x or -X and the second is the stylesheet. For
    // example, "-x t.xsl o.daml" sets t.xsl and parses o.daml.
    if (args.length == 3)
    {
      if ("-x".equalsIgnoreCase(args[0]))
      {
      theOntoManager.setXSLT(args[1]);
      }
      else
      {
        bailout();
      }
    }
    // With two arguments, the option alone selects the default stylesheet preProcessOG.xsl.
    if (args.length == 2)
    {
      if ("-x".equalsIgnoreCase(args[0]))
      {
        theOntoManager.setXSLT("preProcessOG.xsl");
      }
      else
      {
        bailout();
      }
    }

    System.out.println("***********************************");
    System.out.println(" Parsing Ontology " + args[args.length - 1]);
    System.out.println("***********************************");

    theOnto = theOntoManager.createOntology(args[args.length - 1]);
    OGUtility.fullGC();
    System.out.println("***********************************");
    System.out.println(" Loaded DAML");
    System.out.println("***********************************");
    System.out.println("***********************************");
    System.out.println(" Generating Namespace File - 'day_ns'");
    System.out.println("***********************************");
    // The resolver is built from the ontology's own URI. getPrefix below turns each namespace into
    // the short alias recorded here.
    namespaceResolver resolver = new namespaceResolver(theOnto.getURI());

    resolver.putNamespace("cyc:", "http://www.cyc.com/2002/04/08/cyc#");
    resolver.putNamespace("wnet:", "http://xmlns.com/wordnet/1.6#");
    resolver.putNamespace("wnc:", "http://www.cogsci.princeton.edu/~wn/concept#");
    resolver.putNamespace("wns:", "http://www.cogsci.princeton.edu/~wn/schema#");
    resolver.putNamespace("dc:", "http://purl.org/dc/elements/1.1#");
    resolver.putNamespace("sumo:", "http://teknowledge.com/ontology/SUMO.daml#");

    File aFile = new File("./day_ns");
    // FileOutputStream without the append flag replaces any existing day_ns.
    PrintStream aStream = new PrintStream(new FileOutputStream(aFile));
    // Header row naming the two fields of each namespace record.
    aStream.println("%msg)flds)local_alias|logical_uri");
    aStream.print(resolver.getRecords());
    aStream.close();
    System.out.println("***********************************");
    System.out.println(" Statement File Complete.");
    System.out.println("***********************************");

    System.out.println("***********************************");
    System.out.println(" Generating Statements File - 'day_stmnts'");
    System.out.println("***********************************");

    String aNamespace = "";

    aFile = new File("./day_stmnts");
    // Checked before opening, because the append-mode stream creates the file and would hide
    // whether the header is still needed.
    boolean fileExists = aFile.exists();
    aStream = new PrintStream(new FileOutputStream(aFile, true));
    if (!fileExists)
    {
      aStream.println("%msg)flds)sub_nsa|subject|prp_nsa|property|obj_nsa|object");
    }

    for (Iterator props = theOnto.properties(); props.hasNext();)
    {
      OGProperty aProp = (OGProperty) props.next();
      // Only properties whose pInstance() is true are cast to OGPropInstance and written; all
      // others are skipped.
      if (aProp.pInstance())
      {
        OGPropInstance aPInst = (OGPropInstance) aProp;
        // Subject NS
        aStream.print(resolver.getPrefix(aPInst.getSubject().getNamespace()) + '|');
        // Subject Local Name
        aStream.print(aPInst.getSubject().getLocalName() + '|');
        // Property NS
        aStream.print(resolver.getPrefix(aPInst.getType().getNamespace()) + '|');
        // Property Local Name
        aStream.print(aPInst.getType().getLocalName() + '|');  // object follows
        // The first four fields are already written, so each branch below completes the row with
        // the last two fields and the line break.
        OGResource theObj = aPInst.getObject();
        // A literal has no namespace, so its prefix field is left empty and its value follows.
        if (theObj instanceof OGLiteral)
        {
          // Object NS
          aStream.print('|');
          // Object Name
          String temp = ((OGLiteral) theObj).getValue().replace('\n', ' ');
          // The value is rewritten so it cannot break the row format. Newlines become spaces, '|'
          // becomes '!', '[' and ']' become '(' and ')', and '%' becomes '~'. For example, "a|b
          // [c]" is written as "a!b (c)".
          if (temp.indexOf('|') >= 0)
          {
            temp = temp.replace('|', '!');
          }
          if (temp.indexOf('[') >= 0)
          {
            temp = temp.replace('[', '(');
          }
          if (temp.indexOf(']') >= 0)
          {
            temp = temp.replace(']', ')');
          }
          if (temp.indexOf('%') >= 0)
          {
            temp = temp.replace('%', '~');
          }
          aStream.println(temp);
        }
        else if (theObj == null)
        {
          // A missing object still ends the row, with empty prefix and value fields, so each row
          // has six fields.
          aStream.println('|');
        }
        else
        {
          // Object NS
          aStream.print(resolver.getPrefix(theObj.getNamespace()) + '|');
          // Object Name
          aStream.println(theObj.getLocalName());
        }
      }
    }

    aStream.close();
    System.out.println("***********************************");
    System.out.println(" Statement File Complete.");
    System.out.println("***********************************");

  }
}
