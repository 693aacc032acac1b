/*
 * Exercises the Apollo core through its static repository: checking out a test project, reading
 * and writing ontologies as XML, exporting to every output format, committing, renaming and saving
 * a project, and using the model classes directly with XMLIOPlugin. Apollo state is static and
 * shared between tests, so setUp disconnects any ontologies earlier tests left under the default
 * ontology before initializing the components again. Test resources under /edu are copied into a
 * temporary folder, so saves, backups and exports land there. Files are read as ISO-8859-1, which
 * maps each byte to one char and lets text be edited and written back unchanged.
 */
package edu.ou.kmi.apollo;

import static org.junit.Assert.*;

import edu.ou.kmi.apollo.core.Apollo;
import edu.ou.kmi.apollo.core.RepositoryClient;
import edu.ou.kmi.apollo.core.RepositoryException;
import edu.ou.kmi.apollo.model.*;
import edu.ou.kmi.apollo.model.types.KString;
import edu.ou.kmi.apollo.plugins.io.xml.XMLIOPlugin;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.RDFNode;

import java.awt.Component;
import java.awt.Window;
import java.io.*;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The jobs of 006_edu, through Apollo.initComponents, the plug-in jars and the repository. */
public class EduJobsTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Taken from Apollo.repository after initComponents in setUp.
	 */
	RepositoryClient repository;

	@Before public void setUp() {
		// Ontologies from earlier tests stay attached to the static default ontology; they are
		// disconnected first so lookups such as find("base") see only this test's ontologies.
		clearOntologies();
		Apollo.initComponents();
		repository = Apollo.repository;
	}

	/** takes every ontology of earlier tests out from under the default ontology */
	static void clearOntologies() {
		Iterator i = KOntology.defaultOntology.getSubOntologies().getIterator();
		while (i.hasNext())
			((KOntology) i.next()).disconnect();
	}

	/**
	 * Copies resource /edu/name into the temporary root under the same name; Files.copy fails if
	 * that file already exists.
	 */
	File copy(String name) throws IOException {
		File f = new File(tmp.getRoot(), name);
		Files.copy(getClass().getResourceAsStream("/edu/" + name), f.toPath());
		return f;
	}

	/**
	 * base.xml and family.xml must sit beside family.Apollo before the project loads, because the
	 * project names them by file name, as in filename="family.xml".
	 */
	KOntology checkoutFamily() throws Exception {
		copy("base.xml");
		copy("family.xml");
		repository.LoadRepositoryContent(copy("family.Apollo").getPath());
		return repository.checkout("family");
	}

	static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
	}

	/**
	 * The content every load of family must yield: base as its direct super-ontology in place of
	 * default, Student under Person under Thing, a single-valued integer age, a friend slot typed
	 * Person, and joe aged 20 with ann as friend and "Joe" as label; used after checkout and after
	 * each round trip.
	 */
	static void assertFamily(KOntology o) {
		assertNotNull(o.getDirectSuperOntologies().find("base"));
		assertNull(o.getDirectSuperOntologies().find("default"));
		KClass person = o.findClass("Person"), student = o.findClass("Student");
		assertSame(o.findClass("Thing"), person.getDirectSuperClasses().find("Thing"));
		assertTrue(student.isSubclass(person));
		assertEquals("integer", person.findSlot("age").getValueType().getName());
		assertEquals(1, person.findSlot("age").getCardinality());
		assertSame(person, person.findSlot("friend").getValueClass().get(0));
		assertEquals("A human being.", person.getDocumentation());
		KInstance joe = student.findInstance("joe");
		assertEquals("20", joe.findSlot("age").getValue().toString());
		assertSame(person.findInstance("ann"), joe.findSlot("friend").getValue().get(0));
		assertEquals("Joe", ((KString) joe.findSlot("label").getValue().get(0)).getValue());
	}

	@Test public void readsApolloXmlAndWritesItBack() throws Exception {
		KOntology family = checkoutFamily();
		assertFamily(family);
		File out = new File(tmp.getRoot(), "again.xml");
		repository.saveOntology(family, out.getPath(), "XML");
		assertFamily(repository.loadOntologyEx(out.getPath(), "XML"));
		// an instance value that does not parse stops the load with its message
		File bad = new File(tmp.getRoot(), "bad.xml");
		// joe's age value 20 is swapped for abc, so loading must throw a RepositoryException whose
		// message quotes "abc".
		Files.write(bad.toPath(), read(out).replace("<value value=\"20\"/>", "<value value=\"abc\"/>").getBytes("ISO-8859-1"));
		try {
			repository.loadOntologyEx(bad.getPath(), "XML");
			fail("loaded " + read(bad));
		} catch (RepositoryException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains("\"abc\""));
		}
	}

	@Test public void exportsToEachOutputFormat() throws Exception {
		KOntology family = checkoutFamily();
		Object[] formats = repository.getOutputFormats();
		// At least these eight formats must be offered; the loop then exports to every format
		// found, including any others.
		assertTrue(Arrays.asList(formats).containsAll(Arrays.asList(
			"CLOS", "RDF Schema", "OIL", "Class list (very simple plugin)", "OWL", "OCML", "meta", "XML")));
		for (int i = 0; i < formats.length; i++) {
			String format = (String) formats[i];
			File out = new File(tmp.getRoot(), "export" + i);
			repository.saveOntology(family, out.getPath(), format);
			String text = read(out);
			assertTrue(format, text.contains("Student"));
			// The check depends on the format: the class list must match exactly, OWL must parse
			// with Jena and hold the Student resource, other XML output except OIL must be
			// well-formed, and anything else is treated as Lisp whose parentheses must balance to
			// 0.
			if (format.startsWith("Class list"))
				assertEquals("Person\nStudent\n", text);
			else if (format.equals("OWL")) {
				Model m = ModelFactory.createDefaultModel().read(new FileInputStream(out), "file:///family");
				assertTrue(m.containsResource(m.createResource("file:///family#Student")));
			} else if (text.startsWith("<?xml") && !format.equals("OIL"))
				DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(out);
			else
				assertEquals(format, 0, parenthesesDepth(text));
		}
	}

	@Test public void rdfSchemaExportReadsAsRdf() throws Exception {
		KOntology family = checkoutFamily();
		// The & must be escaped in the output, or the RDF parse below fails.
		family.findClass("Person").setDocumentation("Parent & child");
		File out = new File(tmp.getRoot(), "family.rdfs");
		repository.saveOntology(family, out.getPath(), "RDF Schema");
		Model m = ModelFactory.createDefaultModel().read(new FileInputStream(out), "file:///family");
		assertTrue(m.listStatements(m.createResource("file:///family#Student"), null, (RDFNode) null).hasNext());
	}

	@Test public void functionBodiesKeepApolloXmlReadable() throws Exception {
		KOntology family = checkoutFamily();
		// The body holds a < character, and the XML written with it must still load back to the
		// same family.
		family.createFunction("younger").setBody("(< (age ?x) (age ?y))");
		File out = new File(tmp.getRoot(), "functions.xml");
		repository.saveOntology(family, out.getPath(), "XML");
		assertFamily(repository.loadOntologyEx(out.getPath(), "XML"));
	}

	/** the depth of ( ) left open at the end of Lisp text, outside strings, comments and markup */
	static int parenthesesDepth(String text) {
		// Example: "(a (b))" gives 0; "(a ; (" gives 1, because the rest of a line after ; is
		// skipped; ")(" returns -1 at once; a quote toggles the string state, which carries across
		// lines; lines starting with < are skipped whole.
		int depth = 0;
		boolean string = false;
		for (String line : text.split("\n")) {
			if (line.startsWith("<"))
				continue;
			for (char c : line.toCharArray()) {
				if (c == '"') string = !string;
				else if (!string && c == ';') break;
				else if (!string && c == '(') depth++;
				else if (!string && c == ')' && --depth < 0) return depth;
			}
		}
		return depth;
	}

	@Test public void projectCheckoutCommitRenameSaveAsAndExport() throws Exception {
		KOntology family = checkoutFamily();
		File file = new File(tmp.getRoot(), "family.xml");
		String before = read(file);
		// Commit rewrites family.xml and keeps its previous contents in family.xml.bck; with
		// nothing changed, the two match.
		repository.commit("family");
		assertEquals(before, read(new File(file.getPath() + ".bck")));
		// Rename changes the name inside the file, but the project still maps kin to family.xml.
		repository.rename("family", "kin");
		assertTrue(read(file).contains("<ontology name=\"kin\">"));
		repository.saveRepositoryContent();
		String project = read(new File(tmp.getRoot(), "family.Apollo"));
		assertTrue(project, project.contains("name=\"kin\" filename=\"family.xml\" format=\"XML\""));

		// a project read again finds the ontologies in memory, marked loaded, so commit works
		repository.LoadRepositoryContent(new File(tmp.getRoot(), "family.Apollo").getPath());
		// Reading the project again returns the same in-memory object rather than a new one.
		assertSame(family, repository.checkout("kin"));
		repository.commit("kin");

		Apollo.ontologyPathProperty = null;
		// Both calls below open file choosers on the event thread; the approver answers them from
		// its own thread and is interrupted in finally so it never outlives the test.
		Thread approver = approveFileChoosers(tmp.getRoot());
		try {
			repository.saveOntologyAs(family, false, null);
			repository.exportOntology(family, "CLOS", true, null);
		} finally {
			approver.interrupt();
		}
		// Save-as moved kin's mapping to kin.xml; exporting with the flag set also wrote base.lisp
		// for the super-ontology.
		assertEquals(new File(tmp.getRoot(), "kin.xml").getPath(), repository.getOntologyMapping("kin").fileName);
		assertTrue(read(new File(tmp.getRoot(), "kin.xml")).contains("<class name=\"Student\">"));
		assertTrue(read(new File(tmp.getRoot(), "kin.lisp")).contains("(cl::defclass Student (Person)"));
		assertTrue(read(new File(tmp.getRoot(), "base.lisp")).contains("(cl::defclass Thing"));
	}

	/** approves each file chooser that shows up, with its proposed file name in the folder */
	static Thread approveFileChoosers(final File dir) {
		// Every 50 ms it scans the showing dialogs on the event thread and approves any
		// JFileChooser it finds; the interrupt breaks the sleep, and the catch ends the loop
		// silently.
		Thread t = new Thread(() -> {
			try {
				while (true) {
					SwingUtilities.invokeAndWait(() -> {
						for (Window w : Window.getWindows())
							if (w.isShowing() && w instanceof JDialog)
								for (Component c : ((JDialog) w).getContentPane().getComponents())
									if (c instanceof JFileChooser) {
										JFileChooser fc = (JFileChooser) c;
										// Keeps the chooser's proposed file name, such as kin.xml
										// or kin.lisp, but places it in dir; a proposed file must
										// be set, or getName fails.
										fc.setSelectedFile(new File(dir, fc.getSelectedFile().getName()));
										fc.approveSelection();
									}
					});
					Thread.sleep(50);
				}
			} catch (Exception e) {
			}
		});
		// A daemon thread does not keep the JVM running if it is not interrupted.
		t.setDaemon(true);
		t.start();
		return t;
	}

	@Test public void modelAsALibrary() throws Exception {
		// the calls 003_km's io.Apollo makes
		KOntology onto = new KOntology("kb4");
		KClass animal = onto.createClass("Animal"), dog = onto.createClass("Dog"), person = onto.createClass("Person");
		animal.createTemplateSlot("owner", "Person");
		// The value type name is taken from the class a KString is an instance of.
		KSlot sound = animal.createTemplateSlot("sound", new KString("String").getInstanceOf().getName());
		KObjectList list = new KObjectList();
		list.add(new KString("noise"));
		sound.setValue(list);
		dog.addDirectSuperClass(animal);
		KInstance bob = onto.createInstance(person, "bob");
		KInstance rex = onto.createInstance(dog, "rex");
		// Fills rex with the slots Dog inherits from Animal, so its owner slot exists before it is
		// set.
		rex.updateInstanceSlots();
		list = new KObjectList();
		list.add(onto.findInstance("bob"));
		((KSlot) rex.getSlots().find("owner")).setValue(list);

		KSlot owner = dog.findSlot("owner");
		// owner is defined on Animal, so on Dog it is inherited and keeps Person as its value
		// class.
		assertTrue(owner.isInherited());
		assertSame(person, owner.getValueClass().get(0));
		assertEquals("\"noise\"", dog.findSlot("sound").getValue().toString());
		assertEquals("Dog:rex", rex.getFullName());
		assertSame(bob, rex.findSlot("owner").getValue().get(0));

		XMLIOPlugin xml = new XMLIOPlugin();
		// With the prefix on, instance references are written as _Class:_name, as the assertion on
		// _Person:_bob shows.
		xml.setUsePrefix(true);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		xml.setStream(bytes);
		xml.writeOntology(onto);
		// The same plugin then reads back from the bytes it just wrote.
		xml.setStream(new ByteArrayInputStream(bytes.toByteArray()));
		assertTrue(bytes.toString().contains("<value value=\"_Person:_bob\"/>"));
		// Reads from the stream set just before; bob must resolve to the same object in the read
		// ontology.
		KOntology back = xml.readOntology(null);
		KInstance rex2 = back.findClass("Dog").findInstance("rex");
		assertSame(back.findClass("Person").findInstance("bob"), rex2.findSlot("owner").getValue().get(0));
		assertSame(back.findClass("Animal"), back.findClass("Dog").getDirectSuperClasses().find("Animal"));
		xml.setUsePrefix(false); // the plugin stores its settings when it is finalized
	}
}
