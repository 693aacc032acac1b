package cz.alvidor.km.tests;

import cz.alvidor.km.io.Apollo;
import cz.alvidor.km.io.BabelFish;
import cz.alvidor.km.io.GraphViz;
import cz.alvidor.km.io.HTML;
import cz.alvidor.km.io.Hypergraph;
import cz.alvidor.km.io.IoInterface;
import cz.alvidor.km.io.OwlRdfsJena;
import cz.alvidor.km.io.Prefuse;
import cz.alvidor.km.io.Prolog;
import cz.alvidor.km.io.Text;
import cz.alvidor.km.io.Vrml;
import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.utils.FileUtils;
import cz.alvidor.km.utils.KMException;

import java.io.IOException;
import java.util.Properties;

/**
 * Writes a knowledge base in every format that supports saving and can hold it, each to a file named by the
 * prefix (default "test") and the format's suffix (Apollo XML last, in prefix.xml, as its save
 * classifies the base first), then runs dot on the GraphViz file
 * (prefix.dot to prefix.ps) unless disabled.
 */
public class AllOutputs {
    protected String prefix;
    protected boolean doDot = true;

    public AllOutputs() {
        this("test");
    }

    public AllOutputs(String prefix) {
        this.prefix = prefix;
    }

    public void disableDot() {
        doDot = false;
    }

    public void export(KnowledgeBase kb) throws IOException, KMException {
        IoInterface[] formats = { new Text(), new HTML(), new Prolog(), new Hypergraph(),
                new Prefuse(), new Vrml(), new BabelFish(), new GraphViz(), new OwlRdfsJena(), new Apollo() };
        String[] suffixes = { ".txt", ".html", ".pl", "-hypergraph.xml", "-prefuse.xml", ".wrl",
                "-babelfish.xml", ".dot", ".owl", ".xml" };
        for (int i = 0; i < formats.length; i++) {
            if (!formats[i].supports(IoInterface.SUPPORTS_SAVE)) continue;
            Properties parameters = new Properties();
            parameters.setProperty("filename", prefix + suffixes[i]);
            System.out.println("Saving " + prefix + suffixes[i] + "...");
            try {
                formats[i].saveKB(kb, parameters);
            } catch (Exception e) {
                // a format that cannot hold this base (e.g. OWL and names that are no URIs)
                System.out.println("Unable to save " + prefix + suffixes[i] + ": " + e.getMessage());
            }
        }
        if (doDot) {
            System.out.println("Running dot to prepare " + prefix + ".ps...");
            FileUtils.saveProcessOuputToFile("dot -Tps " + prefix + ".dot", prefix + ".ps");
        }
    }
}
