package cz.alvidor.km.tests;

import cz.alvidor.km.io.Apollo;
import cz.alvidor.km.io.OwlRdfsJena;
import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.oper.Diff;

import java.util.Properties;

/**
 * Round trip: loads wine.owl, saves it as Apollo XML, reloads that file and diffs the two bases.
 */
public class testMappingApollo
{
  public static void main(String[] args)
  {
    try
    {
      // information about knowledge base source is stored here
      Properties parametersFS=new Properties();
      parametersFS.put("source", "file:testdata/wine.owl");
      parametersFS.put("system-concepts", "true");

      // file-system argument is give to the method for base loading
      KnowledgeBase kb=(new OwlRdfsJena()).loadKB(parametersFS);
      kb.textFlush(System.out);

      // A failed save is printed and ends the run, so a missing or stale test.xml is never
      // reloaded.
      try
      {
        System.out.println("Saving graphs to Apollo (test.xml)...");

        // create xml file
        Apollo apollo = new Apollo();
        // Classification and validation act on kb itself, and this same kb is the left side of the
        // later diff.
        apollo.classifyKBByMapping(kb);
        apollo.validateKB(kb);
        Properties parameters=new Properties();

        // setup the file name for saving
        parameters.put("filename", "test.xml");
        parameters.put("prefix", "");

        // save to the file
        apollo.saveKB(kb, parameters);

      }
      catch (Exception e)
      {
        e.printStackTrace();
        return;
      }

      // file-system argument is give to the method for base loading
      Properties parametersFS2=new Properties();
      // This reads the file that apollo.saveKB wrote above.
      parametersFS2.put("source", "file:test.xml");
      parametersFS2.put("system-concepts", "false");
      KnowledgeBase kb2=(new Apollo()).loadKB(parametersFS2);

      System.out.println("***** Diff:");
      KnowledgeBase kbDiff = cz.alvidor.km.oper.Diff.processDiff(kb, kb2);
      System.out.println("***** /Diff");

      System.out.println();
      System.out.println("============= RESULTS =============");
      System.out.println();

      kbDiff.textFlush(System.out);

      System.out.println("Done.");

    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

  }
}
