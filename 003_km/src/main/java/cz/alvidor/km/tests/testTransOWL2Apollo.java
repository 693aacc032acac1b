/*
 * Loads a small OWL ontology with OwlRdfsJena, prints it between marker lines and saves it
 * unchanged through the Apollo writer to wine1.xml, with no transformation or validation step in
 * between.
 */
package cz.alvidor.km.tests;

import cz.alvidor.km.io.Apollo;
import cz.alvidor.km.io.OwlRdfsJena;
import cz.alvidor.km.model.KnowledgeBase;

import java.util.Properties;

public class testTransOWL2Apollo
{
  /**
   * The class is used through its static main.
   */
  protected testTransOWL2Apollo()
  {
  }
  public static void main(String[] args)
  {
    try
    {
      Properties parametersFS=new Properties();
      parametersFS.put("source", "file:testdata/TrivialOntology.owl");
      parametersFS.put("system-concepts", "false");
      // The nameparsing option goes to loadKB only; the save call gets its own Properties object.
      parametersFS.put("nameparsing", "#");

      KnowledgeBase kb = (new OwlRdfsJena()).loadKB(parametersFS);
      
      System.out.println("OWL flush:");
      System.out.println("vvvvvvvvvvvvvvvvvvv");
      kb.textFlush(System.out);
      System.out.println("^^^^^^^^^^^^^^^^^^^");
      
      Apollo apollo = new Apollo();

      System.out.println("Saving graphs to Apollo (test.xml)...");

      // create xml file
      Properties parameters=new Properties();
      
      // setup the file name for saving
      parameters.put("filename", "wine1.xml");
      // system-concepts is false for saving as it was for loading, so both ends of the conversion
      // use the same setting.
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
