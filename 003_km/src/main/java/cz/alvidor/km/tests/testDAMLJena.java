/*
 * Loads a DAML ontology through the Jena-based DAML reader with system concepts, writes it as
 * GraphViz test.dot, and runs the external dot program to render it as test.gif.
 */
package cz.alvidor.km.tests;

import cz.alvidor.km.io.DAMLJena;
import cz.alvidor.km.io.GraphViz;
import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.utils.FileUtils;

import java.util.Properties;

/**
 * Main class to test Gentology.
 *
 */
public class testDAMLJena {

    /**
     * The main method which starts the testing.
     * @param args command-line arguments
     */
    public static void main(String[] args) {
        try {
            Properties parametersFS = new Properties();
            parametersFS.put("source", "file:testdata/Gentology-ont.daml");
            parametersFS.put("system-concepts", "true");
            // The KB keeps system concepts, so they appear in the rendered graph.
            KnowledgeBase kb =  (new DAMLJena()).loadKB(parametersFS);
            Properties parameters = new Properties();
            parameters.put("filename", "test.dot");
            System.out.println("Saving graphs to test.dot...");
            (new GraphViz()).saveKB(kb, parameters);
            System.out.println("Running dot to prepare test.gif...");
            // The GIF image comes from the standard output of dot -Tgif, which must be on the
            // command path.
            FileUtils.saveProcessOuputToFile("dot -Tgif test.dot", "test.gif");
            System.out.println("Done.");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
