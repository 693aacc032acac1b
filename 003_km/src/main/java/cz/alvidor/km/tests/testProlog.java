package cz.alvidor.km.tests;

import cz.alvidor.km.io.OwlRdfsJena;
import cz.alvidor.km.io.Prolog;
import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.oper.Subset;

import java.util.Properties;

/**
 * Loads TestOntology.owl, keeps only the non-system concepts and saves them in Prolog form to
 * test.pl.
 */
public class testProlog
{

  public static void main(String[] args)
  {
    try
    {
      System.out.println("Preparing knowledge base...");

      // information about knowledge base source is stored here
      Properties parametersFS=new Properties();
      parametersFS.put("source", "file:testdata/TestOntology.owl");
      parametersFS.put("system-concepts", "false");

      // file-system argument is given to the method for base loading
      KnowledgeBase kb=(new OwlRdfsJena()).loadKB(parametersFS);

      // create a subset of the non-system concepts
      kb=cz.alvidor.km.oper.Subset.createNonSystemSubset(kb);

      // The v and ^ lines mark where the dump starts and ends, so it can be told apart from any
      // other console output.
      System.out.println("vvvvvvvvvvvvvvvvvvvvvv");
      kb.textFlush(System.out);
      System.out.println("^^^^^^^^^^^^^^^^^^^^^^");

      System.out.println("Saving graphs to test.pl...");

      // create pl file
      Properties parameters=new Properties();

      // setup the file name for saving
      parameters.put("filename", "test.pl");

      // save to the file
      (new Prolog()).saveKB(kb, parameters);

      System.out.println("Done.");

    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
