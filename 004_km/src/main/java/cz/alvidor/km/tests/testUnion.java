/*
 * Loads two ontology files, merges them with the union operation, and prints both the first input
 * and the merged result as text. The merged base is then written as HTML, with shading taken from
 * the "origin" property of each item. The same "origin" values are used to set a "color" property
 * on every relation and concept before the base is saved as a GraphViz dot file. The dot file is
 * then passed to the external dot tool to make a PostScript file.
 */
package cz.alvidor.km.tests;

import cz.alvidor.km.io.Apollo;
import cz.alvidor.km.io.GraphViz;
import cz.alvidor.km.model.Concept;
import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.model.Relation;
import cz.alvidor.km.model.iterators.ConceptIterator;
import cz.alvidor.km.model.iterators.RelationIterator;
import cz.alvidor.km.oper.Union;
import cz.alvidor.km.utils.FileUtils;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Test of Union class.
 */
public class testUnion {


    /**
     * The constructor is protected, so the class only runs through its static main method.
     */
    protected testUnion() {
    }


    public static void main(String[] args) {
        try {
            // Filesystem
            Properties parametersFS = new Properties();
            // The same two settings are used for both loads, so the two bases are read the same
            // way before they are merged.
            parametersFS.put("source", "file:testdata/test-ontology.xml");
            parametersFS.put("system-concepts", "false");
            Apollo owlcon = new Apollo();
            KnowledgeBase kb = owlcon.loadKB(parametersFS);
            kb.textFlush(System.out);
            
            Properties parametersFS2 = new Properties();
            parametersFS2.put("source", "file:testdata/test-ontology2.xml");
            parametersFS2.put("system-concepts", "false");
            KnowledgeBase kb2 = new Apollo().loadKB(parametersFS2);
            
            System.out.println("***** Union:");
            // The messages printed before and after this call bracket any console output the merge
            // itself produces.
            KnowledgeBase ret = Union.processUnion(kb, kb2);

            System.out.println("***** /Union");
            ret.textFlush(System.out);
            
            System.out.println("Saving graph to test.html...");
            Properties htmlProps = new Properties();
            // "colorify" names the property whose value picks the style, and the "left" and
            // "right" keys give the CSS used for each of those values.
            htmlProps.setProperty("textbefore", "<p>Legend: items was found in the <span style='background:#ffc0c0'>left</span> and <span style='background: #c0ffc0'>right</span> knowledge base.</p>");
            htmlProps.setProperty("title", "Output of the Union function");
            htmlProps.setProperty("colorify", "origin");
            htmlProps.setProperty("left", "background: #ffc0c0");
            htmlProps.setProperty("right", "background: #c0ffc0");
            FileOutputStream htmlOut = new FileOutputStream("test.html");
            // The finally block closes the stream even when writing the HTML throws.
            try {
                ret.htmlFlush(htmlOut, htmlProps);
            } finally {
                htmlOut.close();
            }

                
            // Keys are the "origin" values "left" and "right". Any other value, or a missing one,
            // gets no color.
            Map colorMap = new HashMap();
            colorMap.put("left", "palegreen");
            colorMap.put("right", "pink");

            // Colorify relations
            RelationIterator rit = ret.getRelations();
            Relation r;
            while (rit.hasNext()) {
                r = rit.nextRelation();
                // The "" default means a relation with no origin looks up "", finds nothing, and
                // keeps its current color.
                String orig = r.getProperty("origin", "");
                String color = (String)colorMap.get(orig);
                if (color != null) r.setProperty("color", color);
            }
            
            // Colorify concepts
            ConceptIterator cit = ret.getConcepts();
            Concept c;
            while (cit.hasNext()) {
                c = cit.nextConcept();
                // This call has no default. A missing origin gives a null key, which the HashMap
                // also maps to no color.
                String color = (String)colorMap.get(c.getProperty("origin"));
                if (color != null) c.setProperty("color", color);
            }
            
            System.out.println("Saving graph to testColored.dot...");
            
            Properties parameters = new Properties();
            parameters.put("filename", "testColored.dot");
            GraphViz gv = new GraphViz();
        
            gv.saveKB(ret, parameters);

            System.out.println("Running dot to prepare testColored.ps...");
            
            // Needs the dot program on the system path, with the process output saved as
            // testColored.ps.
            FileUtils.saveProcessOuputToFile("dot -Tps testColored.dot", "testColored.ps");
            
            AllOutputs allOutputs = new AllOutputs();
            
            allOutputs.export(kb);
            
            System.out.println("***** Done.");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
