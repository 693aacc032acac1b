package cz.alvidor.km.tests;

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
 * Writes a knowledge base in every format that supports saving, each to a file named by the
 * prefix (default "test") and the format's suffix, then runs dot on the GraphViz file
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
                new Prefuse(), new Vrml(), new BabelFish(), new GraphViz(), new OwlRdfsJena() };
        String[] suffixes = { ".txt", ".html", ".pl", "-hypergraph.xml", "-prefuse.xml", ".wrl",
                "-babelfish.xml", ".dot", ".owl" };
        for (int i = 0; i < formats.length; i++) {
            if (!formats[i].supports(IoInterface.SUPPORTS_SAVE)) continue;
            Properties parameters = new Properties();
            parameters.setProperty("filename", prefix + suffixes[i]);
            System.out.println("Saving " + prefix + suffixes[i] + "...");
            formats[i].saveKB(kb, parameters);
        }
        if (doDot) {
            System.out.println("Running dot to prepare " + prefix + ".ps...");
            FileUtils.saveProcessOuputToFile("dot -Tps " + prefix + ".dot", prefix + ".ps");
        }
    }
}
