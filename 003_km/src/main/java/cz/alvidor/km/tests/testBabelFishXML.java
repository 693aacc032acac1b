/*
 * Round-trip check of the BabelFish format: an RDF vocabulary is loaded with system concepts
 * through OwlRdfsJena, saved to testbf.xml, read back, and the original and reloaded knowledge
 * bases are compared with Diff.
 */
package cz.alvidor.km.tests;

import cz.alvidor.km.io.BabelFish;
import cz.alvidor.km.io.OwlRdfsJena;
import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.oper.Diff;

import java.util.Properties;

/**
 * Main class to test RDF Babel Fish serialization.
 *
 */
public class testBabelFishXML {

    /**
     * The main method which starts the testing.
     * @param args command-line arguments
     */
    public static void main(String[] args) {
        try {
            System.out.println("Preparing knowledge base...");
            Properties parametersFS = new Properties();
            parametersFS.put("source", "file:testdata/rel-vocab-20040308.rdf");
            parametersFS.put("system-concepts", "true");
            KnowledgeBase kb =  (new OwlRdfsJena()).loadKB(parametersFS);

            System.out.println("Saving graph to testbf.xml...");
            Properties parameters = new Properties();
            parameters.put("filename", "testbf.xml");
            (new BabelFish()).saveKB(kb, parameters);

            System.out.println("Loading graph from testbf.xml...");
            Properties parameters2 = new Properties();
            parameters2.put("filename", "testbf.xml");
            // The BabelFish loader is given the same filename key used for saving, not the source
            // key the other loaders use.
            KnowledgeBase kb2 = (new BabelFish()).loadKB(parameters2);

            System.out.println("***** Diff:");
            // Original first, reloaded second; if the round trip keeps every item, the diff should
            // contain no concepts.
            KnowledgeBase ret = Diff.processDiff(kb, kb2);
            System.out.println("***** /Diff");
            ret.textFlush(System.out);
            // Any concept left in the diff means the saved and reloaded KBs differ, and an error
            // line is printed.
            if (ret.getConcepts().hasNext()) {
                System.out.println("ERROR!!!!!!!!!!!!!!!!!! Non-epmty diff between saved and loaded kb!" );
            }

            System.out.println("Done.");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
