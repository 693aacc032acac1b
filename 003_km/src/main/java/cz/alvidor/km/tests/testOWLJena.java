package cz.alvidor.km.tests;

import cz.alvidor.km.io.GraphViz;
import cz.alvidor.km.io.OwlJena;
import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.utils.FileUtils;

import java.util.Properties;

/**
 * Loads SUMO with OwlJena, including system concepts, saves it as test.dot and renders a GIF from
 * it with dot.
 */
public class testOWLJena
{

  public static void main(String[] args)
  {
    try
    {
      // information about knowledge base source is stored here
      Properties parametersFS=new Properties();
      parametersFS.put("source", "file:testdata/SUMO.owl");
      parametersFS.put("system-concepts", "true");

      // file-system argument is give to the method for base loading
      KnowledgeBase kb=(new OwlJena()).loadKB(parametersFS);

      // create dot file
      Properties parameters=new Properties();

      // setup the file name for saving
      parameters.put("filename", "test.dot");

      System.out.println("Saving graphs to test.dot...");

      // save to the file
      (new GraphViz()).saveKB(kb, parameters);

      // dot reads the test.dot file written just above, so this step must follow saveKB and needs
      // dot to be runnable.
      System.out.println("Running dot to prepare test.gif...");

      // run dot command
      FileUtils.saveProcessOuputToFile("dot -Tgif test.dot", "test.gif");

      System.out.println("Done.");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
