/*
 * Walks a HashMapMap's two-level storage, an outer map whose values are inner HashMaps, and yields
 * a HashMapMap.Entry for each inner entry it reaches. The outer and inner iterators are shared
 * state: nextOuter advances the outer one and replaces the inner one, and hasNext and next call it
 * when the current inner map is used up.
 */
package edu.fenmetia.gl.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HashMapMapIterator implements Iterator{
	private Set innerSet = null;
	private Set outerSet = null;
	private Iterator innerIterator = null;
	private Iterator outerIterator = null;
	private Map.Entry outerEntry = null;
	private Map.Entry innerEntry = null;
	
	private boolean nextOuter() {
		if(outerIterator.hasNext()) {
			outerEntry = (Map.Entry)outerIterator.next();
			// The cast relies on every outer value being a HashMap, which is what HashMapMap.put
			// stores.
			innerSet = ((HashMap)outerEntry.getValue()).entrySet();
			innerIterator = innerSet.iterator();
			return true;
		} else {
			return false;
		}
	}

	public HashMapMapIterator(HashMapMap hmm) {
		outerSet = hmm.entrySet();
		outerIterator = outerSet.iterator();
		// With an empty outer map, innerIterator stays null, which hasNext and next treat as the
		// end.
		nextOuter();
	}

	/**
	 * @return true is there is a next entry from the iteration
	 * @see java.util.Iterator#hasNext()
	 */
	public boolean hasNext() {
		if(innerIterator==null) return false;
		if(innerIterator.hasNext()) return true;
		if(nextOuter()) {
			return innerIterator.hasNext();
		} else {
			return false;
		}
	}

	/**
	 * @return an instance of HashMapMap.Entry or null if there is no next
	 * @see java.util.Iterator#next()
	 */
	public Object next() {
		if(innerIterator==null) return null;
		if(!innerIterator.hasNext()) {
			if(!nextOuter()) return null;
			if(!innerIterator.hasNext()) return null;
		}
		innerEntry = (Map.Entry)innerIterator.next();
		return new HashMapMap.Entry(outerEntry,innerEntry);
	}

	/**
	 * @see java.util.Iterator#remove()
	 */
	public void remove() {
		if(innerIterator!=null) {
			// Removes the entry that next last returned; if its inner map becomes empty, the outer
			// entry is dropped too.
			innerIterator.remove();
			if(innerSet.isEmpty())
				outerIterator.remove();
		}
	}
}
