/*
 * Round-trips ontologies through the OCML and Meta I/O plug-ins and checks the error messages
 * their readers give. zoo builds an ontology in memory, and write saves it with the repository's
 * plug-in and takes it out of the model. Each test then loads the file back through the
 * repository, so what it checks comes from the file. Plug-ins are set up once for the class, and
 * after each test the default ontology's direct sub-ontologies are disconnected so that loaded
 * ontologies do not carry over.
 */
package edu.ou.kmi.apollo.plugins.io;

import static org.junit.Assert.*;

import edu.ou.kmi.apollo.core.Apollo;
import edu.ou.kmi.apollo.core.IOPlugin;
import edu.ou.kmi.apollo.core.RepositoryException;
import edu.ou.kmi.apollo.model.KClass;
import edu.ou.kmi.apollo.model.KInstance;
import edu.ou.kmi.apollo.model.KObject;
import edu.ou.kmi.apollo.model.KObjectList;
import edu.ou.kmi.apollo.model.KOntology;
import edu.ou.kmi.apollo.model.KSlot;
import edu.ou.kmi.apollo.model.types.KInteger;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Iterator;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The OCML and Meta readers, through the repository's I/O plugins. */
public class OcmlMetaReadersTest {

	/** the repository with the plug-ins the program finds in plugins/ (jars the build makes) */
	@BeforeClass
	public static void plugins() {
		Apollo.initComponents();
	}

	/** the ontologies a test reads are taken out of the model after it */
	@After
	public void disconnect() {
		// Only the direct sub-ontologies of the default ontology are visited, and each is
		// disconnected.
		Iterator i = KOntology.defaultOntology.getSubOntologies().getIterator();
		while (i.hasNext())
			((KOntology) i.next()).disconnect();
	}

	/** a class with two slots (one without a value), a subclass with an instance of it, a relation and a function */
	static KOntology zoo(String name) throws Exception {
		KOntology o = new KOntology(name);
		KClass animal = o.createClass("animal");
		animal.setStatus(1);
		KSlot legs = animal.createTemplateSlot("legs", "integer");
		legs.setStatus(1);
		legs.setFacetValue(":VALUE", list(new KInteger(4)));
		legs.findFacet(":VALUE").setStatus(2);
		animal.setDocumentation("An animal");
		// title gets no value, so a reload shows how an empty slot comes back (an empty list in
		// the project test).
		animal.createTemplateSlot("title", "string").setStatus(1);
		KClass bird = o.createClass("bird");
		bird.setStatus(1);
		bird.addDirectSuperClass(animal);
		animal.addDirectSubClass(bird);
		KInstance tweety = o.createInstance(bird, "tweety");
		tweety.setStatus(1);
		// tweety's 2 overrides the 4 set on animal; the Meta test checks both, and the quotes in
		// the documentation check escaping.
		tweety.findSlot("legs").setValue(list(new KInteger(2)));
		tweety.setDocumentation("A \"bird\"");
		// The readers must give these OCML sources back character for character.
		o.createRelation("likes").setIntensional("(def-relation likes (?x ?y) \"who likes whom\" :iff-def (animal ?x))");
		o.createFunction("twice").setBody("(def-function twice (?x) :body (* 2 ?x))");
		return o;
	}

	static KObjectList list(KObject value) {
		KObjectList l = new KObjectList();
		l.add(value);
		return l;
	}

	/** writes the ontology with the repository's plug-in and takes it out of the model */
	static String write(String format, KOntology o) throws Exception {
		// The ontology name prefixes the temp file and the format is its suffix; the same format
		// string keys pluginsIO here and picks the reader in loadOntologyEx.
		File f = File.createTempFile(o.getName(), "." + format);
		f.deleteOnExit();
		IOPlugin p = (IOPlugin) Apollo.repository.pluginsIO.get(format);
		// The stream is closed after writeOntology, so the file is complete before anything reads
		// it.
		try (FileOutputStream out = new FileOutputStream(f)) {
			p.setStream(out);
			p.writeOntology(o);
		}
		o.disconnect();
		return f.getPath();
	}

	static String file(String text) throws Exception {
		File f = File.createTempFile("input", ".txt");
		f.deleteOnExit();
		Files.write(f.toPath(), text.getBytes());
		return f.getPath();
	}

	static String loadError(String fileName, String format) {
		try {
			Apollo.repository.loadOntologyEx(fileName, format);
		} catch (RepositoryException e) {
			return e.getMessage();
		}
		// fail throws, so null is never returned; a load that succeeds fails the test.
		fail("no error");
		return null;
	}

	@Test
	public void ocmlReadsBackWhatItWrites() throws Exception {
		KOntology o = Apollo.repository.loadOntologyEx(write("OCML", zoo("ocmlzoo")), "OCML");
		assertEquals("ocmlzoo", o.getName());
		KClass bird = o.findClass("bird");
		assertEquals(1, bird.getStatus());
		assertSame(o.findClass("animal"), bird.getDirectSuperClasses().find("animal"));
		assertNotNull(o.findClass("animal").findSlot("legs"));
		assertEquals("(def-relation likes (?x ?y) \"who likes whom\" :iff-def (animal ?x))", o.findRelation("likes").getIntensional());
		assertEquals("(def-function twice (?x) :body (* 2 ?x))", o.findFunction("twice").getBody());
	}

	@Test
	public void metaReadsBackWhatItWrites() throws Exception {
		KOntology o = Apollo.repository.loadOntologyEx(write("meta", zoo("metazoo")), "meta");
		assertEquals("metazoo", o.getName());
		KClass animal = o.findClass("animal");
		assertEquals("An animal", animal.getDocumentation());
		assertSame(animal, o.findClass("bird").getDirectSuperClasses().find("animal"));
		KSlot legs = animal.findSlot("legs");
		assertEquals("integer", legs.getValueType().getName());
		assertEquals(new KInteger(4), legs.getValue().getIterator().next());
		KInstance tweety = o.findClass("bird").findInstance("tweety");
		assertEquals(new KInteger(2), tweety.findSlot("legs").getValue().getIterator().next());
		assertEquals("A \"bird\"", tweety.getDocumentation());
		assertEquals("(def-relation likes (?x ?y) \"who likes whom\" :iff-def (animal ?x))", o.findRelation("likes").getIntensional());
		assertEquals("(def-function twice (?x) :body (* 2 ?x))", o.findFunction("twice").getBody());
	}

	/** a Meta entry whose ontology extends one kept in OCML, a class with no slots */
	@Test
	public void projectEntriesLoadInTheirFormat() throws Exception {
		KOntology base = new KOntology("base");
		KClass thing = base.createClass("thing");
		thing.setStatus(1);
		KOntology zoo = zoo("zoo");
		zoo.addSuperOntology(base);
		zoo.findClass("animal").addDirectSuperClass(thing);
		// zoo is written first, while base is still in the model, because write disconnects what
		// it saves.
		String meta = write("meta", zoo);
		String ocml = write("OCML", base);
		// The repository file gives each ontology its file and format, so base is read as OCML and
		// zoo as Meta, and checking out zoo links it to the same base object.
		Apollo.repository.LoadRepositoryContent(file("<repository>"
			+ "<ontology name=\"base\" filename=\"" + ocml + "\" format=\"OCML\"/>"
			+ "<ontology name=\"zoo\" filename=\"" + meta + "\" format=\"meta\"/>"
			+ "</repository>"));
		KOntology z = Apollo.repository.checkout("zoo");
		assertSame(Apollo.repository.checkout("base"), z.getDirectSuperOntologies().find("base"));
		// thing is defined in base but found through zoo, which extends it.
		assertSame(z.findClass("thing"), z.findClass("animal").getDirectSuperClasses().find("thing"));
		KInstance tweety = z.findClass("bird").findInstance("tweety");
		assertEquals(0, tweety.findSlot("title").getValue().size());
		assertEquals(new KInteger(2), tweety.findSlot("legs").getValue().getIterator().next());
	}

	@Test
	public void syntaxErrorsGiveTheirPosition() throws Exception {
		String ocml = loadError(file("(in-package \"OCML\")\n(in-ontology badocml)\n(def-class a\n  ((s :type integer)))\n"), "OCML");
		assertTrue(ocml, ocml.contains("line 4 column 4"));
		// Columns count from 1: in "    slot s of integer { :VALUE = ; }" the ';' at column 34
		// stands where a value was expected.
		String meta = loadError(file("ontology badmeta {\n  class a {\n    slot s of integer { :VALUE = ; }\n  }\n}\n"), "meta");
		assertTrue(meta, meta.contains("line 3 column 34"));
		// The syntax is valid here; the error names the undefined class nowhere.
		String helper = loadError(file("ontology undefined {\n  instance i of nowhere { }\n}\n"), "meta");
		assertTrue(helper, helper.contains("nowhere"));
	}

	@Test
	public void scannerErrorsGiveTheirPosition() throws Exception {
		String form = loadError(file("(in-package \"OCML\")\n(in-ontology open)\n(def-relation r (?x)\n"), "OCML");
		assertTrue(form, form.contains("line 3 column 1") && form.contains("Unterminated form"));
		String character = loadError(file("ontology illegal {\n  class a # { }\n}\n"), "meta");
		// In "  class a # { }" the '#' is at column 11.
		assertTrue(character, character.contains("line 2 column 11"));
	}
}
