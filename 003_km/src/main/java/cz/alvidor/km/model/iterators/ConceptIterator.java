/*
 * Wraps another iterator and passes every call straight to it; nextConcept is next with a cast to
 * Concept.
 */
package cz.alvidor.km.model.iterators;

import cz.alvidor.km.model.Concept;

import java.util.Iterator;

/**
 * Iterator over concepts.
 */
public class ConceptIterator implements Iterator {
    protected Iterator iter;

    public ConceptIterator(Iterator iter) {
        this.iter = iter;
    }

    public boolean hasNext() {
        return iter.hasNext();
    }

    public Object next() {
        return iter.next();
    }

    /**
     * Throws ClassCastException when the wrapped element is not a Concept.
     */
    public Concept nextConcept() {
        return (Concept) iter.next();
    }

    public void remove() {
        iter.remove();
    }
}
