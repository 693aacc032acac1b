/*
 * Loads a DAML wine ontology with system concepts, writes it as a GraphViz file test.dot, and then
 * runs the external dot program to render test.ps from it.
 */
package cz.alvidor.km.tests;

import cz.alvidor.km.io.DAML;
import cz.alvidor.km.io.GraphViz;
import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.utils.FileUtils;

import java.util.Properties;

/**
 * Main class to test DAML loading.
 *
 */
public class testDAML {

    /**
     * The main method which starts the testing.
     * @param args command-line arguments
     */
    public static void main(String[] args) {
        try {
            Properties parametersFS = new Properties();
            parametersFS.put("source", "file:testdata/wines.daml");
            parametersFS.put("system-concepts", "true");
            // System concepts are included, so the graph shows them along with the ontology's own
            // items.
            KnowledgeBase kb =  (new DAML()).loadKB(parametersFS);

            System.out.println("Saving graphs to test.dot...");
            Properties parameters = new Properties();
            parameters.put("filename", "test.dot");
            (new GraphViz()).saveKB(kb, parameters);

            System.out.println("Running dot to prepare test.ps...");
            // Needs the dot program on the command path; what the process prints to standard
            // output is saved as test.ps.
            FileUtils.saveProcessOuputToFile("dot -Tps test.dot", "test.ps");

            System.out.println("Done.");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
