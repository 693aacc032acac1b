/*
 * Runs each command-line program through its static main and checks what it prints or writes.
 * Printed text is captured by run, which swaps System.out for a buffer, calls the lambda and
 * restores the stream in finally. The transform test captures by hand because it has to wait until
 * its output stream is closed. Several tests cut the text between printed headings with indexOf
 * and substring, so a missing heading throws StringIndexOutOfBoundsException rather than failing
 * an assertion. The day test writes two files into the working directory and deletes them
 * afterwards.
 */
package com.att.gs.codip.ograph.imp;

import static org.junit.Assert.*;

import com.att.gs.codip.ograph.OGUtility;
import com.att.gs.codip.ograph.examples.JessOG;
import com.att.gs.codip.ograph.examples.PROG2DAML;
import com.att.gs.codip.ograph.examples.RDF2DAY;
import com.att.gs.codip.ograph.examples.RDF2OGRPH;
import com.att.gs.codip.resource.rgraph.RGCORE;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The programs of 001_codip and 002_examples, each run through its main as its README command does. */
public class CodipJobsTest {
  /**
   * Relative file URL of the OWL test file; its resource IDs, e.g.
   * file:testdata/codip/zoo.owl#Dog, appear verbatim in the expected output.
   */
  static final String ZOO = "file:testdata/codip/zoo.owl";
  /**
   * Style sheet path relative to the working directory, passed to RDF2OGRPH after -x and to
   * TransformImp as its second argument.
   */
  static final String XSL = "002_examples/src/main/resources/preProcessOG.xsl";

  /**
   * Lets a lambda call a main that declares checked exceptions, which Runnable does not allow.
   */
  interface Main {
    void run() throws Exception;
  }

  static String run(Main main) throws Exception {
    PrintStream old = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true));
    try {
      main.run();
    } finally {
      System.setOut(old);
    }
    return out.toString();
  }

  @Test
  public void ogUtilityCopiesASubOntologyThenRemovesItsClass() throws Exception {
    String out = run(() -> OGUtility.main(new String[] {"urn:test:ogu"}));
    // Only the text between the two headings is searched, so class3 and class4 are checked in the
    // copy printed before the removal step.
    String copied = out.substring(out.indexOf("Build SubOntology One"), out.indexOf("Remove Resources"));
    assertTrue(copied, copied.contains("urn:test:ogu#class3") && copied.contains("urn:test:ogu#class4"));
    // From the removal heading on, class3 must be gone while class4 remains.
    String after = out.substring(out.indexOf("Remove Resources"));
    assertFalse(after, after.contains("urn:test:ogu#class3"));
    assertTrue(after, after.contains("urn:test:ogu#class4"));
  }

  @Test
  public void prog2damlWritesLiteralsInline() throws Exception {
    String out = run(() -> PROG2DAML.main(new String[] {"urn:test:p2d"}));
    // The namespace prefix is j. plus some number, so the regex accepts any digits, and (?s) lets
    // .* cross line breaks; 57 must appear as element text, and no rdf:resource value may begin
    // with L.
    assertTrue(out, out.matches("(?s).*<j\\.\\d+:myDTProp>57</j\\.\\d+:myDTProp>.*"));
    assertFalse(out, out.contains("rdf:resource=\"L"));
    assertTrue(out, out.contains("rdf:about=\"urn:test:p2d-sub2\""));
  }

  @Test
  public void rdf2ogrphPrintsTheTransformedOntologyRebuilt() throws Exception {
    // With -x and the style sheet, the output must still describe Dog as a subclass of Animal and
    // keep its comment.
    String out = run(() -> RDF2OGRPH.main(new String[] {"-x", XSL, ZOO}));
    assertTrue(out, out.contains("<rdf:Description rdf:about=\"file:testdata/codip/zoo.owl#Dog\">"));
    assertTrue(out, out.contains("<rdfs:subClassOf rdf:resource=\"file:testdata/codip/zoo.owl#Animal\"/>"));
    assertTrue(out, out.contains("<rdfs:comment>barks</rdfs:comment>"));
  }

  @Test
  public void rdf2ogrphPrintsTheSourceRdf() throws Exception {
    String out = run(() -> RDF2OGRPH.main(new String[] {ZOO}));
    // The text between the two headings is the source RDF, so Dog must already appear there,
    // before the rebuilt copy.
    String source = out.substring(out.indexOf(" Source RDF"), out.indexOf(" Rebuilt RDF"));
    assertTrue(source, source.contains("<rdf:Description rdf:about=\"file:testdata/codip/zoo.owl#Dog\">"));
  }

  /** a document whose xml:base differs from its URL keeps the statements about its own ontology */
  @Test
  public void rdf2ogrphKeepsTheOntologyOfADocumentWithItsOwnBase() throws Exception {
    File shop = File.createTempFile("shop", ".owl");
    shop.deleteOnExit();
    String living = new File("testdata/codip/living.owl").toURI().toString();
    Files.writeString(shop.toPath(), "<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\""
        + " xmlns:rdfs=\"http://www.w3.org/2000/01/rdf-schema#\" xmlns:owl=\"http://www.w3.org/2002/07/owl#\""
        + " xml:base=\"http://example.org/shop\"><owl:Ontology rdf:about=\"\"><rdfs:comment>a shop</rdfs:comment>"
        + "<owl:imports rdf:resource=\"" + living + "\"/></owl:Ontology></rdf:RDF>");
    String out = run(() -> RDF2OGRPH.main(new String[] {shop.toURI().toString()}));
    // The search starts at the description of the base URI, so the comment and the import must be
    // printed as statements about it.
    String ontology = out.substring(out.indexOf("<rdf:Description rdf:about=\"http://example.org/shop\">"));
    assertTrue(out, ontology.contains("<rdfs:comment>a shop</rdfs:comment>"));
    assertTrue(out, ontology.contains("<owl:imports rdf:resource=\"" + living + "\"/>"));
  }

  @Test
  public void rdf2dayWritesNamespacesAndStatements() throws Exception {
    // Both files are written into the working directory and are deleted in finally, even when an
    // assertion fails.
    File ns = new File("day_ns"), stmnts = new File("day_stmnts");
    try {
      run(() -> RDF2DAY.main(new String[] {ZOO}));
      assertTrue(Files.readString(ns.toPath()).contains("rdfs:|http://www.w3.org/2000/01/rdf-schema#\n"));
      // Each statement line has six |-separated fields; in this expected line the subject
      // namespace is shortened to zoo.owl# while the object keeps the full file URL.
      assertTrue(Files.readString(stmnts.toPath()).contains("zoo.owl#|Dog|rdfs:|subClassOf|file:testdata/codip/zoo.owl#|Animal\n"));
    } finally {
      ns.delete();
      stmnts.delete();
    }
  }

  @Test
  public void transformPrintsTheTransformedDocument() throws Exception {
    CountDownLatch closed = new CountDownLatch(1);
    // close is overridden only to count the latch down, so the test can wait up to 30 seconds for
    // the program to close its output and fails if that never happens; System.out is restored only
    // after the wait.
    ByteArrayOutputStream bytes = new ByteArrayOutputStream() {
      public void close() {
        closed.countDown();
      }
    };
    PrintStream old = System.out;
    System.setOut(new PrintStream(bytes, true));
    try {
      TransformImp.main(new String[] {"file:testdata/codip/living.owl", XSL});
      assertTrue(closed.await(30, TimeUnit.SECONDS));
    } finally {
      System.setOut(old);
    }
    assertTrue(bytes.toString(), bytes.toString().contains("<owl:Class rdf:ID=\"Living\"/>"));
  }

  @Test
  public void rgcorePrintsItsDemoGraph() throws Exception {
    String out = run(() -> RGCORE.main(new String[0]));
    assertTrue(out, out.contains(" Graph temp#temp"));
    assertTrue(out, out.contains("  value: Literally!"));
  }

  @Test
  public void jessOgLoadsOntologiesAndListsTheFacts() throws Exception {
    InputStream in = System.in;
    // Standard input is replaced by a stream holding the single command (facts) and a newline,
    // followed by end of input, and the old stream is restored in finally.
    System.setIn(new ByteArrayInputStream("(facts)\n".getBytes()));
    String out;
    try {
      out = run(() -> JessOG.main(new String[] {"file:testdata/codip/living.owl"}));
    } finally {
      System.setIn(in);
    }
    assertTrue(out, out.contains(" ONT file:testdata/codip/living.owl\n Added 1 Classes."));
    // The fact text wraps the class URI in an HTML anchor, so the expected string contains that
    // markup verbatim.
    assertTrue(out, out.contains("(OGClass (OBJECT <a target=bblank href=\"file:testdata/codip/living.owl#Living\">"));
    // Only the wording of the total is fixed; \d+ accepts any number of facts.
    assertTrue(out, out.matches("(?s).*For a total of \\d+ facts\\..*"));
  }
}
