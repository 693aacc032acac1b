/*
 * Wraps another iterator and passes every call straight to it; nextRelation is next with a cast to
 * Relation.
 */
package cz.alvidor.km.model.iterators;

import cz.alvidor.km.model.Relation;

import java.util.Iterator;

/**
 * Iterator over relations.
 */
public class RelationIterator implements Iterator {
    protected Iterator iter;

    public RelationIterator(Iterator iter) {
        this.iter = iter;
    }

    public boolean hasNext() {
        return iter.hasNext();
    }

    public Object next() {
        return iter.next();
    }

    /**
     * Throws ClassCastException when the wrapped element is not a Relation.
     */
    public Relation nextRelation() {
        return (Relation) iter.next();
    }

    public void remove() {
        iter.remove();
    }
}
