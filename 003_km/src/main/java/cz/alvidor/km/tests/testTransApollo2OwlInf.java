/*
 * Reads an Apollo ontology, prints it and applies the Apollo2Owl transformation to it. The same
 * knowledge base object is then written as OWL through OwlRdfsJena.
 */
package cz.alvidor.km.tests;

import cz.alvidor.km.io.Apollo;
import cz.alvidor.km.io.OwlRdfsJena;
import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.trans.Apollo2Owl;

import java.util.Properties;

public class testTransApollo2OwlInf
{ 
  public static void main(String[] args)
  {
    try
    { 
      Properties parametersFS=new Properties();
      parametersFS.put("source", "file:testdata/historical_architecture.xml");
      parametersFS.put("system-concepts", "true");
      // The filename entry is here because this same Properties object is later handed to saveKB.
      parametersFS.put("filename", "test_out_inf.owl");
      
      KnowledgeBase kb = (new Apollo()).loadKB(parametersFS);
      
      kb.textFlush(System.out);
      
      Apollo2Owl trans = new Apollo2Owl();
      trans.transform(kb);
      
      (new OwlRdfsJena()).saveKB(kb, parametersFS);
      
      System.out.println("Done.");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
