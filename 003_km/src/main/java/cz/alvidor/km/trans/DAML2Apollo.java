package cz.alvidor.km.trans;

import cz.alvidor.km.model.Concept;
import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.model.iterators.ConceptIterator;

/**
 * Rewrites a DAMLJena-loaded knowledge base in place: each concept gets the "apollo-type" for its
 * "daml-type", as Owl2Apollo does from "owl-type".
 */
public class DAML2Apollo implements TransInterface {

    public DAML2Apollo() {
    }

    public void transform(KnowledgeBase kb) {
        ConceptIterator ci = kb.getConcepts();
        while (ci.hasNext()) {
            Concept concept = ci.nextConcept();
            String type = concept.getProperty("daml-type");
            if ("OwlClass".equals(type) || "RdfsClass".equals(type) || "Resource".equals(type)) {
                concept.setProperty("apollo-type", "class");
            } else if ("ObjectProperty".equals(type) || "DatatypeProperty".equals(type)
                    || "Property".equals(type)) {
                concept.setProperty("apollo-type", "property");
            }
        }
    }
}
