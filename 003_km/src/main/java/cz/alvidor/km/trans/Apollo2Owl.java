/*
 * Walks the concepts of the base once and sets each one's "owl-type" from its "apollo-type",
 * changing the concepts in place. Relations and the base itself are left as they are.
 */
package cz.alvidor.km.trans;

import cz.alvidor.km.model.Concept;
import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.model.iterators.ConceptIterator;

/**
 * Rewrites an Apollo-loaded knowledge base in place: each concept gets the "owl-type" that
 * OwlRdfsJena's save reads, from its "apollo-type".
 */
public class Apollo2Owl implements TransInterface {

    public Apollo2Owl() {
    }

    public void transform(KnowledgeBase kb) {
        ConceptIterator ci = kb.getConcepts();
        while (ci.hasNext()) {
            Concept concept = ci.nextConcept();
            // A concept without "apollo-type" gives null here, which matches none of the literals
            // below; such concepts, and those with any other value, keep whatever "owl-type" they
            // already had.
            String type = concept.getProperty("apollo-type");
            if ("class".equals(type)) {
                concept.setProperty("owl-type", "OwlClass");
            } else if ("property".equals(type)) {
                concept.setProperty("owl-type", "ObjectProperty");
            } else if ("instance".equals(type)) {
                concept.setProperty("owl-type", "OwlInstance");
            } else if ("assignment".equals(type)) {
                concept.setProperty("owl-type", "Assignment");
            } else if ("literal".equals(type)) {
                concept.setProperty("owl-type", "Literal");
            }
        }
    }
}
