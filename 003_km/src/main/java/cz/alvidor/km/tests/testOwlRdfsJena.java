package cz.alvidor.km.tests;

import cz.alvidor.km.io.OwlRdfsJena;
import cz.alvidor.km.model.KnowledgeBase;

import java.util.Properties;

/**
 * Loads univ.owl, exports it through AllOutputs without dot, and then saves it back as OWL.
 */
public class testOwlRdfsJena
{
  public static void main(String[] args)
  {
    try
    {
      // information about knowledge base source is stored here
      Properties parametersFS=new Properties();
      parametersFS.put("source", "file:testdata/univ.owl");
      // parametersFS is used both to load and for the final saveKB. That save takes its output
      // name, test_out.owl, from here.
      parametersFS.put("filename", "test_out.owl");
      parametersFS.put("system-concepts", "false");

      // file-system argument is give to the method for base loading
      KnowledgeBase kb=(new OwlRdfsJena()).loadKB(parametersFS);


      Properties parameters=new Properties();

      // setup the file name for saving
      parameters.put("filename", "test.dot");
      parameters.put("system-concepts", "true");


      // export to all outputs except dot
      AllOutputs allOutputs = new AllOutputs();
      allOutputs.disableDot();
      allOutputs.export(kb);


      (new OwlRdfsJena()).saveKB(kb, parametersFS);

      System.out.println("Done.");

    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
