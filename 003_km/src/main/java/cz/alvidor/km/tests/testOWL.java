package cz.alvidor.km.tests;

import cz.alvidor.km.io.Owl;
import cz.alvidor.km.model.KnowledgeBase;

import java.util.Properties;

/**
 * Loads SUMO with the Owl reader, names it and exports it through AllOutputs with the dot output
 * turned off.
 */
public class testOWL
{
  public static void main(String[] args)
  {
    try
    {
      // information about knowledge base source is stored here
      Properties parametersFS=new Properties();
      parametersFS.put("source", "file:testdata/SUMO.owl");
      parametersFS.put("system-concepts", "false");

      // file-system argument is given to the method for base loading
      KnowledgeBase kb=(new Owl()).loadKB(parametersFS);
      kb.setName("SUMO");

      AllOutputs allOutputs = new AllOutputs();
      allOutputs.disableDot();
      allOutputs.export(kb);

      System.out.println("Done.");

    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
