/*
 * Loads a DAML ontology through DAMLJena, prints it between marker lines, converts it with
 * DAML2Apollo, runs Apollo validation and saves the result as test.xml with the Apollo writer.
 * Transformation and validation act on the same object that is saved, so validation sees the
 * transformed base.
 */
package cz.alvidor.km.tests;

import cz.alvidor.km.io.Apollo;
import cz.alvidor.km.io.DAMLJena;
import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.trans.DAML2Apollo;

import java.util.Properties;

public class testTransDAML2ApolloInf
{ 
  public static void main(String[] args)
  {
    try
    {
      Properties parametersFS=new Properties();
      parametersFS.put("source", "file:testdata/Gentology-ont.daml");
      parametersFS.put("system-concepts", "true");
      KnowledgeBase kb = (new DAMLJena()).loadKB(parametersFS);
      
      System.out.println("OWL flush:");
      System.out.println("vvvvvvvvvvvvvvvvvvv");
      kb.textFlush(System.out);
      System.out.println("^^^^^^^^^^^^^^^^^^^");

      DAML2Apollo trans = new DAML2Apollo();
      trans.transform(kb);
      
      Apollo apollo = new Apollo();
      // If validation throws, the save is skipped and the outer catch prints the stack trace.
      apollo.validateKB(kb);

      System.out.println("Saving graphs to Apollo (test.xml)...");
      // create xml file
      
      Properties parameters=new Properties();
      // setup the file name for saving
      parameters.put("filename", "test.xml");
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
