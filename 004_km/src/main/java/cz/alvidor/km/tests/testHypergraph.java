/*
 * Loads SUMO.owl with system concepts and narrows it to subclass relations via Subset. It then
 * prints the result as text and saves it in the Hypergraph format to various/hypergraph/test.xml,
 * to be viewed from the applet page it names. Any exception is printed and ends the run.
 */
package cz.alvidor.km.tests;

import cz.alvidor.km.io.Hypergraph;
import cz.alvidor.km.io.Owl;
import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.model.SubclassOf;
import cz.alvidor.km.oper.Subset;

import java.util.Properties;

public class testHypergraph {
    public static void main(String[] args) {
        try {
            Properties parametersFS = new Properties();
            parametersFS.put("source", "file:testdata/SUMO.owl");
            parametersFS.put("system-concepts", "true");
            KnowledgeBase kb = new Owl().loadKB(parametersFS);

            // The reduced base replaces kb, so both the text dump and the save see only the
            // SubclassOf subset.
            kb = Subset.createSubsetByRelation(kb, SubclassOf.class);
                
            kb.textFlush(System.out);
            System.out.println("Saving graphs to test.xml...");
            Properties parameters = new Properties();
            parameters.put("filename", "various/hypergraph/test.xml");
            new Hypergraph().saveKB(kb, parameters);
            System.out.println("View the various/hypergraph/appletTest.html in Java-enabled browser.");
            System.out.println("Done.");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
