/*
 * Writes a knowledge base to an HTML file, and loading throws NotImplementedException. saveKB
 * opens the file named by the filename parameter, builds a fixed set of display options, passes
 * both to the knowledge base's htmlFlush and then closes the writer.
 */
package cz.alvidor.km.io;

import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.utils.KMException;
import cz.alvidor.km.utils.NotImplementedException;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;

/**
 * Save results to the HTML
 * <p>
 * Parameters: filename
 *  
 */
public class HTML implements IoInterface {

    /**
     * @see cz.alvidor.km.io.IoInterface#loadKB(java.util.Properties)
     */
    public KnowledgeBase loadKB(Properties parameters)
            throws IOException, KMException {
        throw new NotImplementedException();
    }

    /**
     * @see cz.alvidor.km.io.IoInterface#saveKB(cz.alvidor.km.model.KnowledgeBase,
     *         java.util.Properties)
     */
    public void saveKB(KnowledgeBase kb, Properties parameters)
            throws IOException, KMException {
        String filename = parameters.getProperty("filename");
        PrintWriter pw = new PrintWriter(new FileWriter(filename));

        // The legend spans in textafter repeat the backgrounds set for left and right, so a change
        // to one should be copied to the other.
        Properties hp = new Properties();
        hp.setProperty("textafter",
                "<p>Legend: items was found in " + "the "
                        + "<span style='background: #ffc0c0'>" + "left" + "</span> and "
                        + "<span style='background: #c0ffc0'>" + "right" + "</span> " + "knowledge base." + "</p>");
        hp.setProperty("title", "Output of the Diff function");
        hp.setProperty("colorify", "origin");
        hp.setProperty("left", "background: #ffc0c0");
        hp.setProperty("right", "background: #c0ffc0");

        // The caller's parameters supply only the filename, and all display options come from the
        // fixed set built above.
        kb.htmlFlush(pw, hp);
        pw.close();
    }

    /**
     * @see cz.alvidor.km.io.IoInterface#supports(java.lang.String)
     */
    public boolean supports(String action) {
        // Only the save action is reported. A null action throws NullPointerException because
        // equals is called on it.
        if (action.equals(IoInterface.SUPPORTS_SAVE))
            return true;

        return false;
    }

}
