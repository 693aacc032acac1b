package edu.fenmetia.gl.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A HashMap-like data structure allowing indexing data by double keys.
 * It is implemented as a map of maps.
 */
public class HashMapMap {
	/**
	 * The Entry class is used to store entries in HashMapMap and to
	 * schedule iterations over the maps. Each entry of the class HashMapMap is
	 * characterised with two keys (key1 and key2) and its associated value.
	 */
	public static class Entry {
		private Object key1 = null;
		private Object key2 = null;
		private Object value = null;
		
		/**
		 * Key1 comes from the outer entry, key2 and value from the inner one; they are read once,
		 * so later map changes do not show here.
		 */
		public Entry(Map.Entry outer,Map.Entry inner) {
			this.key1 = outer.getKey();
			this.key2 = inner.getKey();
			this.value = inner.getValue();
		}

		/**
		 * Returns the first key of the entry
		 * @return the first key of the entry
		 */
		public Object getKey1() {
			return key1;
		}

		/**
		 * Returns the second key of the entry
		 * @return the second key of the entry
		 */
		public Object getKey2() {
			return key2;
		}

		/**
		 * Returns the associated value
		 * @return the associated value
		 */
		public Object getValue() {
			return value;
		}
	}	

	private HashMap hm = null;
	
	/**
	 * Constructs new empty HashMapMap
	 */
	public HashMapMap() {
		hm = new HashMap();
	};
	
	/**
	 * Finds and returns a value with given key pair.
	 * @param key1 first key
	 * @param key2 second key
	 * @return the found value or null if the entry is not present or its
	 * value is actually null.
	 */
	public Object get(String key1,String key2) {
		// A missing first key, a missing second key and a stored null all give null.
		HashMap inner = (HashMap)hm.get(key1);
		if(inner==null) return null;
		else return inner.get(key2);
	}
	
	/**
	 * Checks whether an entry is associated with given key pair.
	 * @param key1 first key
	 * @param key2 second key
	 * @return true if the key pair corresponds to an entry in the HashMapMap,
	 * false otherwise
	 */
	public boolean containsKey(String key1,String key2) {
		HashMap inner = (HashMap)hm.get(key1);
		if(inner==null) return false;
		else return inner.containsKey(key2);		
	}
	
	/**
	 * The method associates an entry with given key pair with a given value.
	 * If there is another entry with the same key pair, it is overwritten.
	 * @param key1 first key
	 * @param key2 second key
	 * @param value value to be associated with the key pair
	 * @return the previously associated value, or null if no such value
	 * existed before; if value in the existing entry was actually null,
	 * the method also returns null.
	 */
	public Object put(String key1,String key2,Object value) {
		HashMap inner = (HashMap)hm.get(key1);
		// The inner map for key1 is created on first use, so put works for a new first key.
		if(inner==null) {
			inner = new HashMap();
			hm.put(key1,inner);
		}
		return inner.put(key2,value);		
	}

	/**
	 * The method returns a view of all entries of a HashMapMap.
	 * @return a set view of all entries of a HashMapMap.
	 */
	public Set entrySet() {
		// This is the outer view: its values are the inner HashMaps, not HashMapMap.Entry objects,
		// and HashMapMapIterator depends on that.
		return hm.entrySet(); 
	}
	
	/**
	 * The method returns an iterator over all entries of the HashMapMap.
	 * Entries are returned as instances of HashMapMap.Entry that contain both
	 * the first and second values of the key pair and the associated value.
	 * @return an iterator over all entries of the HashMapMap
	 */
	public HashMapMapIterator iterator() {
		return new HashMapMapIterator(this);
	}
	
	/**
	 * Tests whether the HashMapMap is empty, i.e. contains no entries.
	 * @return true if the HashMapMap ontains no entries, false otherwise
	 */
	public boolean isEmpty() {
		// A non-empty outer map alone is not enough; the walk below confirms at least one inner
		// entry exists.
		if(hm.isEmpty())
			return true;
		else {
			HashMapMapIterator i = iterator();
			return !i.hasNext();
		}
	}
}
