/*
 * Loads wine.owl without system concepts, exports it through AllOutputs with the dot output
 * disabled, then saves it back as OWL.
 */
package cz.alvidor.km.tests;

import cz.alvidor.km.io.OwlRdfsJena;
import cz.alvidor.km.model.KnowledgeBase;

import java.util.Properties;

public class testOwlRdfsJena {
    public static void main(String[] args) {
        try {
            Properties parametersFS = new Properties();
            parametersFS.put("source", "file:testdata/wine.owl");
            // The load properties also carry filename, so reusing them in saveKB below writes
            // test_out.owl.
            parametersFS.put("filename","test_out.owl");
            parametersFS.put("system-concepts", "false");
            KnowledgeBase kb = new OwlRdfsJena().loadKB(parametersFS);

            Properties parameters = new Properties();
            parameters.put("filename", "test.dot");
            parameters.put("system-concepts", "true");
            AllOutputs allOutputs = new AllOutputs();
            allOutputs.disableDot();
            allOutputs.export(kb);

            new OwlRdfsJena().saveKB(kb, parametersFS);
            
            System.out.println("Done.");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
