package edu.fenmetia.gl.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A HashMap-like container storing data indexed by 2 keys. It is actually
 * a simple wrapper of Java HashMap introducing a special String2 class for
 * keys.
 */
public class HashMap2Keys {
	// Instances of String2 serve as composite 2-String keys
	private static class String2 {
		private String key1 = null;
		private String key2 = null;
		
		public String2(String k1,String k2) {
			key1 = k1;
			key2 = k2;
		}

		/**
		 * Neither key may be null: equals and hashCode call methods on both keys, so a null key
		 * makes every lookup with it throw NullPointerException.
		 */
		public boolean equals(Object obj) {
			if(!(obj instanceof String2)) return false;
			String2 partner = (String2)obj;
			return key1.equals(partner.key1) && key2.equals(partner.key2);
		}
		
		// Returns hash code computed from hash codes of keys
		public int hashCode() {
			// Equal key pairs must give equal hashes for HashMap to find them; key order matters,
			// so (a,b) and (b,a) are distinct entries.
			return key1.hashCode()*2^10 + key2.hashCode();
		}
		
		public String getKey1() { return key1; };
		public String getKey2() { return key2; };
	}
	
	private HashMap storage = null;
	
	/**
	 * Builds a HashMap2Keys instance
	 */
	public HashMap2Keys() {
		storage = new HashMap();
	}
	
	/**
	 * Removes all entries from the HashMap
	 */
	public void clear() {
		storage.clear();
	}

	/**
	 * Tests whether the HashMap contains such a key pair
	 * @param key1 the first key
	 * @param key2 the second key
	 * @return true if the key pair is found among keys of the HashMap,
	 * false otherwise
	 */
	public boolean containsKey(String key1,String key2) {
		// Every call builds a fresh String2, so matching relies on equals and hashCode, not on
		// identity.
		return storage.containsKey(new String2(key1,key2));
	}
	
	/**
	 * Returns a value associated with a key pair in the Hash, if any.
	 * @param key1 the first key
	 * @param key2 the second key
	 * @return if the Hash map conatins the key pair (key1,key2) then
	 * the associated mapped value is returned, otherwise null.
	 * Note that a retrun value of null does not necessarily indicate
	 * that there's no entry for the given key pair since the
	 * HashMap also allows nulls to be the mapped values.
	 */
	public Object get(String key1,String key2) {
		return storage.get(new String2(key1,key2));
	}
	
	/**
	 * Tests whether the HashMap contains no entries
	 * @return true if the HashMap contains no entries, false otherwise
	 */
	public boolean isEmpty() {
		return storage.isEmpty();
	}
	
	/**
	 * Associates a new value with a pair key pair or replaces an existing
	 * value associated with this key pair.
	 * @param key1 the first key
	 * @param key2 the second key
	 * @param value the value to be associated with this key pair
	 * @return the previous value associated with this key pair,
	 * or null if there was no value associated with it before.
	 * To make it clear: if no value was associated with a key pair + value
	 * is null then the method returns null, whereas null is the old value.
	 */
	public Object put(String key1,String key2,Object value) {
		return storage.put(new String2(key1,key2),value);
	} 
	
	/**
	 * The method removes a specific entry given by its key pair.
	 * @param key1 first key
	 * @param key2 second key
	 * @return the value of the entry removed, or null if there was no
	 * such entry in the HashMap
	 */
	public Object remove(String key1,String key2) {
		return storage.remove(new String2(key1,key2));
	}
	
	/**
	 * Returns the number of entries in the HashMap
	 * @return the number of entries in the HashMap
	 */
	public int size() {
		return storage.size();
	}

	/**
	 * Returns a HashMap iterator. HashMap iterator iterates through
	 * pairs (String2, mapped value) hence the key pair is stored in
	 * each Map.Entry obtained. The key pair of the Map entry can be
	 * retrieved with <code>getKey1(Map.Entry)</code> and
	 * <code>getKey2(Map.Entry)</code>.
	 * @return an iterator over the entries of the HashMap
	 */
	public Iterator getIterator() {
		// Entry keys are private String2 objects, so read them only through getKey1 and getKey2;
		// removing through this iterator removes from the map.
		return storage.entrySet().iterator();
	}
	
	/**
	 * Throws ClassCastException for an entry not obtained from getIterator.
	 */
	public String getKey1(Map.Entry e) {
		return ((String2)e.getKey()).getKey1();
	}
	
	public String getKey2(Map.Entry e) {
		return ((String2)e.getKey()).getKey2();		
	}
	
	public String getValueAsString(Map.Entry e) {
		// Throws NullPointerException when the mapped value is null.
		return e.getValue().toString();
	}
}
