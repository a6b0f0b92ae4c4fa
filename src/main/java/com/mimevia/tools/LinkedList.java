package com.mimevia.tools;

/**
 * Singly linked list with a tail pointer. anchor and length are public, so outside changes must
 * keep length equal to the node count.
 */
public class LinkedList<E> {
	// nested Node class
	public class Node {
		public E 			obj;
		public LinkedList<E>.Node next = null;
		
		// Constructors
		Node(E _obj) {
			obj = _obj;			
		}

		// copy
		public LinkedList<E>.Node clone() {
			// Copies only the element reference; the new node's next is null.
			return new Node(obj);
		}
	}
	
	// variables	
	public LinkedList<E>.Node	anchor = null;			// first Node of the list
	private LinkedList<E>.Node	last = null;			// last Node of the list
	public int			length;					// number of objects
	
	// constructor
	public LinkedList() {};
	/**
	 * Starts empty, so addAll clones every node of _other. The elements themselves are shared.
	 */
	public LinkedList(LinkedList<E> _other) {
		addAll(_other);
	}
		
	///////////////////////////////////////////////////////////////////////////////////////////
	// add new object to the list
	public void add(E obj) {
		length++;
		if (last == null) {
			anchor = last = new Node(obj);
		} else {
			last.next = new Node(obj);
			last = last.next;
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	// remove obj from the list
	public void remove(E obj) {
		// Only the first match is removed. equals is called on the stored element, so a null
		// element throws NullPointerException.
		if (anchor != null) {
			// first Node gets removed?
			if (anchor.obj.equals(obj)) {
				length--;
				// reset anchor & last
				anchor = anchor.next;
				if (anchor == null)
					last = null;
			} else {
				LinkedList<E>.Node ite = anchor.next;
				LinkedList<E>.Node iteLast = anchor;
				while (ite != null) {
					// Which one?
					if (ite.obj.equals(obj)) {
						length--;
						iteLast.next = ite.next;
						// Removing the tail moves last back to the predecessor.
						if (ite.next == null)
							last = iteLast;
						break;	
					}
					// next step
					iteLast = ite;
					ite = ite.next;
				}
			}					
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	// remove object at counter pos from the list
	public void remove(int i) {
		
		// exists the Node?
		if (i < length) {
			length--;
			if (i == 0) {
				anchor = anchor.next;
				if (anchor == null)
					last = null;
			} else {
				LinkedList<E>.Node ite = anchor.next;
				LinkedList<E>.Node iteLast = anchor;
				// search Node i
				while (--i > 0) {
					iteLast = ite;
					ite = ite.next;
				}
				if (ite == null) {
					iteLast.next = null;	
				} else {
					iteLast.next = ite.next;
				}
				// If the removed node was the tail, its predecessor becomes last.
				if (iteLast.next == null)
					last = iteLast;
			}
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////
	// return object at the given counter pos
	public E get(int i) {
		// exists the Node?
		if (i < length ) {
			LinkedList<E>.Node ite = anchor;
			// search Node
			while (i-- > 0) {
				ite = ite.next;
			}
			return ite.obj;
		} else {
			// Returns null when out of range, the same as for a stored null.
			return null;	
		}		
	}

	//////////////////////////////////////
	// set obj at i
	public void set(int i, E obj) {
		// Indexes at or past length are ignored.
		if (i < length) {
			LinkedList<E>.Node ite = anchor;
			// search Node
			while (i-- > 0) {
				ite = ite.next;
			}
			ite.obj = obj;
		}
	}
	
	// replaces the content of this list with the content of _other, reusing existing Nodes
	public void addAll(LinkedList<E> _other) {
		// Overwrites existing nodes in place and clones only when this list is shorter. If this
		// list holds 5 and _other holds 3, the first three nodes are reused.
		LinkedList<E>.Node ite = _other.anchor;
		length = 0;
		if (ite != null) {
			if (anchor == null)
				anchor = ite.clone();
			else
				anchor.obj = ite.obj;
			last = anchor;
			ite = ite.next;
			length++;
			
			LinkedList<E>.Node myIte = anchor;
			last = myIte;
			
			while (ite != null) {
				if (myIte.next == null)
					myIte.next = ite.clone();
				else myIte.next.obj = ite.obj;
				last = myIte.next;
				length++;
				myIte = myIte.next;
				ite = ite.next;					
			}
			// Cuts off nodes left over from longer earlier content.
			last.next = null;
		} else
			clear();
	}
	
	public void clear() {
		last = null;
		anchor = null;
		length = 0;	
	}
	
	public boolean contains(E object) {
		if (anchor != null) {
			LinkedList<E>.Node ite = anchor;
			
			while (ite != null) {
				if (ite.obj.equals(object)) 
					return true;
				ite = ite.next;
			}
			return false;
		} else
			return false;
	}
}
