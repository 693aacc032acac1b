/*
 * Checks the model rules other code relies on: slot values inherited along the class precedence,
 * type and cardinality checks, cascades when classes and instances are renamed or deleted, the
 * ontology hierarchy, and name syntax. Every ontology made here joins the static
 * KOntology.defaultOntology, which all tests in the JVM share, so each test uses its own ontology
 * name. Cardinality is driven through ParserHelper with a table-less lr_parser whose report_error
 * throws, so the helper's reports become exceptions the test can catch.
 */
package edu.ou.kmi.apollo.model;

import static org.junit.Assert.*;

import edu.ou.kmi.apollo.core.ParserHelper;
import edu.ou.kmi.apollo.model.exceptions.IncorrectTypeException;
import edu.ou.kmi.apollo.model.exceptions.IncorrectValueException;
import edu.ou.kmi.apollo.model.exceptions.ModelException;
import edu.ou.kmi.apollo.model.types.KInteger;
import edu.ou.kmi.apollo.model.types.KString;
import edu.ou.kmi.apollo.plugins.io.xml.XMLIOPlugin;
import edu.ou.kmi.util.StringChecker;

import java.util.Stack;

import java_cup.runtime.Symbol;
import java_cup.runtime.lr_parser;

import org.junit.Test;

/** The rules of the model that the jobs rest on. */
public class ModelRulesTest {
	static KObjectList list(KObject o) {
		KObjectList l = new KObjectList();
		l.add(o);
		return l;
	}

	/**
	 * B inherits A's slot; giving B its own value 2 shadows A's 1 for B's instance x without
	 * changing A, and a facet that was never set reads as an empty list rather than null.
	 */
	@Test public void nearestValueAlongThePrecedenceListWins() throws Exception {
		KOntology o = new KOntology("inherit");
		KClass a = o.createClass("A"), b = o.createClass("B");
		a.createTemplateSlot("size", "integer").setValue(list(new KInteger(1)));
		b.addDirectSuperClass(a);
		KInstance x = o.createInstance(b, "x");
		assertEquals("1", x.findSlot("size").getValue().toString());
		b.findSlot("size").setValue(list(new KInteger(2)));
		assertEquals("2", x.findSlot("size").getValue().toString());
		assertEquals("1", a.findSlot("size").getValue().toString());
		assertEquals("integer", x.findSlot("size").getValueType().getName());
		assertEquals(0, x.findSlot("size").getFacet(":DOCUMENTATION").getValue().size());
	}

	@Test public void typesAndCardinalityAreChecked() throws Exception {
		KOntology o = new KOntology("types");
		KClass c = o.createClass("C");
		KSlot s = c.createTemplateSlot("n", "integer");
		// A string offered to an integer slot is dropped without an exception, leaving the value
		// empty; facet text that does not parse, as "3, x", throws instead.
		s.setValue(list(new KString("text")));
		assertEquals(0, s.getValue().size());
		try {
			s.getFacet(":VALUE").setValue("3, x");
			fail();
		} catch (IncorrectValueException e) {
		}
		try {
			// The slot's own class C is refused as its value type.
			s.setValueType(c);
			fail();
		} catch (IncorrectTypeException e) {
		}

		// Only report_error does anything here: it rethrows the helper's message as an
		// IllegalStateException.
		lr_parser parser = new lr_parser() {
			public short[][] production_table() { return null; }
			public short[][] action_table() { return null; }
			public short[][] reduce_table() { return null; }
			public int start_state() { return 0; }
			public int start_production() { return 0; }
			public int EOF_sym() { return 0; }
			public int error_sym() { return 1; }
			protected void init_actions() { }
			public Symbol do_action(int a, lr_parser p, Stack s, int t) { return null; }
			public void report_error(String message, Object info) { throw new IllegalStateException(message); }
		};
		ParserHelper helper = new ParserHelper(parser, new XMLIOPlugin(), null);
		helper.createNewOntology("cardinality");
		helper.createNewClass("C");
		helper.createNewSlot("n", "integer");
		// As used here, values added before setFacet go to the named facet: first a cardinality of
		// 1, then one :VALUE, which fits; two values for :VALUE break the cardinality and are
		// reported.
		helper.addValue(new KInteger(1));
		helper.setFacet(":CARDINALITY");
		helper.addValue(new KInteger(1));
		helper.setFacet(":VALUE");
		helper.addValue(new KInteger(1));
		helper.addValue(new KInteger(2));
		try {
			helper.setFacet(":VALUE");
			fail();
		} catch (IllegalStateException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("n has different cardinality"));
		}
	}

	@Test public void renameAndDeleteCascade() throws Exception {
		KOntology o = new KOntology("cascade");
		KClass a = o.createClass("A"), b = o.createClass("B"), c = o.createClass("C"), d = o.createClass("D");
		assertSame(a, o.createClass("A"));
		b.addSuperClass(a);
		c.addSuperClass(a);
		c.addSuperClass(d);
		// B is itself below A, so adding B makes A an indirect superclass of C and drops it from
		// C's direct superclasses.
		c.addSuperClass(b);
		assertNull(c.getDirectSuperClasses().find("A"));
		b.createTemplateSlot("link", "A");
		KInstance y = o.createInstance(c, "y"), z = o.createInstance(a, "z");
		y.findSlot("link").setValue(list(z));

		o.renameClass("A", "Top");
		assertSame(a, b.getDirectSuperClasses().find("Top"));
		assertEquals("Top:z", z.getFullName());

		// y still links to z, so deleting z only marks it undefined and lists it as an unknown
		// reference; z leaves A once the link is cleared and updateReferences runs.
		o.deleteInstance(a, "z");
		assertEquals(KFrame.STATUS_UNDEFINED, z.getStatus());
		assertTrue(o.getUnknownReferences().contains(z));
		y.findSlot("link").setValue((KObjectList) null);
		z.updateReferences();
		assertNull(a.findInstance("z"));

		// Deleting B gives C back A as a direct superclass and removes the link slot that B
		// defined, from C and from its instance y.
		o.deleteClass("B");
		assertNull(o.findClass("B"));
		assertSame(a, c.getDirectSuperClasses().find("Top"));
		assertNull(c.findSlot("link"));
		assertNull(y.findSlot("link"));
	}

	@Test public void ontologiesFormOneHierarchyUnderTheDefault() throws Exception {
		KOntology base = new KOntology("hbase"), top = new KOntology("htop");
		assertSame(top, KOntology.defaultOntology.findSubOntology("htop"));
		// base already sits under the default ontology, so the default stops being a direct
		// super-ontology of top, yet its classes such as string still resolve through top.
		top.addSuperOntology(base);
		assertNull(top.getDirectSuperOntologies().find("default"));
		assertSame(KOntology.defaultOntology.findClass("string"), top.findClass("string"));
		try {
			base.addSuperOntology(top);
			fail();
		} catch (ModelException e) {
		}
		// Renaming keeps the same object, which is then found under the new name both from top and
		// from the default ontology.
		base.rename("hbase2");
		assertSame(base, top.getDirectSuperOntologies().find("hbase2"));
		assertSame(base, KOntology.defaultOntology.findSubOntology("hbase2"));
	}

	@Test public void namesAreChecked() {
		// Letters, digits, hyphens and underscores pass after a leading letter; a leading digit, a
		// space or an empty name fail.
		assertTrue(StringChecker.checkName("Person-2_a"));
		assertFalse(StringChecker.checkName("2Person"));
		assertFalse(StringChecker.checkName("a b"));
		assertFalse(StringChecker.checkName(""));
	}
}
