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
 * class to load KnowledgeBase from FileSystem
 *
 */
public class FileSystem implements IoInterface {

    public static final String NS = "filesystem";
    /**
     * Set from the "onlyDirs" parameter at the start of every load.
     */
    protected boolean onlyDirs = false;

    /**
     * save KnowledgeBase to the target (typically filename)
     */
    public void saveKB(KnowledgeBase kb, Properties parameters)
        throws IOException, KMException {
        throw new NotImplementedException();
    }

    /**
     * Load KnowledgeBase from FileSystem
     */
    public KnowledgeBase loadKB(Properties parameters)
        throws IOException, KMException {
        KnowledgeBase kb = new KnowledgeBase();
        kb.addSystemNamespace(NS);
        // "source" as the designer's From module passes it; testFiles names it "root"
        File root = new File(parameters.getProperty("root", parameters.getProperty("source")));
        Object onlyDirsParam = parameters.get("onlyDirs");
        // Only the exact lowercase text "true" enables directory-only mode.
        onlyDirs = onlyDirsParam != null && onlyDirsParam.toString().equals("true");
        // The root has no parent, so no relation is created for it.
        processFile(kb, null, root);
        return kb;
    }

    /**
     * create FS concept and call this on its children
     */
    protected void processFile(KnowledgeBase kb, Concept parentConcept, File dir) {
        System.out.println("Processing "+dir.getAbsolutePath());
        // The absolute path makes the name unique per file. The caption keeps only the last path
        // component.
        Concept thisDir = new Concept(NS, dir.getAbsolutePath());
        thisDir.setCaption(dir.getName());
        kb.addConcept(thisDir);
        if (parentConcept != null)
            kb.addRelation(new SubclassOf(thisDir, parentConcept));
        if (dir.isDirectory()) {
            File[] subdirs = dir.listFiles(new FileFilter(){
                public boolean accept(File pathname) {
                    // Hidden entries are always skipped. In directory-only mode, plain files are
                    // skipped as well.
                    if (onlyDirs && pathname.isFile()) return false;
                    return !pathname.isHidden();
                }
            });
            // listFiles returns null when the directory cannot be read, and such a directory is
            // then left without children.
            if (subdirs != null) {
                for (int i=0 ; i<subdirs.length ; i++) {
                    processFile(kb, thisDir, subdirs[i]);
                }
            }
        }
    }

    /**
     *
     * @return true iff the specified action is supported
     */
    public boolean supports(String action) {
        return (action.equals("load"));
    }

}
