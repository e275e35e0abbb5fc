/*
 * Keeps an ordered sequence of key/value pairs, duplicate keys allowed, in a doubly linked list of
 * Element nodes, with first, last and size held by the outer MemData and changed only by Element's
 * own link methods. Cursor walks that list, treating a null current element as a home position
 * before the first entry, and does inserts, deletes and key searches through Element. Once the
 * list holds more than hash_min entries, a keyed search builds a MemDataIndex that groups elements
 * by key in list order; while it exists, every link change and key rename must update it too.
 * SharedCursor wraps a Cursor and turns operations made with no current element into
 * DataExceptions.
 */
package com.wm.util.data;

import com.wm.data.DataException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataHashCursor;
import com.wm.data.IDataIndexCursor;
import com.wm.data.IDataSharedCursor;
import com.wm.data.IDataTreeCursor;
import com.wm.txn.ITransaction;
import com.wm.txn.TransactionException;
import com.wm.util.BasisRuntimeException;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeMap;

/**
 * An implementation of IData that does no IO.  It is initially
 * implemented as a LinkedList.
 *
 * The MemData class by default is indexed using a TreeMap.  The index
 * maps a key to a list of elements with the same key that occur
 * sequentially.
 */
abstract public class MemData implements IData, Serializable {

    /**
     * Fixed so serialized instances stay readable while the value is unchanged; the transient
     * index and recursed fields come back as null and false after deserialization, so the index is
     * rebuilt lazily.
     */
    static final long serialVersionUID = -1671214344935862567L;
    
    /**
     * Index
     */
    private transient MemDataIndex index = null;
    
    /**
     * the first element of the LinkedList
     */
    private Element first;
    /**
     * the last element of the LinkedList
     */
    private Element last;
    /**
     * the total number of elements in the list
     */
    private int size;

    /**
     * data size at which an index is built while seeking for a key
     */
    protected int hash_min = 10000;

    /**
     * Subclasses return a fresh empty instance of their own type; Cursor.insertDataBefore and
     * insertDataAfter use it to create nested children.
     */
    abstract public MemData newInstance();

    /**
     * create a com.wm.util.data.Cursor.
     */
    public IDataCursor getCursor() {
	// Starts at home with no current element, so the first next() lands on the first entry and the
	// first previous() lands on the last.
	return new Cursor(null);
    }
    
    /**
     * create a com.wm.util.data.SharedCursor.
     */
    public IDataSharedCursor getSharedCursor() {
	// The cast holds because getCursor here returns a Cursor; a subclass overriding getCursor with
	// another type would make this throw ClassCastException.
	return new SharedCursor((Cursor) getCursor());
    }
    
    /**
     * @exclude
     * @suppress add to IData
     *
     * IDataIndexCursor is not supported; always throws.
     */
    public IDataIndexCursor getIndexCursor() {
	throw new BasisRuntimeException("BAC.0001.0033", 
					new String[] {"IDataIndexCursor"});
    }

    /**
     *
     * @suppress add to IData
     *
     * IDataTreeCursor is not supported; always throws.
     */
    public IDataTreeCursor getTreeCursor() {
	throw new BasisRuntimeException("BAC.0001.0033", 
					new String[] {"IDataTreeCursor"});
    }

    /**
     *
     * @suppress add to IData
     *
     * IDataHashCursor is not supported; always throws.
     */
    public IDataHashCursor getHashCursor() {
	throw new BasisRuntimeException("BAC.0001.0033", 
					new String[] {"IDataHashCursor"});
    }    

    /**
     * Internal method used to determine whether to use an index
     * to seek for a key.
     */
    private boolean useIndex() {
	// Strictly greater than: with the default hash_min of 10000, a list of exactly 10000 entries
	// is scanned linearly, while 10001 entries build an index on the next keyed step. hash_min is
	// protected, so a subclass can change the threshold.
	return (size > hash_min);
    }

    /**
     * Internal method used to determine if an index is already built
     */
    private boolean isIndexed() {
	return (index != null);
    }

    /**
     * returns the default hash value
     * @param key The key
     */
    private int getHashValue(String key) {
	if (key != null) {
	    return   key.hashCode() * 1918469687; // reasonable distribution
	} else {
	    return 1;
	}
    }
    
    /**
     * Allocate a MemData.
     */
    public MemData() {
    }
    
    /**
     *@exclude
     **/
    private transient boolean recursed = false;
    /**
     * The recursed flag stops endless recursion when a value, directly or through nested values,
     * prints this same MemData again; the inner copy is replaced by a marker. Because the method
     * is synchronized, a second thread cannot see the flag set midway through another thread's
     * print.
     */
    public synchronized String toString() {
	if (recursed) {
	    return " {*MemData "+hashCode()+" recursed*} ";
	}
	recursed = true;
	Element de = first;
	StringBuffer sb = new StringBuffer();
	sb.append("{MemData:");
	while (de != null) {
	    sb.append(de.key);
	    sb.append("=");
	    sb.append(de.value);
	    de = de.next;
	    // Commas go only between entries, and the break ends the loop after the last one, giving
	    // for example {MemData:a=1,b=2}.
	    if ( de != null) {
		sb.append(",");
	    } else {
		break;
	    }
	}
	sb.append("}");
	recursed = false;
	return sb.toString();
    }

    private static final boolean debug = false;

    /**
     * Maps each key to a LinkedList of the elements with that key, in the order they appear in the
     * main list, so a keyed seek can jump between same-key elements without scanning the others.
     */
    final class MemDataIndex {    
	private TreeMap map;

	/**
	 * Replays the list from first: the head opens its own key group, and each later element is
	 * placed relative to its predecessor, which leaves every group in list order.
	 */
	public MemDataIndex(Element first) {
	    map = new TreeMap();
	    if (first != null) {
		insertNew(first);
		Element e;
		for (e = first.next; e != null; e = e.next) {
		    insertAfter(e.prev,e);
		}
	    }
	}

	/**
	 * Returns the first element with a given key value.  
	 * @param key The key
	 */
	public Element first(String key) {
	    // Relies on delete dropping emptied groups, since getFirst on an empty LinkedList would
	    // throw NoSuchElementException.
	    LinkedList l = (LinkedList) map.get(key);
	    if (l != null) {
		return (Element) l.getFirst();
	    } else {
		return null;
	    }
	}
	
	/**
	 * Returns the last element with a given key value.  
	 * @param key The key
	 */
	public Element last(String key) {
	    LinkedList l = (LinkedList) map.get(key);
	    if (l != null) {
		return (Element) l.getLast();
	    } else {
		return null;
	    }
	}

	/**
	 * Returns either the next or previous element with the same key as the given element.  
	 * @param current The element to start from
	 * @param snext The flag that indicates whether to return the next element
	 * in the list or the previous one.
	 */
	public Element seek(Element current,boolean snext) {
	    // Finds current in its key group with a linear indexOf and returns the neighbor on the
	    // requested side. The result is null when current is at that end of its group or is absent
	    // from it; for example, with group [e1,e2,e3], seek(e3,true) returns null.
	    LinkedList l = (LinkedList) map.get(current.key);
	    if (l != null) {
		int idx = l.indexOf(current);
		if (idx > -1) {
		    if (snext) { idx++; } else { idx--; }
		    if (idx > -1 && idx < l.size()) {
			return (Element) l.get(idx);
		    }
		}
	    }
	    return null;
	}

	/**
	 * delete an Element from TreeMap
	 */
	public void delete(Element e) {
	    delete(e,null);
	}

	/**
	 * delete an Element from TreeMap
	 */
	public void delete(Element e,String key) {
	    // The explicit key lets updateKey take an element out of its old key's group after the
	    // element's key field has already changed. An emptied group is removed from the map.
	    if (key == null) { key = e.key; }
	    LinkedList l = (LinkedList) map.get(key);
	    if (l != null) {
		l.remove(e);
		if (l.size() == 0) {
		    map.remove(key);
		}
	    }
	}

	/**
	 * insert a new Element into a position after a previous element.
	 */
	public void insertAfter(Element prev,Element e) {
	    // When e has the same key as prev, e goes right after prev in that group; if prev is
	    // absent from the group, e becomes its head, and if no group exists one is created.
	    // Otherwise insert searches backward for the nearest earlier element with e's key.
	    if (e.keyMatch(prev)) {
		LinkedList l =(LinkedList) map.get(prev.key);
		if (l != null) {
		    int n = l.indexOf(prev);
		    if ( n > -1) {
			l.add(n+1,e);
		    } else {
			l.addFirst(e);
		    }
		} else {
		    insertNew(e);
		}
	    } else {
		insert(e);
	    }
	}

	/**
	 * insert a new Element into the LinkedList, when an existing
	 * previous is not discovered.
	 */
	private void insertNew(Element e) {
	    LinkedList l = new LinkedList();
	    l.addFirst(e);
	    map.put(e.key,l);

	}

	/**
	 * Used only when e becomes the head of the whole list, so e precedes every element with its
	 * key and belongs at the front of that group.
	 */
	public void addAsFirst(Element e) {
	    LinkedList l = (LinkedList) map.get(e.key);
	    if (l != null) {
		l.addFirst(e);
	    } else {
		insertNew(e);
	    }
	}

	/**
	 * Used only when e becomes the tail of the whole list, so e belongs at the end of its key
	 * group.
	 */
	public void addAsLast(Element e) {
	    LinkedList l = (LinkedList) map.get(e.key);
	    if (l != null) {
		l.addLast(e);
	    } else {
		l = new LinkedList();
		l.addLast(e);
		map.put(e.key,l);
	    }
	}

	/**
	 * Moves e only when its key really changed: e leaves the old key's group and joins the new one
	 * after the nearest earlier element with that key.
	 */
	public void updateKey(Element e,String oldKey) {
	    if ( ! e.keyMatch(oldKey) ) {
		delete(e,oldKey);
		insert(e);
	    }
	}

	/**
	 * Insert a new Element into the LinkedList, following a previous element
	 * with a matching key
	 */
	private void insert(Element e) {
	    // Walks backward from e.prev to the nearest element with the same key and places e right
	    // after it in the group; if none precedes e, e is earlier than every member and goes
	    // first. Example: in list x1,y,x2, inserting x2 skips y, finds x1 at index 0 and puts x2
	    // at index 1.
	    LinkedList l =(LinkedList) map.get(e.key);
	    if (l != null) {
		if (l.size() > 0 ) {
		    // start from previous
		    Element k = e.prev;
		    boolean found = false;
		    while(k != null) {
			if (k.keyMatch(e)) {
			    int idx = l.indexOf(k);
			    if (idx > -1) {
				l.add(idx+1,e);
				found = true;
			    }
			    break;
			} else {
			    k = k.prev;
			}
		    }
		    if ( ! found ) {
			l.addFirst(e);
		    }
		} else {
		    l.addFirst(e);
		}
	    } else {
		insertNew(e);
	    }
	}

	public String toString() {
	    StringBuffer sb = new StringBuffer();
	    sb.append(this.getClass().getName());
	    sb.append(": ");
	    Iterator i = map.values().iterator();
	    while(i.hasNext()) {
		sb.append("[");
		LinkedList l = (LinkedList) i.next();
		Iterator i2 = l.iterator();
		while (i2.hasNext()) {
		    sb.append("<");
		    sb.append(i2.next());
		    sb.append("<");
		}
		sb.append("] ");
	    }
	    return sb.toString();
	}

    }

    /**
     * Node of the doubly linked list; its link methods also maintain the outer first, last, size
     * and index, so every structural change must go through them.
     */
    final class Element implements Serializable {

	static final long serialVersionUID = -3811989298497138477L;
	
	private Element prev;
	private Element next;
	private String key;
	private Object value;
	
	Element(String key,Object value) {
	    this.key = key;
	    this.value = value;
	}

	/**
	 * Unlinks this node by patching its neighbors, or the outer first and last at the ends, then
	 * removes it from its index group. Only prev is cleared afterward, so a caller needing the old
	 * neighbors must read them first, as Cursor.delete does.
	 */
	public boolean delete() {
	    size--;
	    if (prev == null) {
		first = next;
	    } else {
		prev.next = next;
	    }
	    if (next == null) {
		last = prev;
	    } else {
		next.prev = prev;
	    }
	    if (index != null) {
		index.delete(this);
	    }
	    prev = null; // so we know its deleted
	    return true;
	}
	
	/**
	 * Inserting after this node's predecessor places the new node just before this one; with no
	 * predecessor the new node becomes the head.
	 */
	public Element insertBefore(String key,Object value) {
	    Element item = new Element(key,value);
	    insertAfter(prev,item);
	    return item;
	}
	
	public Element insertAfter(String key,Object value) {
	    Element item = new Element(key,value);
	    insertAfter(this,item);
	    return item;
	}

	/**
	 * Head and tail cases are delegated so that first, last and the ends of the index groups stay
	 * correct; only an interior insertion is linked here by hand.
	 */
	private void insertAfter(Element previous,Element element) {
	    if (previous == null) {
		element.addAsFirst();
	    } else if (previous == last) {
		element.addAsLast();
	    } else {
		element.next = previous.next;
		element.prev = previous;
		previous.next = element;
		if (element.next != null) {
		    element.next.prev = element;
		}
		if (index != null) { index.insertAfter(previous,element); }
		size++;
	    }
	}
    
	/**
	 * On an empty list the node becomes both ends and the index is discarded, to be rebuilt by a
	 * later keyed search. A null last with a nonzero size means the links and the count disagree,
	 * which is reported as an error.
	 */
	void addAsLast() {
	    if (size == 0) {
		first = this;
		last = this;
		next = null;
		prev = null;
		index = null;
	    } else {
		if (last == null) {
		    throw new BasisRuntimeException("BAC.0001.0053", new String [] {""+size});
		}
		if (index != null) { index.addAsLast(this); }
		prev = last;
		next = null;
		last.next = this;
		last = this;
	    }
	    size++;
	}

	/**
	 * Mirrors addAsLast at the head; the node also goes to the front of its index group.
	 */
	void addAsFirst() {
	    if (size == 0) {
		first = this;
		last = this;
		next = null;
		prev = null;
		index = null;
	    } else {
		if (first == null) {
		    throw new BasisRuntimeException("BAC.0001.0054", new String [] {""+size});
		}
		if (index != null) { index.addAsFirst(this); }
		prev = null;
		next = first;
		first.prev = this;
		first = this;
	    }
	    size++;
	}

	/**
	 * Assumes this node's key is non-null, which Cursor's insert methods and setKey enforce; a
	 * null k1 then never matches.
	 */
	public boolean keyMatch(String k1) {
	    if (key == k1) {
		return true;
	    } else {
		return key.equals(k1);
	    }
	}

	public boolean keyMatch(Element e) {
	    if (key == e.key) {
		return true;
	    } else {
		return key.equals(e.key);
	    }
	}

	/**
	 * key match if
	 * equal by pointer (good optimization), or if k1 not null, 
	 * and k1 is equal to k2 
	 * else key does not match.
	 */

	private boolean keyMatch(String k1,String k2) {
	    if (k1 == k2) {
		return true;
	    } else if ( k1 == null) {
		return false;
	    } else {
		return k1.equals(k2);
	    }
	}

	/**
	 * Builds the index the first time a keyed step runs on a list larger than hash_min. The index
	 * is consulted only when this node's own key equals skey, since seek looks within this node's
	 * key group; otherwise a forward scan finds the next node keyed skey. Returns null when none
	 * follows.
	 */
	public Element next(String skey) {
	    // if the data is big enough for an index,
	    // then build the index.
	    if (index == null) {
		if (useIndex()) {
		    index = new MemDataIndex(first);
		}
	    }
	    if (index != null && keyMatch(key,skey) ) {
		return index.seek(this,true);
	    }
	    Element ne = next;
	    while(ne != null) {
		if (keyMatch(ne.key,skey)) {
		    return ne;
		}
		ne = ne.next;
	    }
	    return null;
	}

	/**
	 * Mirror of next(String), searching backward and returning the nearest earlier node keyed
	 * skey.
	 */
	public Element previous(String skey) {
	    // if the data is big enough for an index,
	    // then build the index.
	    if (index == null) {
		if (useIndex()) {
		    index = new MemDataIndex(first);
		}
	    }
	    if (index != null && keyMatch(key,skey) ) {
		return index.seek(this,false);
	    }
	    Element ne = prev;
	    while(ne != null) {
		if (keyMatch(ne.key,skey)) {
		    return ne;
		}
		ne = ne.prev;
	    }
	    return null;
	}

	public String toString() {
	    return key + ":"+value;
	}
    }

    /**
     * The position is a single Element, with null meaning home. Cursors on one MemData share its
     * list but not their positions, and nothing tells one cursor about changes made through
     * another.
     */
    final class Cursor implements IDataCursor {

	private Element now;
	
	Cursor(Element now) {
	    init(now);
	}
	
	Element getElement() {
	    return now;
	}
	
	void init(Element now) {
	    this.now = now;
	}

	public void setErrorMode(int m) {
	    // no errors for this class
	}
	
	public DataException getLastError() {
	    return null;
	}
	
	/**
	 * Always false, so SharedCursor's errorCheck passes every result through unchanged.
	 */
	public boolean hasMoreErrors() {
	    return false;
	}

	public void home() {
	    now = null;
	}
	
	public String getKey() {
	    if (now == null) {
		return null;
	    }
	    return now.key;
	}

	public Object getValue() {
	    if (now == null) {
		return null;
	    }
	    return now.value;
	}
	
	/**
	 * A null key is rejected because key comparisons call equals on the element key; at home the
	 * call does nothing. The index is given the old key so the element can move to its new key's
	 * group.
	 */
	public void setKey(String key) {
	    if (key == null) {
		throw new BasisRuntimeException("BAC.0001.0060");
	    }
	    if (now != null) { 
		String oldkey = now.key;
		now.key = key; 
		if (index != null) {
		    index.updateKey(now,oldkey);
		}
	    }
	}

	public void setValue(Object value) {
	    if (now != null) { now.value = value; }
	}
	
	/**
	 * Moves to the following element if one exists, else to the preceding one, and reads both
	 * before Element.delete clears prev. Deleting b from a,b,c moves to c and returns true;
	 * deleting c from a,c moves to a and returns false; deleting the only element leaves the
	 * cursor at home.
	 */
	public boolean delete() {
	    if (now == null) {
		return false;
	    }
	    Element tmp = now;
	    boolean more = (tmp.next != null);
	    if (more) {
		now = tmp.next;
	    } else {
		now = tmp.prev;
	    }
	    tmp.delete();
	    return more;
	}
	
	/**
	 * The cursor moves onto the new element; at home, insertBefore makes it the new first entry
	 * and insertAfter makes it the new last one.
	 */
	public void insertBefore(String key,Object value) {
	    if (key == null) {
		throw new BasisRuntimeException("BAC.0001.0060");
	    }
	    if (now != null) {
		now = now.insertBefore(key,value);
	    } else {
		now = new Element(key,value);
		now.addAsFirst();
	    }
	}
	
	public void insertAfter(String key,Object value) {
	    if (key == null) {
		throw new BasisRuntimeException("BAC.0001.0060");
	    }
	    if (now != null) {
		now = now.insertAfter(key,value);
	    } else {
		now = new Element(key,value);
		now.addAsLast();
	    }
	}
	
	
	/**
	 * Returns the new empty child so the caller can fill it in place; its type comes from the
	 * subclass's newInstance.
	 */
	public IData insertDataBefore(String key) {
	    if (key == null) {
		throw new BasisRuntimeException("BAC.0001.0060");
	    }
	    IData nd = MemData.this.newInstance();
	    insertBefore(key,nd);
	    return nd;
	}
	
	public IData insertDataAfter(String key) {
	    if (key == null) {
		throw new BasisRuntimeException("BAC.0001.0060");
	    }
	    IData nd = MemData.this.newInstance();
	    insertAfter(key,nd);
	    return nd;
	}

	/**
	 * From home this moves to the first entry; at the last entry it returns false and stays put
	 * instead of returning home.
	 */
	public boolean next() { 
	    if (now == null) {
		now = first;
	    } else if (now.next != null) {
		now = now.next;
	    } else {
		return false;
	    }
	    return now != null;
	}
	
	/**
	 * From home this is first(key); otherwise the cursor moves only when a later element with that
	 * key exists, and it stays put when none does.
	 */
	public boolean next(String key) {
	    if (now == null) {
		return first(key);
	    }
	    Element next = now.next(key);
	    if (next != null) {
		now = next;
	    } else {
		return false;
	    }
	    return true;
	}

	/**
	 * From home this moves to the last entry; at the first entry it returns false and stays put.
	 */
	public boolean previous() {
	    if (now == null) {
		now = last;
	    } else if (now.prev != null) {
		now = now.prev;
	    } else {
		return false;
	    }
	    return now != null;
	}
	
	public boolean previous(String key) {
	    if (now == null) {
		return last(key);
	    }
	    Element prev = now.previous(key);
	    if (prev != null) {
		now = prev;
	    } else {
		return false;
	    }
	    return true;
	}
	
	public boolean first() {
	    now = first;
	    return now != null;
	}
	
	/**
	 * Checks the head first, then the index if it already exists, whose group head is the earliest
	 * match. With no index it scans forward from the head, which may build the index along the
	 * way. The cursor is unchanged when nothing matches.
	 */
	public boolean first(String key)  {	    
	    if (first == null) {
		return false;
	    }
	    if (first.keyMatch(key) ) {
		now = first;
		return true;
	    } else {
		Element el = null;
		if (index != null) {
		    el = index.first(key);
		    if (el != null) {
			now = el;
			return true;
		    } else {
			return false;
		    }
		} else {
		    el = first.next(key);
		    if (el != null) {
			now = el;
			return true;
		    } else {
			return false;
		    }
		}
	    }
	}
	    
	public boolean last() {
	    now = last;
	    return now != null;
	}
	
	/**
	 * Mirror of first(key): starts at the tail and takes the last element of the key's index
	 * group.
	 */
	public boolean last(String key) {
	    if (last == null) {
		return false;
	    }
	    if (last.keyMatch(key)) {
		now = last;
		return true;
	    } else {
		Element el = null;
		if (index != null) {
		    el = index.last(key);
		    if (el != null) {
			now = el;
			return true;
		    } else {
			return false;
		    }
		} else {
		    el = last.previous(key);
		    if (el != null) {
			now = el;
			return true;
		    } else {
			return false;
		    }
		}
	    }
	}
	
	public void destroy() {
	}

	/**
	 * Tells whether next() would move: from home that holds whenever the list is non-empty.
	 */
	public boolean hasMoreData() {
	    if (now == null) {
                return (first != null);
            } else {
                return now.next != null;
            }
	}

	/**
	 * The clone starts on the same element and moves independently afterward.
	 */
	public IDataCursor getCursorClone() {
	    Cursor ret = null;
	    ret = new Cursor(now);
	    return ret;
	}

	public String toString() {
	    if (now == null) {
		return "Cursor:null" ;
	    } else {
		return "Cursor:"+(now.key);
	    }
	}
    }

    /**
     * Gives a Cursor the IDataSharedCursor contract: reading or changing the current entry with no
     * current element throws DataException, where Cursor would return null or do nothing, and
     * every result passes through errorCheck.
     */
    final class SharedCursor implements IDataSharedCursor {
	private Cursor dc;
	
	SharedCursor(Cursor dc) {
	    this.dc = dc;
	}

	public void home() throws DataException {
	    dc.home();
	    errorCheck();
	}

	public String getKey() throws DataException {
	    if (dc.getElement() == null) { throw new DataException("BAC.0004.0012"); }
	    return errorCheck(dc.getKey());
	}

	public Object getValue() throws DataException {
	    if (dc.getElement() == null) { throw new DataException("BAC.0004.0013"); }
	    return errorCheck(dc.getValue());
	}

	public Object getValueReference() throws DataException {
	    if (dc.getElement() == null) { throw new DataException("BAC.0004.0014"); }
	    return errorCheck(dc.getValue());
	}

	public void setKey(String key) throws DataException {
	    if (dc.getElement() == null) { throw new DataException("BAC.0004.0015"); }
	    dc.setKey(key);

	    errorCheck();
	}
	
	public void setValue(Object value) throws DataException {
	    if (dc.getElement() == null) { throw new DataException("BAC.0004.0015"); }
	    dc.setValue(value);

	    errorCheck();
	}

	public boolean delete() throws DataException {
	    if (dc.getElement() == null) { throw new DataException("BAC.0004.0015"); }
	    return errorCheck(dc.delete());
	}

	/**
	 * No position check here: at home the insertion still succeeds at an end of the list, exactly
	 * as in Cursor.
	 */
	public void insertBefore(String key,Object value) throws DataException {
	    dc.insertBefore(key,value);

	    errorCheck();
	}

	public void insertAfter(String key,Object value) throws DataException {
	    dc.insertAfter(key,value);

	    errorCheck();
	}

	public IData insertDataBefore(String key) throws DataException {
	    return errorCheck(dc.insertDataBefore(key));
	}
	
	public IData insertDataAfter(String key) throws DataException {
	    return errorCheck(dc.insertDataAfter(key));
	}

	public boolean next() throws DataException {
	    return errorCheck(dc.next());
	}
	
	public boolean previous() throws DataException {
	    return errorCheck(dc.previous());
	}

	public boolean first() throws DataException {
	    return errorCheck(dc.first());
	}

	public boolean last() throws DataException {
	    return errorCheck(dc.last());
	}

	public boolean hasMoreData() throws DataException {
	    return errorCheck(dc.hasMoreData());
	}

	/**
	 * dc is cleared, so no other method may be called afterward; each one would dereference the
	 * null dc.
	 */
	public void destroy() {
	    if (dc != null) {
		dc.destroy();
	    }
	    dc = null;
	}
	
	public IDataSharedCursor getCursorClone() throws DataException {
	    return errorCheck(new SharedCursor((Cursor) dc.getCursorClone()));
	}
	
	public boolean first(String key) throws DataException {
	    return errorCheck(dc.first(key));
	}

	public boolean last(String key) throws DataException {
	    return errorCheck(dc.last(key));
	}

	public boolean next(String key) throws DataException {
	    return errorCheck(dc.next(key));
	}

	public boolean previous(String key) throws DataException {
	    return errorCheck(dc.previous(key));
	}

	/**
	 * Transactions are not supported: startTXN and txnJoin always throw, and the two callbacks do
	 * nothing.
	 */
	public boolean isTXNSupported() {
	    return false;
	}
	
	public ITransaction startTXN() throws TransactionException {
	    throw new TransactionException("BAC.0003.0029");
	}
	
	public void txnJoin(ITransaction txn) throws TransactionException {
	    throw new TransactionException("BAC.0003.0029");
	}

	public void txnAborted() {
	}

	public void txnCommitted() {
	}

	private boolean keyMatch(IDataCursor cc,String key) {
	    String k = cc.getKey();
	    return (key == null && k == null ||
		    key != null && k != null && key.equals(k));
	}

	// common error check shared cursor methods;
	private boolean errorCheck(boolean ret) throws DataException {
	    // Rethrows the wrapped cursor's last error if it reports any; Cursor never does, so each
	    // overload returns its argument. The overloads differ only in return type.
	    if (dc.hasMoreErrors()) {
		throw dc.getLastError();
	    }
	    return ret;
	}

	private IDataSharedCursor errorCheck(IDataSharedCursor ret) throws DataException {
	    if (dc.hasMoreErrors()) {
		throw dc.getLastError();
	    }
	    return ret;
	}

	private IData errorCheck(IData ret) throws DataException {
	    if (dc.hasMoreErrors()) {
		throw dc.getLastError();
	    }
	    return ret;
	}

	private String errorCheck(String ret) throws DataException {
	    if (dc.hasMoreErrors()) {
		throw dc.getLastError();
	    }
	    return ret;
	}

	private Object errorCheck(Object ret) throws DataException {
	    if (dc.hasMoreErrors()) {
		throw dc.getLastError();
	    }
	    return ret;
	}


	private void errorCheck() throws DataException {
	    if (dc.hasMoreErrors()) {
		throw dc.getLastError();
	    }
	}
    }
}
