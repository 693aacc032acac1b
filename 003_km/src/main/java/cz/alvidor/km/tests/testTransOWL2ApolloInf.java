/*
 * Loads wine1.owl with system concepts kept and applies Owl2Apollo to it. It then narrows the base
 * to its non-system concepts and saves that subset through the Apollo writer to wine1_inf.xml.
 */
package cz.alvidor.km.tests;

import cz.alvidor.km.io.Apollo;
import cz.alvidor.km.io.OwlRdfsJena;
import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.oper.Subset;
import cz.alvidor.km.trans.Owl2Apollo;

import java.util.Properties;

public class testTransOWL2ApolloInf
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
      
      System.out.println("KB flush:");
      System.out.println("vvvvvvvvvvvvvvvvvvv");
      kb.textFlush(System.out);
      System.out.println("^^^^^^^^^^^^^^^^^^^");

      Owl2Apollo trans = new Owl2Apollo();
      trans.transform(kb);
      // The subset is taken after the transformation, so anything transform adds or changes is
      // filtered along with the loaded content; the result replaces kb.
      kb = Subset.createNonSystemSubset(kb);
      Apollo apollo = new Apollo();
      
      System.out.println("Saving graphs to Apollo (test.xml)...");
      Properties parameters=new Properties();
      
      // setup the file name for saving
      parameters.put("filename", "wine1_inf.xml");
      // The prefix wine_ is passed to the writer, whereas testMappingApollo passes an empty
      // prefix.
      parameters.put("prefix", "wine_");
      parameters.put("system-concepts", "true");
      apollo.saveKB(kb, parameters);

      System.out.println("Done.");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
