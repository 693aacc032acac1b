/*
 * Loads SUMO.owl without system concepts, names the base SUMO and keeps its subclass relations via
 * Subset. It saves that subset in the Prefuse format to a file under various/prefuse, then prints
 * the command that launches the radial graph demo. Any exception is printed and ends the run.
 */
package cz.alvidor.km.tests;

import cz.alvidor.km.io.Owl;
import cz.alvidor.km.io.Prefuse;
import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.model.SubclassOf;
import cz.alvidor.km.oper.Subset;

import java.util.Properties;

public class testPrefuse {
    public static void main(String[] args) {
        try {
            Properties parametersFS = new Properties();
            parametersFS.put("source", "file:testdata/SUMO.owl");
            parametersFS.put("system-concepts", "false");
            KnowledgeBase kb = new Owl().loadKB(parametersFS);
            kb.setName("SUMO");
            // kb is replaced by the SubclassOf subset, so only that subset reaches saveKB.
            kb = Subset.createSubsetByRelation(kb, SubclassOf.class);

            System.out.println("Saving graphs to test.xml...");
            Properties parameters = new Properties();
            parameters.put("filename", "various/prefuse/build/etc/terror.xml");
            new Prefuse().saveKB(kb, parameters);
            System.out.println("Run java -cp demos.jar:prefuse.jar:prefusex.jar edu.berkeley.guir.prefuse.demos.RadialGraphDemo");
            System.out.println("Done.");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
