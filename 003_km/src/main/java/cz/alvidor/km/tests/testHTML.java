/*
 * Loads two knowledge bases from test ontology files with the Apollo reader, computes their
 * difference with Diff.processDiff and writes the result as an HTML page to test.html. The HTML
 * properties set a page title, a legend placed before the output and, with colorify set to origin,
 * a style for each of the values left and right. The left and right styles repeat the colours
 * written into the legend, so changing one means changing the other to keep the page and legend in
 * agreement.
 */
package cz.alvidor.km.tests;

import cz.alvidor.km.io.Apollo;
import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.oper.Diff;

import java.io.FileOutputStream;
import java.util.Properties;

public class testHTML {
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


      // information about knowledge base source is stored here
      Properties parametersFS2 = new Properties();
      parametersFS2.put("source", "file:testdata/test-ontology2.xml");
      parametersFS2.put("system-concepts", "false");
      // file-system argument is give to the method for base loading
      KnowledgeBase kb2 = new Apollo().loadKB(parametersFS2);

      System.out.println("***** Diff:");
      // kb is passed first and kb2 second, and the legend calls these the left and right base.
      KnowledgeBase ret = Diff.processDiff(kb, kb2);
      System.out.println("***** /Diff");

      Properties htmlProps = new Properties();
      htmlProps.setProperty("textbefore",
                            "<p>Legend: items was found in the " +
                            "<span style='background: #ffc0c0'>left</span> " +
                            "and " +
                            "<span style='background: #c0ffc0'>right</span> " +
                            "knowledge base.</p>");
      htmlProps.setProperty("title", "Output of the Diff function");
      htmlProps.setProperty("colorify", "origin");
      htmlProps.setProperty("left", "background: #ffc0c0");
      htmlProps.setProperty("right", "background: #c0ffc0");

      // The stream is closed in finally, so test.html is released even when htmlFlush throws; the
      // exception then reaches the outer catch and its stack trace is printed.
      FileOutputStream htmlOut = new FileOutputStream("test.html");
      try {
        ret.htmlFlush(htmlOut, htmlProps);
      }
      finally {
        htmlOut.close();
      }

      System.out.println("Done.");

    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
