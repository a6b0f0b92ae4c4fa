/*
 * Keeps key/value pairs in insertion order in a LinkedList and finds keys by a linear scan.
 * Pair.equals compares the pair's key with a bare key, so set and get can call ite.obj.equals(key)
 * directly. set overwrites the first match or appends, so keys stay unique.
 */
package com.mimevia.tools;

public class LinkedMap<K,V> {

	// nested Pair class
	public class Pair {
		public final K 			key;
		public V		  		value;
		
		// Constructors
		protected Pair (K _key, V _obj) {
			key = _key;
			value = _obj;
		}
		
		// compares the key with the given object
		@Override
		public boolean equals(Object other) {
			return key.equals(other);
		}
	}
	
	// variables
	public final LinkedList<LinkedMap<K,V>.Pair> Data = new LinkedList<LinkedMap<K,V>.Pair>();
	
	public void set(K key, V value) {
		LinkedList<Pair>.Node ite = Data.anchor;
		
		while (ite != null) {
			// found it?
			if (ite.obj.equals(key)) {
				ite.obj.value = value;
				return;
			}
			ite = ite.next;
		}
		Data.add(new Pair(key, value));	
	}
	
	public V get(K key) {
		LinkedList<Pair>.Node ite = Data.anchor;
		
		while (ite != null) {
			// found it?
			if (ite.obj.equals(key)) {
				return ite.obj.value;
			}
			ite = ite.next;
		}
		return null;
	}
}
