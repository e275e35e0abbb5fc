package com.wm.util.old;

import com.wm.util.List;
import com.wm.util.coder.Codable;
import com.wm.util.sort.Sortable;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Hashtable of named values that also keeps keys in insertion order; size() counts orderedKeys, so
 * hash and orderedKeys must change together.
 */
public class Values implements Sortable, Codable, Serializable {

    Hashtable privData;
    Hashtable hash;
    List orderedKeys;

    int nextNum = 0;
    String sortKey = "name";
    private boolean recurse_flag = false;

    public Values() {
        this(0);
    }

    /**
     * additional constructor - allows creation of Values from a Hashtable
     */
    public Values(Hashtable h) {
        this(h.size());
        copyFrom(h);
    }

    /**
     * Creates a new empty instance of Values with the specified size
     */
    public Values(int size) {
        // Zero or negative sizes default to a capacity of 20.
        if (size <= 0)
            size = 20;
        orderedKeys = new List(size);
        hash = new Hashtable(size);
    }

    public Values(Object[][] values) {
        this(values.length);
        for (int i = 0; i < values.length; i++) {
            // Rows that are not pairs, or whose value is null, are skipped; a non-String key
            // throws ClassCastException.
            if (values[i].length == 2 && values[i][1] != null)
                put((String) (values[i][0]), values[i][1]);
        }
    }

    /**
     * Returns an array of strings that are the value names
     */
    public String[] getValueKeys() {
        Vector values = new Vector(size());
        Enumeration e = keys();
        while (e.hasMoreElements())
            values.addElement(e.nextElement());

        String[] result = new String[values.size()];
        values.copyInto(result);
        return result;
    }

    /**
     * Returns named value
     */
    public Object getValue(String vn) {
        return get(vn);
    }

    /**
     * Sets a named value to the supplied object
     */
    public void setValue(String vn, Object value) {
        put(vn, value);
    }

    /**
     * Compares this to the supplied object.
     *
     * @return zero if either sort key value is not set, otherwise the string comparison of the sort key values
     */
    public int compare(Sortable compareTo, boolean reverse, int column) {
        if (compareTo instanceof Values) {
            String skey = getSortKeyValue();
            String ctskey = ((Values) compareTo).getSortKeyValue();

            // Returns 0 when either side lacks a String sort value; reverse and column are
            // ignored.
            if (skey != null && ctskey != null) {
                return skey.compareTo(ctskey);
            }
        }

        return 0;
    }

    /**
     * Returns the current named value used by the sort method
     *
     * @return String the name of the field currently used for the sort
     */
    public String getSortKey() {
        return sortKey;
    }

    /**
     * Returns the value identified by "sortKey"
     *
     * @return String  a string with the value of the object held in the
     * field the sort method uses, null if this is not a string.
     */
    public String getSortKeyValue() {
        Object o = get(sortKey);
        if (o instanceof String)
            return (String) o;
        return null;
    }

    /**
     * Sets the name of the field used by the sort method
     */
    public void setSortKey(String key) {
        sortKey = key;
    }

    /**
     * Returns a private value, kept apart from the named values.
     *
     * @return Object - the private object or null if not found
     */
    public Object getPrivate(String key) {
        if (privData == null)
            return null;
        else
            return privData.get(key);
    }

    /**
     * Add the supplied Object to an internal hashtable of private values.
     */
    public void setPrivate(String key, Object val) {
        if (privData == null)
            privData = new Hashtable(3);

        privData.put(key, val);
    }

    /**
     * Removes the supplied private object from the table
     */
    public void removePrivate(String key) {
        if (privData != null)
            privData.remove(key);
    }

    /**
     * Puts a value to this object under a generated name and increments the name number
     */
    public synchronized Object put(Object value) {
        // Keys are "__0", "__1" and so on; an explicit put of such a name can collide.
        return put("__" + nextNum++, value);
    }

    /**
     * Puts a named value to the object. If the name already exists, just change the value otherwise
     * add the name to the ordered keys
     */
    public synchronized Object put(String k, Object value) {
        Object oval;

        // Null is stored as NullObject, so the key is kept and get returns null for it.
        if (value == null)
            oval = hash.put(k, NullObject.getNullObject());
        else
            oval = hash.put(k, value);

        // Since nulls are never stored, a null old value means a new key and it is appended; an
        // existing key keeps its position.
        if (oval == null)
            orderedKeys.addElement(k);
        else
            orderedKeys.setElementAt(k, orderedKeys.indexOf(k));
        return oval;
    }

    public Object put(String key, int value) {
        return put(key, Integer.toString(value));
    }

    public Object put(String key, long value) {
        return put(key, Long.toString(value));
    }

    /**
     * Gets a named value from the object
     */
    public Object get(String key) {
        Object o = hash.get(key);
        if (o instanceof NullObject) {
            return null;
        } else {
            return o;
        }
    }

    /**
     * Gets a named Values from the Values structure - this is a util function to save casting
     */
    public Values getValues(String key) {
        Object o = get(key);
        if (o instanceof Values) {
            return (Values) o;
        }
        return null;
    }

    public Values[] getValuesArray(String key) {
        Object o = get(key);
        if (o instanceof Values[]) {
            return (Values[]) o;
        }
        return null;
    }

    public String getString(String key) {
        Object o = get(key);
        if (o instanceof String) {
            return (String) o;
        } else if (o == null)
            return null;
        return o.toString();
    }

    public String getNonEmptyString(String key) {
        String s = getTrimmedString(key);
        if (s != null && s.length() == 0)
            s = null;
        return s;
    }

    public String getTrimmedString(String key) {
        String s = getString(key);
        return (s == null) ? s : s.trim();
    }

    public String[] getStringArray(String key) {
        Object o = get(key);
        if (o instanceof String[]) {
            return (String[]) o;
        }
        return null;
    }

    public String[][] getStringTable(String key) {
        Object o = get(key);
        if (o instanceof String[][]) {
            return (String[][]) o;
        }
        return null;
    }

    public int getInt(String key) {
        return getInt(key, -1);
    }

    /**
     * Returns def both when the key is missing and when parsing fails; e.g. "12x" gives def.
     */
    public int getInt(String key, int def) {
        Object o = get(key);
        if (o == null) {
            return def;
        }

        try {
            return Integer.parseInt(o.toString());
        } catch (Exception e) {
            return def;
        }
    }

    public long getLong(String key) {
        return getLong(key, -1);
    }

    public long getLong(String key, long def) {
        Object o = get(key);
        if (o == null) {
            return def;
        }

        try {
            return Long.parseLong(o.toString());
        } catch (Exception e) {
            return def;
        }
    }

    public boolean getBoolean(String key) {
        Object o = get(key);
        if (o instanceof Boolean) {
            return ((Boolean) o).booleanValue();
        } else if (o instanceof String) {
            // Only "true", case ignored, gives true.
            return new Boolean(o.toString()).booleanValue();
        }
        return false;
    }

    /**
     * Gets an indexed element from the object
     */
    public Object get(int index) {
        // Throws if index is outside the key range.
        return get((String) orderedKeys.elementAt(index));
    }

    /**
     * Allows for the "up and down" method of finding elements in the tree - this allows retrieval
     * of the values from Values objects with strings separated by '/'<p>
     * <p/>
     * /myval is the value "myval" in the top level of the tree.
     * mysearch is the value held at the top level with the name mysearch
     * mysearch/myval is the value "myval" held within the object "mysearch"
     */
    public Object getNode(String name) {
        if (name == null || name.length() == 0)
            return null;

        StringTokenizer st = new StringTokenizer(name, "/");
        Values nextVal = this;
        Object next = null;

        while (st.hasMoreTokens()) {
            int index = -1;
            String t = st.nextToken();

            int iPos, iePos;

            // A bracket at position 0 is not parsed as an index; a missing ']' or a non-numeric
            // index throws.
            if ((iPos = t.indexOf('[')) > 0) {
                iePos = t.indexOf(']', iPos);
                index = Integer.parseInt(t.substring(iPos + 1, iePos));
                t = t.substring(0, iPos);
            }

            next = nextVal.get(t);
            if (next == null)
                return null;

            // An index past the array end throws ArrayIndexOutOfBoundsException.
            if (next instanceof Object[] && index >= 0)
                next = ((Object[]) next)[index];

            // A non-Values value ends the walk early and is returned even if path segments remain.
            if (next instanceof Values)
                nextVal = (Values) next;
            else
                return next;
        }

        return next;
    }

    /**
     * Allows for the "up and down" method of putting elements in the tree - this allows the insertion of
     * values the Values objects with strings separated by '/'
     * <p/>
     * putNode("/myval","myvalName"), puts the object  "myvalName" into the top level of the Values structure,
     * named "myval"
     * <p/>
     * putNode (/mysearch/myval","myvalName") creates the element mysearch in the top level of the structure
     * (unless it already exists, in which case it uses it), and puts the object "myValName" into the structure
     * with the name "myval"
     * <p/>
     * Note: a [] reference in the path selects an element of an array held in the tree
     * <p/>
     * Will also create other Values structures in the tree, on demand
     */
    public Object putNode(String name, Object value) {
        if (name == null || name.length() == 0)
            return null;

        StringTokenizer st = new StringTokenizer(name, "/");
        Values nextVal = this;
        Object next = null;

        while (st.hasMoreTokens()) {
            int index = -1;
            boolean array = false;
            String t = st.nextToken();
            // The last segment is always put directly, even if it holds "[n]", which then becomes
            // part of the key.
            if (!st.hasMoreTokens()) {
                nextVal.put(t, value);
                break;
            }

            int iPos, iePos;

            if ((iPos = t.indexOf('[')) > 0) {
                array = true;
                iePos = t.indexOf(']', iPos);
                index = Integer.parseInt(t.substring(iPos + 1, iePos));
                t = t.substring(0, iPos);
            }

            next = nextVal.get(t);
            if (next == null) {
                if (array) {
                    // New arrays are just long enough for the index, with that slot filled.
                    next = new Values[Math.max(0, index + 1)];
                    if (index >= 0) ((Values[]) next)[index] = new Values();
                } else {
                    next = new Values();
                }
                nextVal.put(t, next);
            } else if (next instanceof Values[] && index >= 0) {
                // An existing array is grown to reach the index, and an empty slot gets a new Values.
                if (index >= ((Values[]) next).length)
                    next = java.util.Arrays.copyOf((Values[]) next, index + 1);
                if (((Values[]) next)[index] == null) {
                    ((Values[]) next)[index] = new Values();
                    nextVal.put(t, next);
                }
            }

            // A null slot of any other kind of array makes the walk return null; the value is not
            // stored.
            if (next instanceof Object[] && index >= 0)
                next = ((Object[]) next)[index];

            if (next instanceof Values)
                nextVal = (Values) next;
            else
                return next;
        }

        return next;
    }

    /**
     * Removes the node "key" from the object
     */
    public synchronized Object remove(String key) {
        orderedKeys.removeElement(key);
        return hash.remove(key);
    }

    /**
     * The key keeps its position in the order; an existing newKey entry is overwritten in hash but
     * stays in orderedKeys.
     */
    public synchronized void renameKey(String oldKey, String newKey) {
        if (!containsKey(oldKey))
            return;
        int idx = orderedKeys.indexOf(oldKey);
        orderedKeys.setElementAt(newKey, idx);
        Object o = hash.remove(oldKey);
        hash.put(newKey, o);
    }

    /**
     * Tests this object to see if it contains the supplied object.
     */
    public boolean contains(Object value) {
        // Searches values; a stored null shows up as NullObject.
        return hash.contains(value);
    }

    /**
     * Gets the elements in this object
     */
    public Enumeration elements() {
        return hash.elements();
    }

    /**
     * Returns true if this object contains this key
     */
    public boolean containsKey(String key) {
        return hash.containsKey(key);
    }

    /**
     * Returns true if the object is empty.
     */
    public boolean isEmpty() {
        return size() == 0;
    }

    /**
     * Returns the number of keys in this object
     */
    public int size() {
        return orderedKeys.size();
    }

    /**
     * Returns the keys in the order added to the structure
     *
     * @return an enumeration of Strings that hold the key values
     */
    public synchronized Enumeration keys() {
        return new ValuesEnumerator(orderedKeys);
    }

    public synchronized Enumeration sortedKeys() {
        return new SortedValuesEnumerator(getValueKeys());
    }

    public String getHashId() {
        return Integer.toString(hashCode());
    }

    /**
     * Self-references add 11 instead of recursing; Values nested in a cycle through another Values
     * still recurse.
     */
    public synchronized int hashCode() {
        int h = 0;
        for (Enumeration e = keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            Object o = get(key);
            if (o == this)
                h += 11;
            else
                h += hashCode(o);
        }
        // Math.abs of Integer.MIN_VALUE stays negative.
        return Math.abs(h);
    }

    private int hashCode(Object o) {
        if (o == null)
            return 1;
        if (o instanceof Object[]) {
            int h = 0;
            Object[] array = (Object[]) o;
            for (int i = 0; i < array.length; i++) {
                if (array[i] != null)
                    h += 13 * array[i].hashCode();
                else
                    h += 1;
            }
            return h;
        }
        if (o instanceof String) {
            String s = (String) o;
            int h = 0;
            // Sum of chars times 13, so strings that differ only in the order of their characters
            // give the same value, e.g. "ab" and "ba" both give 2535.
            for (int i = 0, len = s.length(); i < len; i++)
                h += s.charAt(i);
            return h * 13;
        }
        return o.hashCode();
    }

    public synchronized boolean equals(Object in) {
        if (in == this)
            return true;
        if (in == null || !(in instanceof Values))
            return false;
        Values v = (Values) in;
        if (size() != v.size())
            return false;
        for (Enumeration e = keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            Object o = get(key);
            Object ov = v.get(key);
            if (!match(o, ov))
                return false;
        }
        return true;
    }

    private boolean match(Object o1, Object o2) {
        if (o1 == null || o2 == null) {
            if (o1 == o2)
                return true;
            else
                return false;
        }
        // Classes must match exactly, so a String and a StringBuffer with the same text differ.
        if (o1.getClass() != o2.getClass())
            return false;
        if (o1 instanceof Object[])
            return match((Object[]) o1, (Object[]) o2);
        else
            return o1.equals(o2);
    }

    private boolean match(Object[] array1, Object[] array2) {
        if (array1.length != array2.length)
            return false;

        for (int i = 0; i < array1.length; i++)
            if (!match(array1[i], array2[i]))
                return false;

        return true;
    }


    /**
     * Clones the Values object.
     */
    public synchronized Object clone() {
        int len = size();
        // The capacity adds half again, e.g. 10 keys give 15.
        Values copy = new Values(len + ((len + 1) >> 1));
        for (Enumeration e = keys(); e.hasMoreElements();) {
            String k = (String) e.nextElement();
            copy.put(k, get(k));
        }
        // privData is shared, not copied, so private changes show in both objects.
        copy.privData = privData;
        return copy;
    }

    public Values copyFrom(Values v) {
        if (v == null)
            return null;
        for (Enumeration e = v.keys(); e.hasMoreElements();) {
            String k = (String) e.nextElement();
            put(k, v.get(k));
        }
        privData = v.privData;
        return this;
    }

    public Values copyFrom(Hashtable v) {
        if (v == null)
            return null;
        // A non-String key throws ClassCastException.
        for (Enumeration e = v.keys(); e.hasMoreElements();) {
            String k = (String) e.nextElement();
            put(k, v.get(k));
        }
        return this;
    }


    /**
     * Returns a readable string representing this object.
     */
    public synchronized String toString() {
        // The flag stops endless recursion through self-references; it is an instance field, so it
        // is guarded by synchronized.
        if (recurse_flag)
            return " >>> Values object recursed <<< ";

        recurse_flag = true;

        StringBuffer sb = new StringBuffer(" >>>");
        for (Enumeration e = keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            Object val = get(key);
            if (val instanceof Object[]) {
                Object[] v = (Object[]) val;
                StringBuffer arrayText = new StringBuffer();
                for (int j = 0; j < v.length; j++)
                    arrayText.append("[" + j + "]" + v[j] + ((j < v.length - 1) ? "," : ""));
                val = arrayText.toString();
            }
            sb.append(key + "=" + val + ((e.hasMoreElements()) ? ", " : ""));
        }

        sb.append("<<< ");
        recurse_flag = false;
        return sb.toString();
    }

    public static void main(String[] args) {
        Values v = new Values();
        Values b = new Values();
        b.put("1", "one");
        v.put("b", b);

        System.out.println("1) " + v.getNode("/b/1"));
        System.out.println("2) " + v.getNode("b/1"));

        v.putNode("b/x", "xval");
        v.putNode("c/x", "xval");
        v.putNode("/c/y", "yval");
        v.putNode("/c/z", "zval");
        v.putNode("/c/a/b/c", "abc");

        System.out.println("--( " + v +" )--");
    }

}
