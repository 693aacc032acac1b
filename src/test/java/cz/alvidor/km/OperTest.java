/*
 * Exercises Diff, Union and Subset on small knowledge bases built from three shared concepts. It
 * also checks the iterator that leaves out system relations, and how concepts with and without a
 * namespace compare. kb gives every test fresh clones, so an operation cannot change the constants
 * A, B and C. assertHeld checks that each relation in a result points at the same concept objects
 * the result stores, not at objects from an input. The origin property tells which input Diff and
 * Union took each item from.
 */
package cz.alvidor.km;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cz.alvidor.km.model.Concept;
import cz.alvidor.km.model.InstanceOf;
import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.model.Relation;
import cz.alvidor.km.model.SubclassOf;
import cz.alvidor.km.model.iterators.NonSystemRelationIterator;
import cz.alvidor.km.oper.Diff;
import cz.alvidor.km.oper.Subset;
import cz.alvidor.km.oper.Union;

import java.util.Iterator;

import org.junit.Test;

/**
 * Diff, Union and Subset, the system-relation filter and concept identity in a knowledge base.
 */
public class OperTest {
    /**
     * Templates only: kb clones them, so tests find concepts by equality and never change these
     * instances.
     */
    static final Concept A = new Concept("t", "a"), B = new Concept("t", "b"), C = new Concept("t", "c");

    /** A base with copies of the given concepts and a SubclassOf between each pair given. */
    static KnowledgeBase kb(Concept[] cs, Concept... subSuper) {
        // subSuper is read in pairs, sub then super; an odd count throws
        // ArrayIndexOutOfBoundsException at the last element.
        KnowledgeBase kb = new KnowledgeBase();
        for (Concept c : cs) kb.addConcept((Concept) c.clone());
        for (int i = 0; i < subSuper.length; i += 2)
            kb.addRelation(new SubclassOf(kb.getConcept(subSuper[i]), kb.getConcept(subSuper[i + 1])));
        return kb;
    }

    /** Every relation of res points at the concepts res holds. */
    static void assertHeld(KnowledgeBase res) {
        for (Iterator it = res.getRelations(); it.hasNext();) {
            Relation r = (Relation) it.next();
            // assertSame rather than assertEquals: a relation pointing at an equal concept from an
            // input would pass equality while the result's graph stays split across bases.
            assertSame(res.getConcept(r.getSource()), r.getSource());
            assertSame(res.getConcept(r.getTarget()), r.getTarget());
        }
    }

    @Test
    public void diffKeepsWhatStandsInOneSideOnly() {
        // left holds A under B, right holds C under B. B is on both sides, yet it stays in the
        // diff without an origin, because the one-sided relations A to B and C to B still point at
        // it; these are the two relations counted.
        KnowledgeBase left = kb(new Concept[] { A, B }, A, B);
        KnowledgeBase right = kb(new Concept[] { B, C }, C, B);
        KnowledgeBase d = Diff.processDiff(left, right);
        assertEquals("left", d.getConcept(A).getProperty("origin"));
        assertEquals("right", d.getConcept(C).getProperty("origin"));
        assertNull(d.getConcept(B).getProperty("origin"));
        assertEquals(2, d.getRawRelations().size());
        assertEquals("left", d.getRelation(new SubclassOf(A, B)).getProperty("origin"));
        assertHeld(d);
        // The left base's own A has no origin, so Diff marks copies and leaves its inputs
        // unchanged.
        assertNull(left.getConcept(A).getProperty("origin"));
        // Two identical bases diff to a base with no concepts at all.
        assertFalse(Diff.processDiff(left, kb(new Concept[] { A, B }, A, B)).getConcepts().hasNext());
    }

    @Test
    public void unionHoldsEachItemOnce() {
        KnowledgeBase left = kb(new Concept[] { A, B }, A, B);
        // The system namespace declared only on the left must also be present in the union.
        left.addSystemNamespace("system:x");
        // right has A under B and C under A. A under B is on both sides and is kept once with no
        // origin; C under A and C itself come only from the right and are marked so.
        KnowledgeBase u = Union.processUnion(left, kb(new Concept[] { A, B, C }, A, B, C, A));
        assertEquals(3, u.getRawConcepts().size());
        assertEquals(2, u.getRawRelations().size());
        assertNull(u.getRelation(new SubclassOf(A, B)).getProperty("origin"));
        assertEquals("right", u.getRelation(new SubclassOf(C, A)).getProperty("origin"));
        assertEquals("right", u.getConcept(C).getProperty("origin"));
        assertTrue(u.isSystemNamespace("system:x"));
        assertHeld(u);
    }

    @Test
    public void subsetsDropSystemConceptsOrOtherRelations() {
        // sys is in the namespace declared as system below, so it is the one concept the
        // non-system subset drops, leaving three.
        Concept sys = new Concept("system:x", "Class");
        KnowledgeBase kb = kb(new Concept[] { A, B, C, sys }, A, B);
        kb.addSystemNamespace("system:x");
        // The InstanceOf from C to sys is the relation that both the non-system subset and the
        // iterator leave out, so A under B is all that remains.
        kb.addRelation(new InstanceOf(kb.getConcept(C), kb.getConcept(sys)));
        KnowledgeBase ns = Subset.createNonSystemSubset(kb);
        assertEquals(3, ns.getRawConcepts().size());
        assertEquals(1, ns.getRawRelations().size());
        assertTrue(ns.isSystemNamespace("system:x"));
        // Keeping only SubclassOf relations keeps just their endpoints A and B; C, which has only
        // the InstanceOf, and sys both drop out.
        KnowledgeBase sub = Subset.createSubsetByRelation(kb, SubclassOf.class);
        assertEquals(2, sub.getRawConcepts().size());
        assertNull(sub.getConcept(C));
        assertHeld(sub);
        // The filter wraps the base's own relation iterator; of the two relations, only the
        // SubclassOf comes through.
        Iterator it = new NonSystemRelationIterator(kb.getRelations());
        assertTrue(it.next() instanceof SubclassOf);
        assertFalse(it.hasNext());
    }

    @Test
    public void conceptsWithoutNamespaceAreFoundAgain() {
        KnowledgeBase kb = new KnowledgeBase();
        // A null namespace; the lookup below uses a fresh concept with a null namespace, so
        // equality and lookup must handle null on either side.
        Concept t = new Concept(null, "ORDERS");
        kb.addConcept(t);
        // Same name in namespace t; adding it must not replace t or hide it from the lookup.
        kb.addConcept(new Concept("t", "ORDERS"));
        assertSame(t, kb.getConcept(new Concept(null, "ORDERS")));
        // Equality is checked in both directions, so neither a null namespace nor namespace t
        // matches the other.
        assertFalse(t.equals(new Concept("t", "ORDERS")));
        assertFalse(new Concept("t", "ORDERS").equals(t));
    }
}
