/*
 * Loads a directory tree as a knowledge base through the FileSystem reader and exports it through
 * AllOutputs; the first argument names the root directory and the second the onlyDirs flag.
 */
package cz.alvidor.km.tests;

import cz.alvidor.km.io.FileSystem;
import cz.alvidor.km.model.KnowledgeBase;

import java.io.File;
import java.util.Properties;

/**
 * Main class to test loading of the file system.
 *
 */
public class testFiles {

    /**
     * The main method which starts the testing.
     * @param args command-line arguments
     */
    public static void main(String[] args) {
        try {
            Properties parametersFS = new Properties();
            // With no arguments the current working directory is the root.
            String root = (new File(".")).getAbsolutePath();
            if (args.length > 0) {
                root = (new File(args[0])).getAbsolutePath();
            }
            // Default "false"; a second argument is passed through unchanged as the onlyDirs
            // value.
            String onlyDirs = "false";
            if (args.length > 1) {
                onlyDirs = args[1];
            }
            System.out.println("Loading knowledge base from "+root+"...");
            parametersFS.put("root", root);
            // Root is always an absolute path, since both branches above call getAbsolutePath.
            parametersFS.put("onlyDirs", onlyDirs);
            KnowledgeBase kb =  (new FileSystem()).loadKB(parametersFS);
            AllOutputs allOutputs = new AllOutputs();
            allOutputs.export(kb);

            System.out.println("Done.");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
