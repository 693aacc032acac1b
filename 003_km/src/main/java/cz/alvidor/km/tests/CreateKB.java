package cz.alvidor.km.tests;

import cz.alvidor.km.model.Concept;
import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.model.SubclassOf;

/**
 * In this class, we create a simple KB that can be used both when the source
 * KB is to be created and when the resulting KB is to be verified.
 *
 */
public class CreateKB {

    /**
     * Creates a KB representing 2 concepts, a and b. Concept a is subsumed by
     * b.
     * @return the KB
     */
    public static KnowledgeBase createKB() {
        // The same KB serves as source data and as the expected result of a check.
        KnowledgeBase kb = new KnowledgeBase();

        Concept a = new Concept("test", "a");
        kb.addConcept(a);
        Concept b = new Concept("test", "b");
        kb.addConcept(b);

        // a is the subclass and b the superclass. Both concepts share the namespace "test".
        kb.addRelation(new SubclassOf(a, b));

        return kb;
    }
}
