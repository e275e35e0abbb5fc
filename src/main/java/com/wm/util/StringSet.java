/*
 * Keeps a set of Name objects in a hash table of chained buckets, and membership is decided by
 * reference equality (==) on Name rather than equals. The String overloads convert through
 * Name.create and delegate to the Name versions. Those versions lock on the set, so insert,
 * remove, contains and rehash never interleave. getValue and setValue expose the contents to the
 * Codable coder as a Vector of strings under the single key "elements".
 */
package com.wm.util;

import com.wm.util.coder.Codable;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A set of unique strings as name objects for faster hashing.
 */
public class StringSet implements Codable {
  private StringSetEntry[] table; /* Table containing buckets */
  private int count; /* Number of entries in the set */
  private int threshold; /* Rehash the table when count reaches threshold */
  private float loadFactor = (float)0.75; /* The load factor */
  /**
   * Stays odd: it starts at 101 and rehash turns n into 2n+1, so 101 becomes 203 and then 407.
   */
  private int capacity = 101; /* Current capacity */


  public StringSet() {
  	table = new StringSetEntry[capacity];
    threshold = (int)(capacity * loadFactor);
  }

  public Enumeration elements() {
    return new StringSetEnumerator(table);
  }

  public void insert(String name) {
    insert(Name.create(name));
  }


  public void insert(Name name) {
    synchronized (this) {
      if (contains(name)) { // Don't add duplicates
        return; 
      }
      // Count is checked before adding, so the 76th distinct name grows the table from 101 to 203
      // buckets, with a new threshold of 152.
      if (count >= threshold) { // Grow the table before adding once the threshold is reached
         rehash();
      }
      int hash = name.hashCode();
      // Masking the sign bit keeps the index non-negative; a hash of -5 becomes 2147483643, which
      // lands in bucket 29 of 101.
      int index = (hash & 0x7FFFFFFF) % capacity;
      StringSetEntry e = new StringSetEntry();
      e.name = name;
      e.next = table[index];
      table[index] = e;
      count++;
    }
  }


  public int size() {
    return count;
  }


  public String remove(String name) {
    Name removed = remove(Name.create(name));
    return removed == null ? null : removed.toString();
  }


  public Name remove(Name name) {
    synchronized (this) {
      int hash = name.hashCode();
      int index = (hash & 0x7FFFFFFF) % capacity;
      StringSetEntry e = table[index];
      StringSetEntry prev = null;
      while (e != null) {
        // Only the first entry holding this exact Name reference is unlinked; when it is the chain
        // head, the bucket slot itself is replaced.
        if (e.name == name) {
          if (prev != null) {
            prev.next = e.next;
          } else {
            table[index] = e.next;
          }
          count--;
          return name;
        }
        prev = e;
        e = e.next;
      }
      return null;
    }
  }

  public boolean contains(String name) {
    return contains(Name.create(name));
  }

  public synchronized boolean contains(Name name) {
    int hash = name.hashCode();
    int index = (hash & 0x7FFFFFFF) % capacity;
    StringSetEntry e = table[index];
    while (e != null) {
      if (e.name == name) {
        return true;
      }
      e = e.next;
    }
    return false;
  }

  /**
   * Called only from insert while the lock is held; it relinks the existing entries into the
   * larger array without allocating new ones, recomputing each index against the new capacity.
   */
  private void rehash() {
    int oldcap = capacity;
    capacity = capacity * 2 + 1;
    StringSetEntry[] newTable = new com.wm.util.StringSetEntry[capacity];
    threshold = (int)(capacity * loadFactor);
    for (int i = oldcap; i-- > 0;) {
      for (StringSetEntry old = table[i]; old != null;) {
        StringSetEntry e = old;
        old = old.next;
        int hash = e.name.hashCode();
        int index = (hash & 0x7FFFFFFF) % capacity;
        e.next = newTable[index];
        newTable[index] = e;
      }
    }
    table = newTable;
  }

  public Object getValue(String key) {
  if(!key.equals("elements"))
    return null;
  Vector elements = new Vector();
  for(int i = capacity; i-- > 0;)
    for(StringSetEntry e = table[i]; e != null;) {
      elements.addElement(e.name.toString());
      e = e.next;
    }
  return elements;
  }

  /**
   * Adds to the existing contents rather than replacing them, and each element must be a String or
   * the cast throws ClassCastException.
   */
  public void setValue(String key, Object value) {
	if(!key.equals("elements"))
	  return;
	if(!(value instanceof Vector))
	  return;
    Vector v = (Vector)value;
    int l = v.size();
    for(int i=0; i<l; i++)
      insert((String)v.elementAt(i));
  }

  public String[] getValueKeys() {
    String[] s = new String[1];
    s[0] = "elements";
    return s;
  }

	public static void main(String[] args) {
		StringSet ss = new StringSet();
		for(int i=0; i<args.length; i++)
			ss.insert(args[i]);
		if(ss.contains(args[0]))
			System.out.println("true");
		ss.remove(args[0]);
		if(ss.contains(args[0]))
			System.out.println("false");
		Enumeration e = ss.elements();
		while(e.hasMoreElements())
			System.out.println((String)e.nextElement());
	}

}
