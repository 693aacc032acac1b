package cz.alvidor.km.io;

import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.utils.KMException;

import java.io.IOException;
import java.util.Properties;

/**
 * Save/load ontologies, interface. Class that implements this interface can be
 * used as load/save classes.
 *  
 */
public interface IoInterface {
    /** this operation supports load() */
    public static String SUPPORTS_LOAD = "load";

    /** this operation supports save() */
    public static String SUPPORTS_SAVE = "save";

    /** Load knowledge base */
    public KnowledgeBase loadKB(Properties parameters) throws IOException, KMException;

    /** Save knowledge base to the file (parameters may differ for each format) */
    public void saveKB(KnowledgeBase kb, Properties parameters) throws IOException, KMException;

    /**
     * Returns true if operation supports load or save
     * 
     * @return true if operation supports load/save, false otherwise
     */
    public boolean supports(String action);

}
