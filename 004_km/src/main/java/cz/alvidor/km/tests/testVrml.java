/*
 * Loads an ontology file, keeps only the part reached through subclass relations, and writes that
 * part to a VRML file.
 */
package cz.alvidor.km.tests;

import cz.alvidor.km.io.Apollo;
import cz.alvidor.km.io.Vrml;
import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.model.SubclassOf;
import cz.alvidor.km.oper.Subset;

import java.util.Properties;

public class testVrml {

    public static void main(String[] args) {
        try {
            // Filesystem
            Properties parametersFS = new Properties();
            parametersFS.put("source", "file:testdata/historical_architecture.xml");
            parametersFS.put("system-concepts", "false");
            Apollo owlcon = new Apollo();
            KnowledgeBase kb = owlcon.loadKB(parametersFS);
            kb.setName("SUMO");
        
            // The subset replaces kb, so the VRML writer only gets the concepts and relations that
            // the SubclassOf filter keeps.
            kb = Subset.createSubsetByRelation(kb, SubclassOf.class);
            
            System.out.println("Saving graphs to test.xml...");
            
            Properties parameters = new Properties();
            // The file name is taken from this parameter.
            parameters.put("filename", "test.wrl");
            Vrml vrml = new Vrml();
        
            vrml.saveKB(kb, parameters);
            
            System.out.println("Done.");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
