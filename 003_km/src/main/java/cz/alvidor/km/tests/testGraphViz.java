package cz.alvidor.km.tests;

import cz.alvidor.km.io.GraphViz;
import cz.alvidor.km.io.OwlRdfsJena;
import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.oper.Subset;
import cz.alvidor.km.utils.FileUtils;

import java.util.Properties;

/**
 * Loads SUMO, keeps only the non-system concepts, saves them as a dot file and then renders that
 * file with the external dot program.
 */
public class testGraphViz
{

  public static void main(String[] args)
  {
    try
    {
      System.out.println("Preparing knowledge base...");

      // information about knowledge base source is stored here
      Properties parametersFS=new Properties();
      parametersFS.put("source", "file:testdata/SUMO.owl");
      parametersFS.put("system-concepts", "false");

      // file-system argument is give to the method for base loading
      KnowledgeBase kb=(new OwlRdfsJena()).loadKB(parametersFS);
      // This dump shows the full loaded base, because the non-system subset is taken only after
      // it.
      kb.textFlush(System.out);

      // create a subset of the non-system concepts
      kb=cz.alvidor.km.oper.Subset.createNonSystemSubset(kb);

      System.out.println("Saving graphs to test.dot...");

      // create dot file
      Properties parameters=new Properties();

      // setup the file name for saving
      parameters.put("filename", "test.dot");

      // save to the file
      (new GraphViz()).saveKB(kb, parameters);


      // The command runs dot on test.dot, so it must come after saveKB has written that file, and
      // dot must be runnable from here.
      System.out.println("Running dot to prepare test.ps...");

      // run dot command
      FileUtils.saveProcessOuputToFile("dot -Tps test.dot", "test.ps");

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
