/*
 * Saves a knowledge base as plain text by having KnowledgeBase.textFlush write into a file;
 * loading is not implemented.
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
 * This is the simple interface which outputs the knowledge base to (plain) text files.
 */
public class Text implements IoInterface {

    public KnowledgeBase loadKB(Properties parameters) throws IOException, KMException {
        throw new NotImplementedException();
    }

    /**
     * Unlike in Prefuse, the filename parameter has no default. The writer is closed once
     * textFlush returns.
     */
    public void saveKB(KnowledgeBase kb, Properties parameters) throws IOException, KMException {
        String filename = parameters.getProperty("filename");
        PrintWriter pw = new PrintWriter(new FileWriter(filename));
        kb.textFlush(pw);
        pw.close();
    }

    public boolean supports(String action) {
        return action.equals("save");
    }
}
