package cz.alvidor.km.trans;

import cz.alvidor.km.model.KnowledgeBase;

/**
 * Translation of a knowledge base from one format's vocabulary to another's, made in place.
 */
public interface TransInterface {
    public void transform(KnowledgeBase kb);
}
