package cz.alvidor.km.tests;

import cz.alvidor.km.io.Hypergraph;
import cz.alvidor.km.io.Owl;
import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.model.SubclassOf;
import cz.alvidor.km.oper.Subset;

import java.util.Properties;

/**
 * Loads SUMO including system concepts, reduces it to the SubclassOf subset and saves that subset
 * as hypergraph XML.
 */
public class testHypergraph {
  public static void main(String[] args) {
    try {
      // information about knowledge base source is stored here
      Properties parametersFS = new Properties();
      parametersFS.put("source", "file:testdata/SUMO.owl");
      parametersFS.put("system-concepts", "true");

      // file-system argument is give to the method for base loading
      KnowledgeBase kb = (new Owl()).loadKB(parametersFS);

      // kb is replaced by the subset, so the dump and the saved file both show only the SubclassOf
      // subset.
      kb = Subset.createSubsetByRelation(kb, SubclassOf.class);

      kb.textFlush(System.out);

      System.out.println("Saving graphs to test.xml...");

      // create xml file
      Properties parameters = new Properties();

      // setup the file name for saving
      parameters.put("filename", "various/hypergraph/test.xml");

      // save to the file
      (new cz.alvidor.km.io.Hypergraph()).saveKB(kb, parameters);

      // The printed page lies in the same folder as the saved file, so the two paths must be
      // changed together.
      System.out.println(
          "View the " + "various/hypergraph/appletTest.html" +
          " in Java-enabled browser.");
      System.out.println("Done.");

    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
