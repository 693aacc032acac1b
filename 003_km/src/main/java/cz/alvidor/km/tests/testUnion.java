/*
 * Loads two Apollo test ontologies, merges them with Union.processUnion and writes the merged base
 * as text to standard output, as an HTML page coloured by each item's origin property, and as a
 * GraphViz dot file rendered to PostScript. Before the dot export, each relation and concept whose
 * origin is left or right gets a color property from a small map. Last, AllOutputs exports kb, the
 * first loaded base.
 */
package cz.alvidor.km.tests;

import cz.alvidor.km.io.Apollo;
import cz.alvidor.km.io.GraphViz;
import cz.alvidor.km.model.Concept;
import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.model.Relation;
import cz.alvidor.km.model.iterators.ConceptIterator;
import cz.alvidor.km.model.iterators.RelationIterator;
import cz.alvidor.km.oper.Union;
import cz.alvidor.km.utils.FileUtils;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class testUnion {
  /**
   * The class is used through its static main.
   */
  protected testUnion() {
  }
  public static void main(String[] args) {
    try {
      //===================
      //= Base preloading =
      //===================

      // information about knowledge base source is stored here
      Properties parametersFS = new Properties();
      parametersFS.put("source", "file:testdata/test-ontology.xml");
      parametersFS.put("system-concepts", "false");
      // file-system argument is given to the method for base loading
      KnowledgeBase kb = new Apollo().loadKB(parametersFS);
      kb.textFlush(System.out);

      // information about knowledge base source is stored here
      Properties parametersFS2 = new Properties();
      parametersFS2.put("source", "file:testdata/test-ontology2.xml");
      parametersFS2.put("system-concepts", "false");
      // file-system argument is give to the method for base loading
      KnowledgeBase kb2 = new Apollo().loadKB(parametersFS2);

      System.out.println("***** Union:");
      // kb is the left input and kb2 the right; the legend and the colour map below key on the
      // origin values left and right.
      KnowledgeBase ret = Union.processUnion(kb, kb2);
      System.out.println("***** /Union");
      ret.textFlush(System.out);

      System.out.println("Saving graph to test.html...");

      Properties htmlProps = new Properties();
      htmlProps.setProperty("textbefore",
                            "<p>Legend: items was found in the " +
                            "<span style='background:#ffc0c0'>left</span> " +
                            "and <span style='background: #c0ffc0'>right</span> " +
                            "knowledge base.</p>");
      htmlProps.setProperty("title", "Output of the Union function");
      htmlProps.setProperty("colorify", "origin");
      htmlProps.setProperty("left", "background: #ffc0c0");
      htmlProps.setProperty("right", "background: #c0ffc0");
      // The stream is closed in finally, so the file is released even if htmlFlush throws.
      FileOutputStream htmlOut = new FileOutputStream("test.html");
      try {
        ret.htmlFlush(htmlOut, htmlProps);
      }
      finally {
        htmlOut.close();
      }

      // This raw Map goes from an origin value to a colour name, so each lookup needs a cast to
      // String. Origin values other than left or right find no entry, and their items get no
      // color.
      Map colorMap = new HashMap();
      colorMap.put("left", "palegreen");
      colorMap.put("right", "pink");

      RelationIterator rit = ret.getRelations();
      while (rit.hasNext()) {
        Relation r = rit.nextRelation();
        // With the empty-string default, a relation without an origin looks up "", which is not in
        // the map, so it is left uncoloured.
        String orig = r.getProperty("origin", "");
        String color = (String) colorMap.get(orig);
        if (color != null) {
          // The color property is set on the merged base's own relations before the dot export
          // runs.
          r.setProperty("color", color);
        }

      }

      ConceptIterator cit = ret.getConcepts();
      while (cit.hasNext()) {
        Concept c = cit.nextConcept();
        // The one-argument getProperty feeds the lookup directly; if it yields null,
        // HashMap.get(null) finds no entry here and the concept stays uncoloured.
        String color = (String) colorMap.get(c.getProperty("origin"));
        if (color != null) c.setProperty("color", color);
      }

      System.out.println("Saving graph to testColored.dot...");

      Properties parameters = new Properties();

      // setup the file name for saving
      parameters.put("filename", "testColored.dot");

      // save to the file
      (new GraphViz()).saveKB(ret, parameters);

      System.out.println("Running dot to prepare testColored.ps...");
      // Runs the external dot program and has FileUtils save its output as testColored.ps.
      FileUtils.saveProcessOuputToFile("dot -Tps testColored.dot",
                                       "testColored.ps");

      AllOutputs allOutputs = new AllOutputs();
      // Exports kb with no disableDot call, unlike testOWL, which disables the dot output before
      // exporting.
      allOutputs.export(kb);

      System.out.println("***** Done.");
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
