/*
 * Loads DAML and OWL test files from testdata/codip through the manager, looks resources up by
 * full IDs built from DIR plus a namespace and local name, and compares sorted ID lists so the
 * order the library returns does not matter. Some tests build an ontology directly with
 * OGOntologyImp, and each of those first creates and drops an OntologyManagerImp. One test
 * serialises an OWL model to bytes and parses it again under another URI. Another swaps System.out
 * to capture printed text and restores it in a finally block.
 */
package com.att.gs.codip.ograph;

import static org.junit.Assert.*;

import com.att.gs.codip.ograph.imp.OGOntologyImp;
import com.att.gs.codip.ograph.imp.OWLOntologyFactoryImp;
import com.att.gs.codip.ograph.imp.OntologyManagerImp;

import edu.unika.aifb.rdf.api.syntax.RDFSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import jess.Rete;

import org.junit.Test;

/** The library as 003_km calls it, and the rules the programs rest on: imports, the DAML and OWL passes, export. */
public class OntologyRulesTest {
  /**
   * Prefix of every test-file URI; the namespaces in the assertions start with it too, e.g. DIR +
   * "zoo.daml#" + "Dog".
   */
  static final String DIR = "file:testdata/codip/";

  /**
   * Sorts the IDs so that Arrays.asList comparisons hold whatever order the library gives, e.g.
   * Dog's superclasses always compare as [..#Animal, ..#genid0]; an empty array gives an empty
   * list.
   */
  static List ids(OGResource[] resources) {
    String[] ids = new String[resources.length];
    for (int i = 0; i < ids.length; i++)
      ids[i] = resources[i].getID();
    Arrays.sort(ids);
    return Arrays.asList(ids);
  }

  /**
   * First property instance on the subject whose type has the given local name, or null if none
   * matches; callers chain getObject, so a missing instance ends the test with a
   * NullPointerException instead of an assertion failure.
   */
  static OGPropInstance instance(OGResource subject, String typeLocalName) {
    OGPropInstance[] all = subject.getPropInstances();
    for (int i = 0; i < all.length; i++)
      if (all[i].getType().getLocalName().equals(typeLocalName))
        return all[i];
    return null;
  }

  @Test
  public void damlPassesBuildClassesPropertiesAndImports() {
    OntologyManager manager = new OntologyManagerImp("km", "DAML");
    OGOntology zoo = manager.createOntology(DIR + "zoo.daml");
    // Asking again for the same URI must give the identical object, not a second ontology.
    assertSame(zoo, manager.createOntology(DIR + "zoo.daml"));
    String ns = DIR + "zoo.daml#";
    OGClass dog = zoo.lookupClass(ns + "Dog");
    assertEquals("barks", dog.getComment());
    // genid0 is listed among Dog's superclasses; the next lines require it to be of type
    // DAML.Restriction with an onProperty instance pointing at eats.
    assertEquals(Arrays.asList(ns + "Animal", ns + "genid0"), ids(dog.getSubClassOf()));
    assertSame(DAML.Restriction, zoo.lookupClass(ns + "genid0").getType());
    assertEquals(ns + "eats", instance(zoo.lookupClass(ns + "genid0"), "onProperty").getObject().getID());
    assertEquals(Arrays.asList(ns + "eats"), ids(zoo.lookupProperty(ns + "hunts").getSubPropertyOf()));
    assertSame(zoo.lookupClass(ns + "Animal"), dog.lookupSubClassOf(ns + "Animal"));
    assertTrue(zoo.lookupProperty(ns + "hunts").containsSubPropertyOf(ns + "eats"));
    // Living belongs to the imported document's namespace, and Animal's superclass must resolve to
    // that ID, so the import has to be read, not just recorded.
    assertNotNull(zoo.getImport(DIR + "living.daml").lookupClass(DIR + "living.daml#Living", false));
    assertEquals(Arrays.asList(DIR + "living.daml#Living"), ids(zoo.lookupClass(ns + "Animal").getSubClassOf()));
  }

  @Test
  public void owlPassesBuildClassesPropertiesAndImports() {
    OGOntology zoo = new OntologyManagerImp("km").createOntology(DIR + "zoo.owl");
    String ns = DIR + "zoo.owl#";
    OGClass animal = zoo.lookupClass(ns + "Animal");
    assertEquals("animal", animal.getLabel());
    assertSame(OWL.Class, animal.getType());
    assertEquals(Arrays.asList(DIR + "living.owl#Living"), ids(animal.getSubClassOf()));
    assertNotNull(zoo.getImport(DIR + "living.owl"));
    // The domain of eats is held as a property instance of type RDFS.domain, and its object must
    // be the very Animal object that lookupClass returned.
    OGPropInstance domain = instance(zoo.lookupProperty(ns + "eats"), "domain");
    assertSame(RDFS.domain, domain.getType());
    assertSame(animal, domain.getObject());
    assertSame(OWL.Restriction, zoo.lookupClass(ns + "genid0").getType());
    assertEquals("1.0", zoo.getVersionInfo());
  }

  @Test
  public void owlExportReadsBackAsTheSameGraph() throws Exception {
    OGOntology zoo = new OntologyManagerImp("km").createOntology(DIR + "zoo.owl");
    ByteArrayOutputStream rdf = new ByteArrayOutputStream();
    // The ontology is turned into an RDF model and written as UTF-8 bytes; those bytes are parsed
    // again under the URI zoo-export.owl.
    new RDFSerializer().serialize(new OWLOntologyFactoryImp().toRDFModel(zoo), rdf, "UTF-8");
    OGOntology back = new OWLOntologyFactoryImp().createFromURI(DIR + "zoo-export.owl", new ByteArrayInputStream(rdf.toByteArray()));
    // The namespace stays zoo.owl#, not zoo-export.owl#, so the IDs the test expects are the ones
    // written in the document, not ones derived from the URI it is read under.
    String ns = DIR + "zoo.owl#";
    assertEquals(Arrays.asList(ns + "Animal", ns + "genid0"), ids(back.lookupClass(ns + "Dog").getSubClassOf()));
    assertEquals(Arrays.asList(ns + "eats"), ids(back.lookupProperty(ns + "hunts").getSubPropertyOf()));
    assertEquals("animal", back.lookupClass(ns + "Animal").getLabel());
  }

  @Test
  public void createClassWithAKeyGivesThatClassOnce() {
    new OntologyManagerImp("rules");
    OGOntology o = new OGOntologyImp("urn:test:create");
    OGClass a = o.createClass(OWL.Class, "urn:test:create#A");
    assertEquals("urn:test:create#A", a.getID());
    // A second createClass with the same ID must return the existing class object.
    assertSame(a, o.createClass(OWL.Class, "urn:test:create#A"));
  }

  @Test
  public void jessInstancesCountOnlyPropertyInstances() throws Exception {
    new OntologyManagerImp("rules");
    OGOntology o = new OGOntologyImp("urn:test:jess");
    // The ontology holds one property and one property instance of it.
    o.createPropInstance(o.createProperty(OWL.ObjectProperty, "urn:test:jess#p"));
    Rete rete = new Rete();
    // The rule file is loaded by a batch command before addJessInstances, which prints its count
    // on System.out.
    rete.executeCommand("(batch \"OGJess.clp\")");
    PrintStream old = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true));
    try {
      OGUtility.addJessInstances(rete, o);
    } finally {
      System.setOut(old);
    }
    // The expected count is 1 although the ontology also holds a property, so the message counts
    // only the instance.
    assertTrue(out.toString(), out.toString().contains(" Added 1 Instances."));
  }

  @Test
  public void morphFilesEachResourceOnceUnderItsNewId() {
    OntologyManager manager = new OntologyManagerImp("rules");
    OGOntology o = new OGOntologyImp("urn:test:morph");
    o.createClass(OWL.Class, "urn:test:morph#A");
    // After morphOntology the class must be listed once under urn:test:morphed#A, and the old ID
    // must find nothing.
    manager.morphOntology(o, "urn:test:morphed");
    assertEquals(Arrays.asList("urn:test:morphed#A"), ids((OGResource[]) o.getClasses(OWL.Class).toArray(new OGResource[0])));
    assertNull(o.getClass("urn:test:morph#A"));
  }
}
