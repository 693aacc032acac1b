package cz.alvidor.km.tests;

import cz.alvidor.km.io.Owl;
import cz.alvidor.km.io.Prefuse;
import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.model.SubclassOf;
import cz.alvidor.km.oper.Subset;

import java.util.Properties;

/**
 * Loads SUMO, keeps only its SubclassOf subset and saves that subset as Prefuse XML, to be viewed
 * with the demo printed at the end.
 */
public class testPrefuse
{

  public static void main(String[] args)
  {
    try
    {
      // information about knowledge base source is stored here
      Properties parametersFS=new Properties();
      parametersFS.put("source", "file:testdata/SUMO.owl");
      parametersFS.put("system-concepts", "false");

      // file-system argument is give to the method for base loading
      KnowledgeBase kb=(new Owl()).loadKB(parametersFS);

      kb.setName("SUMO");

      kb = Subset.createSubsetByRelation(kb,SubclassOf.class);

      System.out.println("Saving graphs to test.xml...");

      // create xml file
      Properties parameters=new Properties();

      // setup the file name for saving
      parameters.put("filename", "various/prefuse/build/etc/terror.xml");

      // save to the file
      (new Prefuse()).saveKB(kb, parameters);
      // The classpath uses ':' as its separator, so the printed command works as written only in
      // Unix-like shells.
      System.out.println("Run java -cp demos.jar:prefuse.jar:prefusex.jar edu.berkeley.guir.prefuse.demos.RadialGraphDemo");

      System.out.println("Done.");

    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
