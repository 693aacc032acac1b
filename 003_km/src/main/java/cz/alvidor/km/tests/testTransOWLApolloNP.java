/*
 * Loads wine1.owl with system concepts and keeps only its non-system subset. It then prints that
 * subset and saves it through the Apollo writer to testOnto_sc.xml, with no transformation step.
 */
package cz.alvidor.km.tests;

import cz.alvidor.km.io.Apollo;
import cz.alvidor.km.io.OwlRdfsJena;
import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.oper.Subset;

import java.util.Properties;

public class testTransOWLApolloNP
{
  public static void main(String[] args)
  {
    try
    {
      Properties parametersFS=new Properties();
      parametersFS.put("source", "file:testdata/wine1.owl");
      parametersFS.put("system-concepts", "true");
      parametersFS.put("nameparsing", "#");

      KnowledgeBase kb = (new OwlRdfsJena()).loadKB(parametersFS);
      // Taking the subset right after loading means the printed text and the saved file both show
      // the subset, not the full load.
      kb = Subset.createNonSystemSubset(kb);
      System.out.println("OWL flush:");
      System.out.println("vvvvvvvvvvvvvvvvvvv");
      kb.textFlush(System.out);
      System.out.println("^^^^^^^^^^^^^^^^^^^");

      Apollo apollo = new Apollo();

      System.out.println("Saving graphs to Apollo (test.xml)...");

      // create xml file
      Properties parameters=new Properties();
      
      // setup the file name for saving
      parameters.put("filename", "testOnto_sc.xml");
      // Saving passes system-concepts as false although loading passed true; the two Properties
      // objects are independent, one per call.
      parameters.put("system-concepts", "false");
      // save to the file
      apollo.saveKB(kb, parameters);

      System.out.println("Done.");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
