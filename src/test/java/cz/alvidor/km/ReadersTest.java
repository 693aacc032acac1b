/*
 * Checks the format classes that implement IoInterface. Each listed reader must throw on a missing
 * or malformed source. supports() must agree with whether saveKB and loadKB throw
 * NotImplementedException. JDBC must turn the tables and columns of an in-memory H2 database into
 * concepts, and some formats must keep particular structures through load or save. Parameters are
 * passed as Properties built by params: most readers take the source key and writers take
 * filename, while BabelFish and JDBC use keys of their own. Temporary files are created inside
 * each test and deleted before it ends.
 */
package cz.alvidor.km;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cz.alvidor.km.io.*;
import cz.alvidor.km.model.Concept;
import cz.alvidor.km.model.HasValue;
import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.model.PropertyOf;
import cz.alvidor.km.utils.KMException;
import cz.alvidor.km.utils.NotImplementedException;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import org.junit.Test;

/**
 * The readers on missing and malformed input, what each format supports, and JDBC over an
 * in-memory database.
 */
public class ReadersTest {
    /**
     * Arguments are key and value in turn; an odd count throws ArrayIndexOutOfBoundsException at
     * the last key.
     */
    static Properties params(String... kv) {
        Properties p = new Properties();
        for (int i = 0; i < kv.length; i += 2) p.setProperty(kv[i], kv[i + 1]);
        return p;
    }

    /**
     * Any exception counts as the expected failure. fail() throws AssertionError, which is an
     * Error and not an Exception, so the catch does not swallow it and a load that succeeds still
     * fails the test.
     */
    static void assertFails(IoInterface io, Properties p) {
        try {
            io.loadKB(p);
            fail(io.getClass().getSimpleName() + " read " + p);
        } catch (Exception expected) {
        }
    }

    @Test
    public void readersReportMissingAndMalformedFiles() throws Exception {
        // An RDF document cut off inside an unclosed element, which is malformed for every
        // XML-based reader.
        File bad = File.createTempFile("bad", ".xml");
        try (FileWriter w = new FileWriter(bad)) {
            w.write("<rdf:RDF xmlns:rdf='http://www.w3.org/1999/02/22-rdf-syntax-ns#'><Apollet><oops");
        }
        IoInterface[] readers = { new OwlRdfsJena(), new OwlJena(), new DAMLJena(), new Apollo() };
        for (IoInterface io : readers) {
            // These readers get their source as a URL, hence the file: prefix here and toURI for
            // the temporary file.
            assertFails(io, params("source", "file:testdata/missing.owl"));
            assertFails(io, params("source", bad.toURI().toString()));
        }
        assertFails(new BabelFish(), params("filename", "testdata/missing.xml"));
        assertFails(new BabelFish(), params("filename", bad.getPath()));
        assertFails(new BookmarksMozilla(), params("source", "testdata/missing.html"));
        // IFEXISTS=TRUE stops H2 from creating a missing database, so the connection fails instead
        // of opening an empty one.
        assertFails(new JDBC(), params("driver", "org.h2.Driver", "url", "jdbc:h2:file:./testdata/missing;IFEXISTS=TRUE"));
        // An unknown driver class must also make the load throw, not only an unreachable URL.
        assertFails(new JDBC(), params("driver", "no.such.Driver", "url", "jdbc:none"));
        bad.delete();
    }

    @Test
    public void formatsSupportWhatTheyImplement() throws Exception {
        IoInterface[] formats = { new Apollo(), new BabelFish(), new DAML(), new DAMLJena(),
                new GraphViz(), new HTML(), new Hypergraph(), new JDBC(), new Owl(), new OwlJena(),
                new OwlRdfsJena(), new Prefuse(), new Prolog(), new Text(), new Vrml(), new FileSystem() };
        // A single output file is reused by every format in turn.
        File out = File.createTempFile("kbout", ".out");
        for (IoInterface io : formats) {
            String name = io.getClass().getSimpleName();
            // saves stays true unless saveKB throws NotImplementedException; any other exception
            // escapes and fails the test.
            boolean saves = true;
            try {
                io.saveKB(OperTest.kb(new Concept[] { OperTest.A, OperTest.B }, OperTest.A, OperTest.B),
                        params("filename", out.getPath()));
            } catch (NotImplementedException e) {
                saves = false;
            }
            assertEquals(name, saves, io.supports(IoInterface.SUPPORTS_SAVE));
            boolean loads = true;
            try {
                // The source does not exist, so a format that loads is expected to throw some
                // other exception, which is caught and still counts as support; only
                // NotImplementedException marks a format without loading.
                io.loadKB(params("source", "file:testdata/missing"));
            } catch (NotImplementedException e) {
                loads = false;
            } catch (Exception e) {
            }
            assertEquals(name, loads, io.supports(IoInterface.SUPPORTS_LOAD));
        }
        out.delete();
    }

    @Test
    public void jdbcReadsTablesAndColumns() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the named in-memory database until the JVM ends, so the
        // connection JDBC opens sees the table created through c.
        String url = "jdbc:h2:mem:track;DB_CLOSE_DELAY=-1";
        try (Connection c = DriverManager.getConnection(url, "sa", "")) {
            c.createStatement().execute("CREATE TABLE ORDERS (ID INT, ITEM VARCHAR(20))");
            KnowledgeBase kb = new JDBC().loadKB(params("driver", "org.h2.Driver", "url", url,
                    "username", "sa", "password", "", "system-concepts", "true"));
            // Names follow a scheme, all without a namespace: the table ORDERS, the column
            // ORDERS--ITEM, and has-field-ORDERS-ITEM in between, reached from the table by
            // PropertyOf and leading to the column by HasValue.
            Concept table = kb.getConcept(new Concept(null, "ORDERS"));
            Concept column = kb.getConcept(new Concept(null, "ORDERS--ITEM"));
            Concept assign = kb.getConcept(new Concept(null, "has-field-ORDERS-ITEM"));
            assertTrue(kb.getRelationsFrom(table).contains(new PropertyOf(table, assign)));
            assertTrue(kb.getRelationsFrom(assign).contains(new HasValue(assign, column)));
            assertEquals("system:jdbc:TABLE", kb.getInstanceOf(table).toString());
            File html = File.createTempFile("jdbc", ".html");
            new HTML().saveKB(kb, params("filename", html.getPath()));
            // In the HTML output the column appears in a row whose first cell is empty.
            assertTrue(Jobs.read(html.getPath()).contains("<td>&nbsp</td><td>ORDERS--ITEM</td>"));
            html.delete();
        }
    }

    @Test
    public void jdbcKeepsColumnsOfLikeNamedTablesApart() throws Exception {
        String url = "jdbc:h2:mem:like;DB_CLOSE_DELAY=-1";
        try (Connection c = DriverManager.getConnection(url, "sa", "")) {
            // In a SQL LIKE pattern, _ matches any single character, so T_1 used as a pattern
            // would also match TX1; the assertions check that TX1's NAME column is not filed under
            // T_1.
            c.createStatement().execute("CREATE TABLE T_1 (ID INT); CREATE TABLE TX1 (NAME INT)");
            KnowledgeBase kb = new JDBC().loadKB(params("driver", "org.h2.Driver", "url", url,
                    "username", "sa", "password", ""));
            assertTrue(kb.getConcept(new Concept(null, "T_1--ID")) != null);
            assertNull(kb.getConcept(new Concept(null, "T_1--NAME")));
        }
    }

    @Test
    public void bookmarkDescriptionsMakeNoEntries() throws Exception {
        File html = File.createTempFile("bookmarks", ".html");
        try (FileWriter w = new FileWriter(html)) {
            // A folder with a DD description holds a link with its own description, and one more
            // link sits at top level; the total of four concepts is what the test accepts.
            w.write("<DL><p>\n<DT><H3>Tools</H3>\n<DD>Programs I use\n<DL><p>\n"
                    + "<DT><A HREF=\"http://kb.example/dot\">Dot</A>\n<DD>Draws graphs\n</DL><p>\n"
                    + "<DT><A HREF=\"http://kb.example/home\">Home</A>\n</DL><p>\n");
        }
        KnowledgeBase kb = new BookmarksMozilla().loadKB(params("source", html.getPath()));
        html.delete();
        assertEquals(4, kb.getRawConcepts().size());
        // A link's concept is found by its URL in the bookmarks namespace, not by its title, and
        // its type is the Bookmark concept.
        Concept home = kb.getConcept(new Concept("bookmarks", "http://kb.example/home"));
        assertEquals(new Concept("bookmarks", "Bookmark"), kb.getInstanceOf(home));
    }

    @Test
    public void owlWithUnionDomainAndPlainLiteralLoadsAndSaves() throws Exception {
        File owl = File.createTempFile("union", ".owl");
        try (FileWriter w = new FileWriter(owl)) {
            // A property whose domain is an anonymous union class, and an individual with an
            // untyped literal value; neither may produce a concept with a null name.
            w.write("<rdf:RDF xmlns:rdf='http://www.w3.org/1999/02/22-rdf-syntax-ns#'"
                    + " xmlns:rdfs='http://www.w3.org/2000/01/rdf-schema#' xmlns:owl='http://www.w3.org/2002/07/owl#'"
                    + " xmlns='http://kb.example/t#' xml:base='http://kb.example/t'>"
                    + "<owl:Class rdf:ID='Dog'/><owl:Class rdf:ID='Cat'/><owl:DatatypeProperty rdf:ID='nick'/>"
                    + "<owl:ObjectProperty rdf:ID='likes'><rdfs:domain><owl:Class><owl:unionOf rdf:parseType='Collection'>"
                    + "<owl:Class rdf:about='#Dog'/><owl:Class rdf:about='#Cat'/></owl:unionOf></owl:Class></rdfs:domain>"
                    + "</owl:ObjectProperty><Dog rdf:ID='Rex'><nick>Rexy</nick></Dog></rdf:RDF>");
        }
        // After the loop, kb holds the result of OwlRdfsJena, the last reader, and that is the
        // base saved below.
        KnowledgeBase kb = null;
        for (IoInterface io : new IoInterface[] { new OwlJena(), new OwlRdfsJena() }) {
            kb = io.loadKB(params("source", owl.toURI().toString()));
            for (Object c : kb.getRawConcepts())
                assertTrue(io.getClass().getSimpleName() + " " + c, ((Concept) c).getName() != null);
        }
        owl.delete();
        File out = File.createTempFile("union", ".out");
        new OwlRdfsJena().saveKB(kb, params("filename", out.getPath()));
        assertTrue(Jobs.read(out.getPath()).contains("http://kb.example/t#Rex"));
        out.delete();
    }

    @Test
    public void owlRestrictionAssignmentsAreTyped() throws Exception {
        KnowledgeBase kb = new OwlRdfsJena().loadKB(params("source", "file:testdata/wine.owl", "system-concepts", "true"));
        String ns = "http://kb.example/wine#";
        // Restriction assignments are named ASSIGN-class-Restriction-property:kind; both the
        // allValuesFrom and the hasValue forms must have owl-type Assignment.
        assertEquals("Assignment", kb.getConcept(new Concept(ns, "ASSIGN-Wine-Restriction-hasMaker:allValuesFrom")).getProperty("owl-type"));
        assertEquals("Assignment", kb.getConcept(new Concept(ns, "ASSIGN-DessertWine-Restriction-hasSugar:hasValue")).getProperty("owl-type"));
    }

    @Test
    public void apolloKeepsTheValuesOfClassSlots() throws Exception {
        File xml = File.createTempFile("slots", ".xml");
        // Values are added to the sample's class slots by text replacement: Style:Gothic on a
        // class-valued slot and 1000 on a string slot. Reading and writing both use ISO-8859-1, so
        // the bytes match.
        Files.write(xml.toPath(), Jobs.read("testdata/historical_architecture.xml")
                .replace("<value_class value=\"Style\"/>", "<value_class value=\"Style\"/><value value=\"Style:Gothic\"/>")
                .replace("<value_type value=\"string\"/>", "<value_type value=\"string\"/><value value=\"1000\"/>")
                .getBytes("ISO-8859-1"));
        KnowledgeBase kb = new Apollo().loadKB(params("source", xml.toURI().toString(), "system-concepts", "false"));
        // The save overwrites the input file; only the text before </classes> is searched, so the
        // values must be written in the class section.
        new Apollo().saveKB(kb, params("filename", xml.getPath()));
        // Runs of whitespace become single spaces, so the matches do not depend on line breaks or
        // indentation.
        String classes = Jobs.read(xml.getPath()).replaceAll("\\s+", " ");
        classes = classes.substring(0, classes.indexOf("</classes>"));
        assertTrue(classes, classes.contains("<value value=\"Style:Gothic\"/>"));
        assertTrue(classes, classes.contains("<value value=\"1000\"/>"));
        xml.delete();
        new File(xml.getPath() + ".log").delete();
    }

    @Test
    public void apolloRefusesToReclassify() throws Exception {
        Concept c = new Concept("t", "a");
        // Anonymous subclasses call assignType from an instance initializer; the first one shows
        // that giving a concept the same type twice is accepted.
        new Apollo() {
            {
                assignType(c, TYPE_CLASS);
                assignType(c, TYPE_CLASS);
            }
        };
        try {
            new Apollo() {
                {
                    // Typing a class as an instance must throw KMException and leave APPTYPE at
                    // class.
                    assignType(c, TYPE_INSTANCE);
                }
            };
            fail("re-classified");
        } catch (KMException expected) {
            assertEquals("class", c.getProperty(Apollo.APPTYPE));
        }
    }
}
