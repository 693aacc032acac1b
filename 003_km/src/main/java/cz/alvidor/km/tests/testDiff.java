/*
 * Compares the informed and uninformed Owl2Apollo outputs for SUMO, files written to the working
 * directory by the AubiDisertace tests, prints the difference and exports it through AllOutputs.
 */
package cz.alvidor.km.tests;

import cz.alvidor.km.io.Apollo;
import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.oper.Diff;

import java.util.Properties;

/**
 * Main class to test Diff.
 *
 */
public class testDiff {
    /**
     * The main method which starts the testing.
     * @param args command-line arguments
     */
    public static void main(String[] args) {
        try {
            System.out.println("Loading left file...");
            Properties parametersFS = new Properties();
            // Left side: the informed output, read without system concepts.
            parametersFS.put("source", "file:disoutOwl2ApolloSUMOInf.xml");
            parametersFS.put("system-concepts", "false");
            KnowledgeBase kb1 =  (new Apollo()).loadKB(parametersFS);

            System.out.println("Loading right file...");
            Properties parametersFS2 = new Properties();
            parametersFS2.put("source", "file:testdata/gov.xml");
            // A second put on the same key replaces the first value, so the right side is read
            // from the uninformed SUMO file.
            parametersFS2.put("source", "file:disoutOwl2ApolloSUMOUninf.xml");
            parametersFS2.put("system-concepts", "false");
            KnowledgeBase kb2 =  (new Apollo()).loadKB(parametersFS2);
            System.out.println("***** Diff:");
            // Informed KB is the left operand and uninformed the right one, the reverse of the
            // order used in AubiDisertace.
            KnowledgeBase kb = Diff.processDiff(kb1, kb2);
            System.out.println("***** /Diff");
            kb.textFlush(System.out);

            AllOutputs allOutputs = new AllOutputs();
            allOutputs.export(kb);

            System.out.println("***** Done.");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
