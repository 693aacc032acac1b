/*
 * Runs each km program's main through Jobs.run. That helper first deletes the listed output files,
 * fails if Exception is printed and requires Done.; the written files are then read back as
 * ISO-8859-1 text and checked for fixed fragments. Inputs come from testdata, and outputs land in
 * the working directory. Several names, such as test.dot, test.txt and test.xml, are shared
 * between tests, so each run starts by deleting them. A few tests call loaders and savers
 * directly. Two use runQuietly, because that program fails on purpose or prints its own completion
 * message instead of Done.
 */
package cz.alvidor.km;

import static cz.alvidor.km.Jobs.read;
import static cz.alvidor.km.Jobs.run;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cz.alvidor.km.io.Apollo;
import cz.alvidor.km.io.OwlRdfsJena;
import cz.alvidor.km.model.Concept;
import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.model.SubclassOf;
import cz.alvidor.km.oper.Subset;
import cz.alvidor.km.trans.Owl2Apollo;
import cz.alvidor.km.tests.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import org.junit.Test;

/**
 * One run of each km program, checking the files it writes.
 */
public class JobsTest {
    /**
     * Graph source plus its PostScript and GIF renderings; run deletes all three first, so a file
     * left by another test cannot pass.
     */
    static final String[] DOT = { "test.dot", "test.ps", "test.gif" };

    @Test
    public void filesExportsTheTreeInAllFormats() throws Exception {
        // The folder argument is read as a tree whose files and folders become entries of the
        // knowledge base.
        run(testFiles.class, new String[] { "test.txt", "test.owl", "test.ps" }, "testdata/tree");
        assertTrue(read("test.txt").contains("testdata/tree/animals/dogs/rex.txt"));
        // each entry is a subclass of its folder
        assertTrue(read("test.txt").matches("(?s).*/tree/animals/dogs/rex.txt -\\|> filesystem:\\S*/tree/animals/dogs \\[.*"));
        assertTrue(read("test.owl").contains("<rdfs:subClassOf"));
        // %!PS is the header of any PostScript file, so this shows only that PostScript was
        // produced, not what it draws; GIF8 plays the same part for the GIF files.
        assertTrue(read("test.ps").startsWith("%!PS"));
    }

    @Test
    public void owlJenaDrawsTheClassTree() throws Exception {
        run(testOWLJena.class, DOT);
        // Edges are written as quoted namespace:name pairs, e.g. Process -> Physical; the second
        // check draws measure to its type system:owl:DatatypeProperty.
        assertTrue(read("test.dot").contains("\"http://kb.example/sumo#:Process\" -> \"http://kb.example/sumo#:Physical\""));
        assertTrue(read("test.dot").contains("\"http://kb.example/sumo#:measure\" -> \"system:owl:DatatypeProperty\""));
        assertTrue(read("test.gif").startsWith("GIF8"));
    }

    @Test
    public void graphVizDrawsOnlyNonSystemConcepts() throws Exception {
        run(testGraphViz.class, DOT);
        String dot = read("test.dot");
        assertTrue(dot.contains("\"http://kb.example/sumo#:agent\" -> \"http://kb.example/sumo#:Agent\" [arrowhead=box,"));
        assertFalse(dot.contains("www.w3.org"));
        assertTrue(read("test.ps").startsWith("%!PS"));
        assertTrue(read("test.gif").startsWith("GIF8"));
    }

    @Test
    public void damlJenaDrawsClassesAndProperties() throws Exception {
        run(testDAMLJena.class, DOT);
        String dot = read("test.dot");
        // A subclass edge has empty attributes [], while the hasFather edge gets arrowhead=box, so
        // the two kinds of edge differ only by their attributes.
        assertTrue(dot.contains("\"http://kb.example/gentology#:Man\" -> \"http://kb.example/gentology#:Person\" [];"));
        assertTrue(dot.contains("\"http://kb.example/gentology#:hasFather\" -> \"http://kb.example/gentology#:Man\" [arrowhead=box,"));
    }

    @Test
    public void damlDrawsTheClasses() throws Exception {
        run(testDAML.class, DOT);
        // Here the class is drawn to its type system:daml:Class with arrowhead=odot.
        assertTrue(read("test.dot").contains("\"http://kb.example/wines#:RedWine\" -> \"system:daml:Class\" [arrowhead=odot, ];"));
        assertTrue(read("test.ps").startsWith("%!PS"));
    }

    @Test
    public void owlExportsWithoutDot() throws Exception {
        // test.ps is among the outputs deleted first, yet it must be absent afterwards: because
        // run removed any older copy, the check really shows that this program writes none, and
        // "Unable to save" must not be printed.
        String out = run(testOWL.class, new String[] { "test.txt", "test.owl", "test.ps" });
        assertFalse(out, out.contains("Unable to save"));
        assertTrue(read("test.txt").contains("http://kb.example/sumo:measure -[] http://www.w3.org/2001/XMLSchema:integer"));
        assertTrue(read("test.owl").contains("<rdfs:subClassOf"));
        assertFalse(new File("test.ps").exists());
    }

    @Test
    public void hypergraphAndPrefuseWriteTheClassTree() throws Exception {
        // Both outputs sit in subfolders under various, and the same Agent to Object edge is
        // expected in each; the hypergraph file must not contain the name Alice.
        String hg = "various/hypergraph/test.xml", pf = "various/prefuse/build/etc/terror.xml";
        run(testHypergraph.class, new String[] { hg });
        assertTrue(read(hg).contains("<edge source=\"http://kb.example/sumo:Agent\" target=\"http://kb.example/sumo:Object\"/>"));
        assertFalse(read(hg).contains("Alice"));
        run(testPrefuse.class, new String[] { pf });
        assertTrue(read(pf).contains("<edge source=\"http://kb.example/sumo:Agent\" target=\"http://kb.example/sumo:Object\"/>"));
    }

    @Test
    public void prologWritesFacts() throws Exception {
        run(testProlog.class, new String[] { "test.pl" });
        String pl = read("test.pl");
        // Each URI is a quoted Prolog atom, and relation takes the relation name first, then the
        // subclass, then the superclass.
        assertTrue(pl.contains("concept('http://kb.example/test#:Beetle')."));
        assertTrue(pl.contains("relation(subclassof,'http://kb.example/test#:Car', 'http://kb.example/test#:Vehicle')."));
    }

    @Test
    public void babelFishRoundTripHasNoDifferences() throws Exception {
        String out = run(testBabelFishXML.class, new String[] { "testbf.xml" });
        assertTrue(read("testbf.xml").contains("knowsOf"));
        // The saved file must hold knowsOf, and the printed output must contain no ERROR.
        assertFalse(out, out.contains("ERROR"));
    }

    @Test
    public void owlRdfsJenaSavesWhatItLoaded() throws Exception {
        run(testOwlRdfsJena.class, new String[] { "test_out.owl", "test.txt" });
        Properties p = new Properties();
        // The file just saved is loaded again through OwlRdfsJena with a file: source.
        p.setProperty("source", "file:test_out.owl");
        KnowledgeBase kb = new OwlRdfsJena().loadKB(p);
        Concept wine = kb.getConcept(new Concept("http://kb.example/wine#", "Wine"));
        Concept liquid = kb.getConcept(new Concept("http://kb.example/wine#", "PotableLiquid"));
        // Concepts are looked up by a probe built from namespace and local name, and the relation
        // by a SubclassOf probe between the two concepts found.
        assertTrue(kb.getRelation(new SubclassOf(wine, liquid)) != null);
        assertTrue(read("test.txt").contains("wine#:hasMaker"));
    }

    @Test
    public void bookmarksLoadsTheUsersFileAndReportsAMissingOne() throws Exception {
        String home = System.getProperty("user.home");
        Path dir = Files.createTempDirectory("home");
        try {
            // user.home first points at an empty temp folder, so no bookmarks file exists; the
            // program must report that and must not print Done.
            System.setProperty("user.home", dir.toString());
            String out = Jobs.runQuietly(testBookmarksMozilla.class);
            assertTrue(out, out.contains("Unable to load Mozilla bookmarks."));
            assertFalse(out.contains("Done."));
            Path file = dir.resolve(".mozilla/default/gv4b0zhh.slt/bookmarks.html");
            Files.createDirectories(file.getParent());
            // The test data file is copied to the path under the new home folder, and the second
            // run must then succeed; the old user.home is restored in finally.
            Files.copy(new File("testdata/pabookmarks.html").toPath(), file, StandardCopyOption.REPLACE_EXISTING);
            run(testBookmarksMozilla.class, new String[0]);
        } finally {
            System.setProperty("user.home", home);
        }
    }

    @Test
    public void apolloRoundTripHasNoDifferences() throws Exception {
        String out = run(testApollo.class, new String[] { "test.xml" });
        assertTrue(read("test.xml").contains("<instance class=\"Church\" name=\"StVitus\">"));
        // After RESULTS the Concepts and Relations headings must follow each other directly and
        // end with Done., so the round trip must list no concept and no relation.
        assertTrue(out, out.substring(out.indexOf("RESULTS")).contains("Concepts:\nRelations:\nDone."));
    }

    @Test
    public void htmlColoursTheDifferences() throws Exception {
        run(testHTML.class, new String[] { "test.html" });
        String html = read("test.html");
        // The Cat and Bird rows must carry two different background colours.
        assertTrue(html.contains("<tr style='background: #ffc0c0'><td>http://kb.example/apollo#&nbsp</td><td>Cat</td>"));
        assertTrue(html.contains("<tr style='background: #c0ffc0'><td>http://kb.example/apollo#&nbsp</td><td>Bird</td>"));
    }

    @Test
    public void unionColoursTheGraph() throws Exception {
        run(testUnion.class, new String[] { "testColored.dot", "testColored.ps" });
        String dot = read("testColored.dot");
        // Cat's edge is palegreen and Bird's pink, while Dog's edge carries no colour.
        assertTrue(dot.contains("\"http://kb.example/apollo#:Cat\" -> \"http://kb.example/apollo#:Animal\" [color=palegreen];"));
        assertTrue(dot.contains("\"http://kb.example/apollo#:Bird\" -> \"http://kb.example/apollo#:Animal\" [color=pink];"));
        assertTrue(dot.contains("\"http://kb.example/apollo#:Dog\" -> \"http://kb.example/apollo#:Animal\" [];"));
        assertTrue(read("testColored.ps").startsWith("%!PS"));
    }

    @Test
    public void vrmlWritesTheClassTree() throws Exception {
        run(testVrml.class, new String[] { "test.wrl" });
        // The .wrl output holds edge elements with source and target, like the hypergraph file.
        assertTrue(read("test.wrl").contains("<edge source=\"http://kb.example/apollo#:Church\" target=\"http://kb.example/apollo#:Building\"/>"));
    }

    @Test
    public void mappingClassifiesOwlForApollo() throws Exception {
        run(testMappingApollo.class, new String[] { "test.xml" });
        String xml = read("test.xml");
        // The mapping output names superclasses by local name and instances with their class, e.g.
        // Sauternes as a DessertWine.
        assertTrue(xml.contains("<superclass name=\"PotableLiquid\"/>"));
        assertTrue(xml.contains("<instance class=\"DessertWine\" name=\"Sauternes\">"));
    }

    @Test
    public void translationsBetweenOwlDamlAndApollo() throws Exception {
        // Five translations run in turn, each checked on its own output; test.xml is reused by the
        // DAML step, and since run deletes it first, the file checked there is the one that step
        // wrote.
        run(testTransOWL2Apollo.class, new String[] { "wine1.xml" });
        assertTrue(read("wine1.xml").contains("<instance class=\"Dog\" name=\"Rex\">"));
        run(testTransOWL2ApolloInf.class, new String[] { "wine1_inf.xml" });
        assertTrue(read("wine1_inf.xml").contains("<value value=\"wine_WineColor:wine_Red\"/>"));
        run(testTransOWLApolloNP.class, new String[] { "testOnto_sc.xml" });
        assertTrue(read("testOnto_sc.xml").contains("<class name=\"RedWine\">"));
        run(testTransDAML2ApolloInf.class, new String[] { "test.xml" });
        assertTrue(read("test.xml").contains("<superclass name=\"Person\"/>"));
        run(testTransApollo2OwlInf.class, new String[] { "test_out_inf.owl" });
        String owl = read("test_out_inf.owl");
        // The expected text fixes the layout, a newline and four spaces before subClassOf, so a
        // change in the writer's indentation fails this check.
        assertTrue(owl.contains("<owl:Class rdf:ID=\"Church\">\n    <rdfs:subClassOf rdf:resource=\"#Building\"/>"));
    }

    @Test
    public void owl2ApolloTypesADatatypeSlot() throws Exception {
        // system-concepts is true both on load and on save.
        KnowledgeBase kb = new OwlRdfsJena().loadKB(ReadersTest.params("source", "file:testdata/SUMO.owl", "system-concepts", "true"));
        new Owl2Apollo().transform(kb);
        File xml = File.createTempFile("owl2apollo", ".xml");
        // Only the non-system subset is saved, yet the measure slot must still carry the type
        // value integer; \s* allows any whitespace between the slot and its type.
        new Apollo().saveKB(Subset.createNonSystemSubset(kb), ReadersTest.params("filename", xml.getPath(), "system-concepts", "true"));
        assertTrue(read(xml.getPath()).matches("(?s).*<slot name=\"measure\">\\s*<type value=\"integer\"/>.*"));
        xml.delete();
    }

    @Test
    public void benchmarkRunsEveryStepAndDiffReadsItsFiles() throws Exception {
        // These two files are deleted by hand because runQuietly, unlike run, takes no output
        // list; this job ends with its own message instead of Done.
        new File("benchmark1.txt").delete();
        new File("disoutOwl2ApolloSUMOInf.xml").delete();
        String out = Jobs.runQuietly(AubiDisertace.class);
        assertTrue(out.contains("All successfully done"));
        String bench = read("benchmark1.txt");
        // Benchmark lines are tab-separated: step description, a number, one more field and the
        // output name, e.g. load wine1 with system ontology, digits, some token, then
        // disoutOwlwine1Inf.
        assertTrue(bench.contains("Apollo2OwlMapping\tmapping engine with OWL rules cipher-crm"));
        assertTrue(bench.matches("(?s).*load wine1 with system ontology\t\\d+\t\\S+\tdisoutOwlwine1Inf\n.*"));
        assertTrue(bench.matches("(?s).*load cipher-crm ontology without system ontology\t\\d+\t\\S+\tdisoutApollocipher-crmUninf\n.*"));
        assertTrue(bench.contains("Apollo2OwlDiff\t"));
        assertTrue(read("disoutOwl2ApolloSUMOInf.xml").contains("<class name=\"gof_Agent\">"));
        // The diff report must be made only of a Concepts section with gof_integer or gof_measure
        // lines and a Relations section with gof_integer lines, since matches covers the whole
        // text.
        run(testDiff.class, new String[] { "test.txt" });
        // only the datatype range, which the load without system concepts leaves out
        assertTrue(read("test.txt").matches("Concepts:\n(.*gof_(integer|measure) .*\n)+Relations:\n(.*gof_integer .*\n)+"));
    }
}
