/*
 * Walks a directory tree depth-first and records it as a concept hierarchy. loadKB reads the root
 * path and the onlyDirs flag. processFile then adds one concept for each visited path and links it
 * to its parent's concept with SubclassOf before it recurses into the children. Hidden entries are
 * skipped, and plain files are skipped too when onlyDirs is set.
 */
package cz.alvidor.km.io;

import cz.alvidor.km.model.Concept;
import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.model.SubclassOf;
import cz.alvidor.km.utils.KMException;
import cz.alvidor.km.utils.NotImplementedException;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Properties;

/**
 *
 * Loads the whole directory structure below a given directory into 
 * the current KB.  
 */

public class FileSystem implements IoInterface {

    public static final String NS = "filesystem";
    /**
     * Set from the "onlyDirs" parameter at the start of every load.
     */
    protected boolean onlyDirs = false;

    public FileSystem() {
        super();
    }



    public void saveKB(KnowledgeBase kb, Properties parameters) 
    	throws IOException, KMException {
        throw new NotImplementedException();
    }

    public KnowledgeBase loadKB(Properties parameters) 
		throws IOException, KMException  {    
        KnowledgeBase kb = new KnowledgeBase();
        // Every path concept lives in this namespace, which is registered as a system namespace.
        kb.addSystemNamespace(NS);
        // The "root" parameter must be present; if it is missing, calling toString on null throws
        // a NullPointerException.
        File root = new File(parameters.get("root").toString());
        Object onlyDirsParam = parameters.get("onlyDirs"); 
        // Only the exact, case-sensitive string "true" turns the flag on; any other value, or no
        // value, leaves it false.
        onlyDirs = onlyDirsParam != null
            && onlyDirsParam.toString().equals("true");
        processFile(kb, null, root);
        return kb;
    }

    
    protected void processFile(final KnowledgeBase kb, 
                               final Concept parentConcept, 
                               final File dir) {
        System.out.println("Processing " + dir.getAbsolutePath());
        // The absolute path gives each concept a distinct name, while the caption is only the last
        // path element, so /a/b gets caption b.
        Concept thisDir = new Concept(NS, dir.getAbsolutePath());
        thisDir.setCaption(dir.getName());
        kb.addConcept(thisDir);
        if (parentConcept != null) {
            kb.addRelation(new SubclassOf(thisDir, parentConcept));
        }
        if (dir.isDirectory()) {
            // The filter reads the onlyDirs field that loadKB set before the walk began.
            File[] subdirs = dir.listFiles(new FileFilter() {
                public boolean accept(File pathname) {
                    if (onlyDirs && pathname.isFile()) {
                        return false;
                    } else {
                        return !pathname.isHidden();
                    }
                }
            });
            // listFiles returns null when the directory cannot be read, and that simply ends this
            // branch.
            if (subdirs != null) {
                for (int i = 0; i < subdirs.length; i++) {
                    processFile(kb, thisDir, subdirs[i]);
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see cz.alvidor.km.io.IoInterface#supports(java.lang.String)
     */
    public boolean supports(final String action) {
        if (action.equals("load")) {
            return true;
        }
        return false;
    }
}
