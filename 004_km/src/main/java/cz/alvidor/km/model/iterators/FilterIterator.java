/*
 * Wraps another iterator and yields only the elements a subclass accepts in checkObject, keeping
 * one accepted element buffered ahead so that hasNext just tests it.
 */
package cz.alvidor.km.model.iterators;

import java.util.Iterator;

public abstract class FilterIterator implements Iterator {

    protected Iterator iter;
    protected Object curr = null;

    public FilterIterator(Iterator origIter) {
        iter = origIter;
        findNext();
    }

    protected abstract boolean checkObject(Object o);

    public boolean hasNext() {
        return curr != null;
    }

    public Object next() {
        Object ret = curr;
        findNext();
        return ret;
    }

    /**
     * Null marks exhaustion, so calling next() past the end returns null rather than throwing.
     */
    protected void findNext() {
        curr = null;
        while (iter.hasNext()) {
            Object o = iter.next();
            if (checkObject(o)) {
                curr = o;
                return;
            }
        }
    }

    public void remove() {
        throw new UnsupportedOperationException("FilterIterator.remove not implemented!");
    }

}
