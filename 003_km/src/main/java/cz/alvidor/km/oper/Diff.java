package cz.alvidor.km.oper;

import cz.alvidor.km.model.KnowledgeBase;

/**
 * Difference of two knowledge bases.
 */
public class Diff {
    /**
     * Returns a new knowledge base holding copies of the concepts and relations that stand in one
     * base only, with "origin" set to "left" or "right". The ends of such relations are held too.
     */
    public static KnowledgeBase processDiff(KnowledgeBase left, KnowledgeBase right) {
        KnowledgeBase res = new KnowledgeBase();
        res.setName(left.getName());
        Union.copy(res, left, right, Union.LEFT, false);
        Union.copy(res, right, left, Union.RIGHT, false);
        return res;
    }
}
