package cz.alvidor.km.oper;

import cz.alvidor.km.model.Concept;
import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.model.Relation;

import java.util.Iterator;

/**
 * Subsets of a knowledge base. The subset holds the same concept and relation objects.
 */
public class Subset {
    /**
     * The concepts outside the system namespaces of kb and the relations between them.
     */
    public static KnowledgeBase createNonSystemSubset(KnowledgeBase kb) {
        KnowledgeBase res = create(kb);
        for (Iterator it = kb.getConcepts(); it.hasNext();) {
            Concept c = (Concept) it.next();
            if (!kb.isSystemNamespace(c.getNameSpace())) res.addConcept(c);
        }
        for (Iterator it = kb.getRelations(); it.hasNext();) {
            Relation r = (Relation) it.next();
            if (!kb.isSystemNamespace(r.getSource().getNameSpace())
                    && !kb.isSystemNamespace(r.getTarget().getNameSpace())) res.addRelation(r);
        }
        return res;
    }

    /**
     * The relations of the given class (e.g. SubclassOf.class) and the concepts they join.
     */
    public static KnowledgeBase createSubsetByRelation(KnowledgeBase kb, Class relationClass) {
        KnowledgeBase res = create(kb);
        for (Iterator it = kb.getRelations(); it.hasNext();) {
            Relation r = (Relation) it.next();
            if (!relationClass.isInstance(r)) continue;
            if (res.getConcept(r.getSource()) == null) res.addConcept(r.getSource());
            if (res.getConcept(r.getTarget()) == null) res.addConcept(r.getTarget());
            res.addRelation(r);
        }
        return res;
    }

    private static KnowledgeBase create(KnowledgeBase kb) {
        KnowledgeBase res = new KnowledgeBase();
        res.setName(kb.getName());
        for (Iterator it = kb.getSystemNamespaces(); it.hasNext();) {
            res.addSystemNamespace((String) it.next());
        }
        return res;
    }
}
