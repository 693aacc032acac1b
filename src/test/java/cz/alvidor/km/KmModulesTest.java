/*
 * Checks the knowledge-management readers and writers as modules of the designer. It uses the jars
 * that must already be in 005_sumatra2/home/modules/KM, and the class-level check stops the tests
 * early if ProcDiff.jar is absent. The browser test builds a MainFrame over a class loader of
 * those jars and drives the settings window of a ToHTML module. The console tests run saved
 * projects through RunSumatra.main via runConsole, then read the files and log written under
 * target. Each switch of user.dir to the home is undone in a finally block, so later tests keep
 * the working directory they started with.
 */
package cz.alvidor.km;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cz.alvidor.km.io.BabelFish;
import cz.alvidor.km.model.Concept;
import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.utils.SumatraToGUI;
import cz.alvidor.sumatra2.gui.MainFrame;
import cz.alvidor.sumatra2.gui.moduleBrowse.tree.ModuleBrowser;
import cz.alvidor.sumatra2.gui.schemaDesigner.ModuleObject;
import cz.alvidor.sumatra2.loader.RunSumatra;
import cz.alvidor.sumatra2.loader.SumatraLoader;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.tree.TreeModel;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The km readers and writers as modules of the designer, in the jars that the README's command
 * (mvn -q -P km-modules process-classes, run before the tests) built into the designer's home.
 */
public class KmModulesTest {
    /**
     * Relative, so it resolves against the directory the tests start in; the tests pass its
     * absolute path to user.dir before building the designer or running a project.
     */
    static final File HOME = new File("005_sumatra2/home");
    static final File KM = new File(HOME, "modules/KM");

    /**
     * Runs once before any test of the class; if it fails, the tests do not run, and the failure
     * names the build command instead of each test failing on its own.
     */
    @BeforeClass
    public static void modulesBuilt() {
        assertTrue("mvn -q -P km-modules process-classes builds them", new File(KM, "ProcDiff.jar").isFile());
    }

    @Test
    public void theModuleBrowserListsTheBuiltModulesByFolder() throws Exception {
        // listFiles gives null for a missing folder; the check in modulesBuilt has already found a
        // jar inside KM, so the array exists. Every file in KM becomes a loader URL, whatever its
        // kind.
        File[] jars = KM.listFiles();
        URL[] urls = new URL[jars.length];
        for (int i = 0; i < jars.length; i++) urls[i] = jars[i].toURI().toURL();
        // Kept so the finally block can put it back; MainFrame is built while user.dir names the
        // home.
        String dir = System.getProperty("user.dir");
        System.setProperty("user.dir", HOME.getAbsolutePath());
        try {
            MainFrame frame = new MainFrame(new SumatraLoader(URLClassLoader.newInstance(urls)));
            ModuleBrowser browser = frame.getModuleBrowser();
            TreeModel tree = browser.getModel();
            // Only the root's first child is checked, so the test expects the KM folder to come
            // first among the module folders.
            Object folder = tree.getChild(tree.getRoot(), 0);
            assertEquals("KM", folder.toString());
            List<String> names = new ArrayList<String>();
            for (int i = 0; i < tree.getChildCount(folder); i++) names.add(tree.getChild(folder, i).toString());
            // containsAll allows extra modules and any order; the collected names are the failure
            // message.
            assertTrue(names.toString(), names.containsAll(List.of("FromOwlJena", "FromBabelFish", "ToBabelFish",
                    "ToHTML", "ToGraphViz", "ProcUnion", "ProcDiff")));
            // Resource path of the ToHTML template inside its jar. The browser looks up both the
            // default parameters and the jar by this key, and the same path ending in .html names
            // the module's help page.
            String xsum = "cz/alvidor/sumatra2/modules/KM/ToHTML/ToHTML.xsum";
            assertEquals("cz.alvidor.km.utils.SumatraToGUI", browser.getDefaultParamVector(xsum).getParamValue("JavaGUIClass"));
            assertNotNull(browser.getJarFile(xsum).getJarEntry(xsum.replace(".xsum", ".html")));
            // its settings window sets the writer's file
            ModuleObject module = frame.getWorkPanel().addModule(10, 10, browser.getDefaultParamVector(xsum));
            module.showGUI();
            // showGUI leaves the window among Window.getWindows(); only visible SumatraToGUI
            // windows are handled, so another open window is not touched.
            for (Window w : Window.getWindows()) {
                if (w instanceof SumatraToGUI && w.isVisible()) {
                    List<Component> all = new ArrayList<Component>();
                    collect(((SumatraToGUI) w).getContentPane(), all);
                    for (Component c : all) if (c instanceof JTextField) ((JTextField) c).setText("out.html");
                    // Ok is pressed only after every text field holds out.html, so the window
                    // commits the final text into the module's filename parameter.
                    for (Component c : all) if (c instanceof JButton && "Ok".equals(((JButton) c).getText())) ((JButton) c).doClick();
                }
            }
            assertEquals("out.html", module.getParamVector().getParamValue("filename"));
            // Disposed while user.dir still names the home; the finally block then restores the
            // original directory.
            frame.dispose();
        } finally {
            System.setProperty("user.dir", dir);
        }
    }

    /**
     * Depth first, with each component added before its children; containers are added too, so the
     * list holds every component at any depth.
     */
    static void collect(Container c, List<Component> all) {
        for (Component k : c.getComponents()) {
            all.add(k);
            if (k instanceof Container) collect((Container) k, all);
        }
    }

    @Test
    public void babelFishLoadsFromTheSourceThatAFromModuleSets() throws Exception {
        // One concept is enough; the load only has to give back a base with at least one concept.
        KnowledgeBase kb = new KnowledgeBase();
        kb.addConcept(new Concept("urn:km#", "A"));
        Properties save = new Properties();
        // The save reads its target from the filename key, while the load below reads the source
        // key, as a From module sets it.
        save.put("filename", "target/km-bf.xml");
        new BabelFish().saveKB(kb, save);
        Properties load = new Properties();
        // An absolute path, so the load does not depend on how relative names are resolved while
        // reading.
        load.put("source", new File("target/km-bf.xml").getAbsolutePath());
        assertTrue(new BabelFish().loadKB(load).getConcepts().hasNext());
    }

    /** RunSumatra -project f -console in the designer's home; returns what it logged. */
    static String runConsole(String project, String log) throws Exception {
        // user.dir is restored even when RunSumatra.main throws; the log is read only after that,
        // from the path as given.
        String dir = System.getProperty("user.dir");
        System.setProperty("user.dir", HOME.getAbsolutePath());
        try {
            RunSumatra.main(new String[] { "-project", project, "-console", "-logFile", log });
        } finally {
            System.setProperty("user.dir", dir);
        }
        // The log is read after main has returned, so it holds what the console run wrote.
        return Jobs.read(log);
    }

    /**
     * The 120-second timeout fails the test instead of letting it hang if the console run never
     * ends.
     */
    @Test(timeout = 120000)
    public void aSavedProjectDiffsTwoOntologiesIntoHtml() throws Exception {
        // Deleting the output first means a file left by an earlier run cannot pass the
        // assertions.
        new File("target/km-diff.html").delete();
        runConsole("src/test/resources/km-modules-diff.xml", "target/km-diff.log");
        String html = Jobs.read("target/km-diff.html");
        // the two inputs' own classes, coloured by the side they come from
        assertTrue(html, html.contains("<td>WineDescriptor</td><td>owl-type=OwlClass,origin="));
        // A pink and a green row background must both appear, so each input added at least one
        // row.
        assertTrue(html.contains("background: #ffc0c0") && html.contains("background: #c0ffc0"));
    }

    @Test(timeout = 120000)
    public void aSavedProjectListsAFolderTreeAsText() throws Exception {
        new File("target/km-tree.txt").delete();
        runConsole("src/test/resources/km-modules-tree.xml", "target/km-tree.log");
        String text = Jobs.read("target/km-tree.txt");
        // Files from two folder depths under tree must both be listed, with forward slashes in
        // their paths.
        assertTrue(text, text.contains("tree/animals/dogs/rex.txt") && text.contains("tree/plants/oak.txt"));
    }

    @Test(timeout = 120000)
    public void aReaderOnAMissingFileLogsTheErrorAndTheRunEnds() throws Exception {
        // The failing project comes from the diff project by text replacement: one input becomes
        // missing.owl, and the output becomes km-missing.html, so this test never shares an output
        // file with the diff test.
        String project = Jobs.read("src/test/resources/km-modules-diff.xml")
                .replace("wine1.owl", "missing.owl").replace("km-diff.html", "km-missing.html");
        // Written as ISO-8859-1 bytes under target, next to the log that runConsole reads back.
        Files.write(new File("target/km-missing.xml").toPath(), project.getBytes("ISO-8859-1"));
        String log = runConsole("target/km-missing.xml", "target/km-missing.log");
        // The log must hold both the missing-file message and the closing line, so a failed reader
        // ends the run instead of stopping it partway; no HTML output may be written.
        assertTrue(log, log.contains("missing.owl (No such file or directory)"));
        assertTrue(log, log.contains("Transformation process done."));
        assertFalse(new File("target/km-missing.html").exists());
    }
}
