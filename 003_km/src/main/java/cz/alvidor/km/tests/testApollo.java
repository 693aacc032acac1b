/*
 * Loads an Apollo test ontology without system concepts, prints it and exports it through
 * AllOutputs with default settings, then loads test.xml from the working directory and prints the
 * difference between the two knowledge bases.
 */
package cz.alvidor.km.tests;

import cz.alvidor.km.io.Apollo;
import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.oper.Diff;

import java.util.Properties;

/**
 * Main class to test Apollo.
 *
 */
public class testApollo {

    /**
     * The main method which starts the testing.
     * @param args command-line arguments
     */
    public static void main(String[] args) {
        try {
            Properties parametersFS = new Properties();
            parametersFS.put("source", "file:testdata/historical_architecture.xml");
            parametersFS.put("system-concepts", "false");
            KnowledgeBase kb =  (new Apollo()).loadKB(parametersFS);

            // Dumps the whole loaded KB as text to standard output before exporting it.
            kb.textFlush(System.out);
            AllOutputs allOutputs = new AllOutputs();
            allOutputs.export(kb);

            Properties parametersFS2 = new Properties();
            parametersFS2.put("source", "file:test.xml");
            parametersFS2.put("system-concepts", "false");
            KnowledgeBase kb2 =  (new Apollo()).loadKB(parametersFS2);
            System.out.println("***** Diff:");
            // The first KB is the left operand and test.xml the right one; the diff result is
            // printed after the markers.
            KnowledgeBase kbDiff = Diff.processDiff(kb,kb2);
            System.out.println("***** /Diff");
            System.out.println();
            System.out.println("============= RESULTS =============");
            System.out.println();
            kbDiff.textFlush(System.out);

            System.out.println("Done.");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
