package cz.alvidor.km.oper;

import cz.alvidor.km.model.Concept;
import cz.alvidor.km.model.KnowledgeBase;
import cz.alvidor.km.model.Relation;

import java.util.Iterator;

/**
 * Union of two knowledge bases. Items found in one base only get the property "origin" set to
 * "left" or "right".
 */
public class Union {
    public static final String ORIGIN = "origin";
    public static final String LEFT = "left";
    public static final String RIGHT = "right";

    /**
     * Returns a new knowledge base holding copies of all concepts and relations of both bases,
     * each once.
     */
    public static KnowledgeBase processUnion(KnowledgeBase left, KnowledgeBase right) {
        KnowledgeBase res = new KnowledgeBase();
        res.setName(left.getName());
        copy(res, left, right, LEFT, true);
        copy(res, right, left, RIGHT, true);
        return res;
    }

    /**
     * Copies the items of 'from' into res: all of them when withCommon, else only those missing
     * in 'other'. Items missing in 'other' are marked with origin. Copied relations point at the
     * concepts held in res; an end not yet there is copied unmarked.
     */
    static void copy(KnowledgeBase res, KnowledgeBase from, KnowledgeBase other, String origin,
            boolean withCommon) {
        for (Iterator it = from.getSystemNamespaces(); it.hasNext();) {
            String ns = (String) it.next();
            if (!res.isSystemNamespace(ns)) res.addSystemNamespace(ns);
        }
        for (Iterator it = from.getConcepts(); it.hasNext();) {
            Concept c = (Concept) it.next();
            boolean inOther = other.getConcept(c) != null;
            if ((inOther && !withCommon) || res.getConcept(c) != null) continue;
            Concept copy = (Concept) c.clone();
            if (!inOther) copy.setProperty(ORIGIN, origin);
            res.addConcept(copy);
        }
        for (Iterator it = from.getRelations(); it.hasNext();) {
            Relation r = (Relation) it.next();
            boolean inOther = other.getRelation(r) != null;
            if ((inOther && !withCommon) || res.getRelation(r) != null) continue;
            Relation copy = (Relation) r.clone();
            copy.setSource(held(res, r.getSource()));
            copy.setTarget(held(res, r.getTarget()));
            if (!inOther) copy.setProperty(ORIGIN, origin);
            res.addRelation(copy);
        }
    }

    /**
     * The concept of res equal to c, added as an unmarked copy if res lacks it.
     */
    static Concept held(KnowledgeBase res, Concept c) {
        Concept h = res.getConcept(c);
        if (h == null) {
            h = (Concept) c.clone();
            h.remove(ORIGIN);
            res.addConcept(h);
        }
        return h;
    }
}
