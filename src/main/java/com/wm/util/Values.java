package com.wm.util;

import com.wm.data.DataException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataHashCursor;
import com.wm.data.IDataIndexCursor;
import com.wm.data.IDataPortable;
import com.wm.data.IDataSharedCursor;
import com.wm.data.IDataTreeCursor;
import com.wm.data.IDataUtil;
import com.wm.util.coder.Codable;
import com.wm.util.coder.IDataCodable;
import com.wm.util.coder.ValuesCodable;
import com.wm.util.sort.Sortable;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Values is an associative map that couples
 * a name with an arbitrary object. It is possible to wrap
 * an IData object for use with Values. In this case, some calls 
 * may not behave as expected because of IData restrictions.
 * <p>
 * Values() includes convenience methods for coercing the 
 * object in various ways on retrieval. For example
 * getString() returns the object as a String if it is one,
 * null if the object is null, and the result of toString()
 * otherwise.
 * <p>
 * To wrap an IData object, use
 * <br>
 * <code>
 * Values val = Values.use(idata);
 * </code>
 * <br>
 * To get the underlying IData, use:
 * <br>
 * <code>
 * IData data = values.getIData();
 * </code>
 * 
 * @see com.wm.data.IData
 */

public class Values implements IData, Sortable, Codable, Serializable {

    /**
     * Fixed serialization identifier; changing it makes previously serialized Values unreadable by
     * this class.
     */
    static final long serialVersionUID = -8399639587698064529L;
    final int version = 1;

    // the wrapped data; all map operations go through its cursors
    IData data;

    // counter for automatically numbered puts
    int nextNum = 0;

    // default sort key
    String sortKey = "name";

    // guards toString() against recursion
    private boolean recurse_flag = false;

    // debug flag
    static final boolean debug = false;

    /**
     * Used only by use(IData), so a wrapper shares the given IData rather than copying it; changes
     * through either are visible in both.
     */
    private Values(IData ihash) {
        data = ihash;
    }

    public void setErrorMode(int m) {
    }

    public DataException getLastError() {
        return null;
    }

    public boolean isSharedData() {
        return false;
    }

    /**
     * Wraps the result, so a stored IData comes back as a Values and an IData[] as a new Values[]
     * built on each call; the stored object itself is left unchanged.
     */
    public synchronized Object get(String key) {
        IDataCursor idh = data.getCursor();
        Object val = null;
        if (idh.first(key)) val = idh.getValue();
        idh.destroy();
        val = wrap(val);
        return val;
    }

    /**
     * Only the top level is converted; Object[] and Vector values are returned as stored, unlike
     * wrapIData, which rewrites their elements.
     */
    private Object wrap(Object data) {
        Object ret = data;
        if ((data instanceof Values) || (data instanceof Values[])) {
            ret = data;
        } else if (data instanceof IData) {
            ret = use((IData) data);
        } else if (data instanceof IData[]) {
            IData[] iArray = (IData[]) data;
            Values vArray[] = new Values[iArray.length];
            for (int i = 0; i < iArray.length; i++) {
                vArray[i] = use(iArray[i]);
            }
            ret = vArray;
        }
        return ret;
    }

    /**
     * Wraps IData and IData[] objects as Values. Elements of Object[]
     * arrays and Vectors are wrapped in place, recursively.
     * 
     * @param data object to be wrapped 
     * @return wrapped object
     */
    public static Object wrapIData(Object data) {
        // Values and Values[] pass through untouched, so a value already wrapped is never wrapped
        // twice.
        if ((data instanceof Values) || (data instanceof Values[])) {
            return data;
        } else if (data instanceof IData) {
            return use((IData) data);
        } else if (data instanceof IData[]) {
            IData[] old = (IData[]) data;
            Values[] obj = new Values[old.length];
            for (int i = 0; i < old.length; i++)
                obj[i] = use(old[i]);
            return obj;
        } else if (data instanceof Object[]) {
            Object[] old = (Object[]) data;
            for (int i = 0; i < old.length; i++)
                old[i] = wrapIData(old[i]);
            return old;
        } else if (data instanceof Vector) {
            Vector v = (Vector) data;
            int size = v.size();
            for (int i = 0; i < size; i++) {
                Object o1 = v.elementAt(i);
                Object o2 = wrapIData(o1);
                // Writes back only when wrapping produced a different object, leaving unchanged
                // elements alone.
                if (o1 != o2) v.setElementAt(o2, i);
            }
            return data;
        }
        return data;
    }

    public synchronized Object put(String key, Object value) {
        // A null key is rejected here; get, remove and containsKey pass null straight to the
        // cursor instead.
        if (key == null) throw new IllegalArgumentException("Data key is null");
        IDataCursor idh = data.getCursor();
        // A new key is appended after the last entry so insertion order is kept; an existing key
        // keeps its position and only its value is replaced.
        if (!idh.first(key)) {
            idh.last();
            idh.insertAfter(key, value);
            idh.destroy();
            return null;
        } else {
            Object res = idh.getValue();
            idh.setValue(value);
            idh.destroy();
            return res;
        }
    }

    public synchronized Object remove(String key) {
        IDataCursor idh = data.getCursor();
        if (!idh.first(key)) {
            idh.destroy();
            return null;
        } else {
            Object res = idh.getValue();
            idh.delete();
            idh.destroy();
            return res;
        }
    }

    /**
     * Any entry already named newkey is deleted first, so the rename never leaves two entries
     * under one key. If oldkey is absent, newkey is still removed.
     */
    public synchronized void renameKey(String oldkey, String newkey) {
        IDataCursor idh = data.getCursor();
        IDataCursor idhN = data.getCursor();
        if (idhN.first(newkey)) idhN.delete();
        if (idh.first(oldkey)) idh.setKey(newkey);
        idh.destroy();
        idhN.destroy();
    }

    public synchronized boolean contains(Object value) {
        // inefficient - you might rather check the hash fields manually
        IDataCursor next = data.getCursor();
        // This cursor is never destroyed. Comparison uses equals when both sides are non-null, and
        // identity otherwise, so null matches only a stored null.
        while (next.next()) {
            Object ref = next.getValue();
            if (value != null && ref != null) {
                if (value.equals(ref)) return true;
            } else if (ref == value) {
                return true;
            }
        }
        return false;
    }

    public synchronized boolean containsKey(String key) {
        boolean ret = false;
        IDataCursor cursor = data.getCursor();
        if (cursor.first(key)) ret = true;
        cursor.destroy();
        return ret;
    }

    public synchronized int size() {
        IDataIndexCursor c = data.getIndexCursor();
        int ret = c.count();
        c.destroy();
        return ret;
    }

    /**
     * The enumerator is handed the live cursor, so changes made while enumerating show through it.
     */
    public synchronized Enumeration<String> keys() {
        return new IDataKeyEnumerator(data.getCursor());
    }

    public synchronized Enumeration elements() {
        return new IDataValueEnumerator(data.getCursor());
    }

    public IData getIData() {
        return data;
    }

    //
    // ctors
    //

    /**
     * Returns the given IData as a Values, wrapping it if it is not
     * one already; null is returned unchanged.
     */
    public static Values use(IData ihash) {
        // A null argument returns null rather than an empty Values.
        if (ihash instanceof Values || ihash == null) {
            return (Values) ihash;
        } else {
            return new Values(ihash);
        }
    }

    public Values() {
        // Passes -1 as the size hint to IDataFactory.create.
        this(-1);
    }

    public Values(Hashtable h) {
        this();
        copyFrom(h);
    }

    public Values(int size) {
        data = IDataFactory.create(size);
    }

    /**
     * Rows whose length is not 2, or whose value is null, are silently skipped; the first element
     * of each row is cast to String.
     */
    public Values(Object[][] values) {
        this();
        for (int i = 0; i < values.length; i++)
            if (values[i].length == 2 && values[i][1] != null)
                put((String) values[i][0], values[i][1]);
    }

    //
    // majority of methods similar to IData/Hashtable..
    //

    public synchronized String[] getValueKeys() {
        Vector<String> foo = new Vector<String>(size());
        Enumeration<String> e = keys();
        while (e.hasMoreElements())
            foo.addElement(e.nextElement());
        String[] s = new String[foo.size()];
        foo.copyInto(s);
        return s;
    }

    public Object getValue(String vn) {
        return get(vn);
    }

    public void setValue(String vn, Object value) {
        put(vn, value);
    }

    // compares by the value stored under the sort key, for sorting tables
    //
    public synchronized int compare(Sortable compareTo, boolean reverse, int column) {
        // Only Values compare; reverse and column are ignored, and a missing or non-String sort
        // value on either side compares as equal (0).
        if (compareTo instanceof Values) {
            String skey = getSortKeyValue();
            String ctskey = ((Values) compareTo).getSortKeyValue();
            if (skey == null || ctskey == null) return 0;
            return skey.compareTo(ctskey);
        }
        return 0;
    }

    public String getSortKey() {
        return sortKey;
    }

    public String getSortKeyValue() {
        // Reads the sort value through get, so it is null unless the stored value is a String.
        Object o = get(sortKey);
        if (o instanceof String) {
            return (String) o;
        } else {
            return null;
        }
    }

    public void setSortKey(String key) {
        sortKey = key;
    }

    // *****************************************************************************

    // PRIVATE DATA
    //
    Hashtable<String, Object> privData;

    /**
     * Private data lives in a Hashtable kept outside the wrapped IData, so it is not included in
     * size, keys, equals or the IData cursors.
     */
    public Object getPrivate(String key) {
        if (privData == null) return null;
        return privData.get(key);
    }

    public void setPrivate(String key, Object val) {
        // Created only on first use; the initial capacity is 3.
        if (privData == null) privData = new Hashtable<String, Object>(3);
        privData.put(key, val);
    }

    public void removePrivate(String key) {
        if (privData != null) privData.remove(key);
    }

    public void copyPrivateDataFrom(Values that) {
        if (that == null || that.privData == null) return;
        if (privData == null) privData = new Hashtable<String, Object>(3);
        Enumeration<String> e = that.privData.keys();
        while (e.hasMoreElements()) {
            String key = e.nextElement();
            privData.put(key, that.privData.get(key));
        }
    }

    // *****************************************************************************

    // automatically numbered puts
    //
    public Object put(Object value) {
        // Keys run "__0", "__1", ... and the counter is not synchronized; a key already holding
        // that name is overwritten.
        return put("__" + nextNum++, value);
    }

    // an integer value as a string
    //
    public Object put(String key, int value) {
        return put(key, Integer.toString(value));
    }

    // a long value as a string
    //
    public Object put(String key, long value) {
        return put(key, Long.toString(value));
    }

    public Values getValues(String key) {
        Object o = get(key);
        if (o instanceof Values) {
            return (Values) o;
        } else {
            return null;
        }
    }

    public Values[] getValuesArray(String key) {
        Object o = get(key);
        if (o instanceof Values[])
            return (Values[]) o;
        else if (o instanceof Table) return ((Table) o).getValues();
        return null;
    }

    public String getString(String key) {
        Object o = get(key);
        if (o instanceof String)
            return (String) o;
        else if (o == null)
            return null;
        else
            return o.toString();
    }

    public String getNonEmptyString(String key) {
        String s = getTrimmedString(key);
        // Whitespace-only strings become null; for example "  " trims to "" and is returned as
        // null.
        if (s != null && s.length() == 0) s = null;
        return s;
    }

    public String getTrimmedString(String key) {
        String s = getString(key);
        return s == null ? s : s.trim();
    }

    public String[] getStringArray(String key) {
        Object o = get(key);
        if (o instanceof String[])
            return (String[]) o;
        else
            return null;
    }

    public String[][] getStringTable(String key) {
        Object o = get(key);
        if (o instanceof String[][])
            return (String[][]) o;
        else
            return (String[][]) null;
    }

    public int getInt(String key) {
        // -1 is the default, so a stored -1 and a missing or unparsable value look the same.
        return getInt(key, -1);
    }

    public int getInt(String key, int def) {
        Object o = get(key);
        if (o == null)
            return def;
        else
            try {
                // Any value is parsed through toString(), so Integer objects and numeric strings
                // both work; "12 " fails because it is not trimmed and returns def.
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
        if (o == null)
            return def;
        else
            try {
                return Long.parseLong(o.toString());
            } catch (Exception e) {
                return def;
            }
    }

    public boolean getBoolean(String key) {
        Object o = get(key);
        if (o instanceof Boolean)
            return ((Boolean) o).booleanValue();
        else if (o instanceof String)
            return new Boolean(o.toString()).booleanValue();
        else
            return false;
    }

    public synchronized Object get(int index) {
        // A negative index is not checked here. Lookup walks the cursor index steps, so cost grows
        // with the position; the cursor is not destroyed and the value is not wrapped.
        if (index >= size()) return null;
        IDataCursor s = data.getCursor();
        s.first();
        for (int x = 0; x < index; x++)
            s.next();
        return s.getValue();
    }

    public Object getNode(String name) {
        // A path such as "a/b[2]/c" descends one Values per segment; "b[2]" takes element 2 of the
        // array stored under "b".
        if (name == null || name.length() == 0) return null;
        StringTokenizer st = new StringTokenizer(name, "/");
        Values nextVal = this;
        Object next = null;
        while (st.hasMoreTokens()) {
            int index = -1;
            String t = st.nextToken();
            int iPos;
            // A '[' at position 0 is not treated as an index because the test is > 0. A missing
            // ']' or a non-numeric index throws a runtime exception.
            if ((iPos = t.indexOf('[')) > 0) {
                int iePos = t.indexOf(']', iPos);
                index = Integer.parseInt(t.substring(iPos + 1, iePos));
                t = t.substring(0, iPos);
            }
            next = nextVal.get(t);
            if (next == null) return null;
            // support arrays
            if (next instanceof Object[] && index >= 0) {
                // An index past the array's end throws ArrayIndexOutOfBoundsException; an index on
                // a non-array value is ignored.
                next = ((Object[]) next)[index];
            }
            // The walk stops at the first value that is not a Values and returns it, even when
            // more segments remain.
            if (!(next instanceof Values)) return next;
            nextVal = (Values) next;
        }
        return next;
    }

    /**
     * Puts a key and value into the Values object where the key is
     * specified as a path. Examples of valid keys are;
     * "on/this/path" and "on/that[3]/path" which would put the
     * given value into the next Values object located in the 4th
     * element of an array named "that".
     * 
     * @param name the key path
     * @param value the value
     * @return the last node reached on the path (or a non-Values node
     *         where the walk stopped), or null
     */
    public Object putNode(String name, Object value) {
        if (name == null || name.length() == 0) return null;
        StringTokenizer st = new StringTokenizer(name, "/");
        Values nextVal = this;
        Object next = null;
        while (st.hasMoreTokens()) {
            int index = -1;
            boolean array = false;
            String t = st.nextToken();
            // The last segment is stored directly; an index written on it, such as "x[1]", stays
            // in the key text as-is.
            if (!st.hasMoreTokens()) { // last token
                nextVal.put(t, value);
                break;
            }
            int iPos;
            if ((iPos = t.indexOf('[')) > 0) {
                array = true;
                int iePos = t.indexOf(']', iPos);
                index = Integer.parseInt(t.substring(iPos + 1, iePos));
                t = t.substring(0, iPos);
            }
            next = nextVal.get(t);
            if (next == null) {
                if (array) {
                    // A missing array segment creates a Values[] just long enough for the index.
                    // For example "a[3]" makes length 4, with only slot 3 filled.
                    next = new Values[(index < 0) ? 0 : index + 1];
                    if (index >= 0) ((Values[]) next)[index] = new Values();
                } else
                    next = new Values();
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
            // support arrays
            if (next instanceof Object[] && index >= 0) {
                // Any other kind of array is not grown; an index past its end throws, and a null
                // slot makes the walk return null.
                next = ((Object[]) next)[index];
            }
            if (!(next instanceof Values)) return next;
            nextVal = (Values) next;
        }
        return next;
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    public synchronized Enumeration<String> sortedKeys() {
        String[] a = getValueKeys();
        return new SortedValuesEnumerator(a);
    }

    public String getHashId() {
        return Integer.toString(hashCode());
    }

    public synchronized boolean equals(Object in) {
        if (in == this) return true;
        if (in == null || !(in instanceof Values)) return false;

        Values v = (Values) in;
        // The sizes are compared first so that, together with checking each key of this side in
        // the other, both must have the same key set.
        if (size() != v.size()) return false;

        Enumeration<String> e = keys();
        while (e.hasMoreElements()) {
            String key = e.nextElement();
            if (!v.containsKey(key)) return false;
            Object o = get(key);
            Object ov = v.get(key);

            //we use our own "match" method rather than equals or ==
            //so we can get more than one level down when dealing with
            //Object arrays. In the recursive case we also dig under
            //the covers of the ValuesCodable objects, comparing internal
            //IData trees rather than the objects themselves which might
            //not have equals implementations
            if (!match(o, ov)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Codable values are reduced to their IData form before comparing, so a codable object can
     * match its IData equivalent.
     */
    private boolean match(Object o1, Object o2) {
        //null only matches null
        if (o1 == null || o2 == null) {
            if (o1 != o2) {
                return false;
            }
            return true;
        }

        //identical objects match
        if (o1 == o2) return true;

        //if they're not IData, see if they can be made
        //into one to ensure that we're comparing the same
        //type
        if (!(o1 instanceof IData)) {
            if (o1 instanceof ValuesCodable) {
                o1 = ((ValuesCodable) o1).getValues();
            } else if (o1 instanceof IDataCodable) {
                o1 = ((IDataCodable) o1).getIData();
            } else if (o1 instanceof IDataPortable) {
                o1 = ((IDataPortable) o1).getAsData();
            }
        }

        if (!(o2 instanceof IData)) {
            if (o2 instanceof ValuesCodable) {
                o2 = ((ValuesCodable) o2).getValues();
            } else if (o2 instanceof IDataCodable) {
                o2 = ((IDataCodable) o2).getIData();
            } else if (o2 instanceof IDataPortable) {
                o2 = ((IDataPortable) o2).getAsData();
            }
        }

        // The classes must match exactly, so a Values and a different IData with the same content
        // never match.
        if (o1.getClass() != o2.getClass())
            return false;

        if (o1 instanceof Object[]) {
            if (!(o2 instanceof Object[])) return false;
            return match(((Object[]) o1), (Object[]) o2);
        } else if (o1 instanceof java.util.Vector) {
            if (!(o2 instanceof java.util.Vector)) return false;
            java.util.Vector v1 = (java.util.Vector) o1;
            java.util.Vector v2 = (java.util.Vector) o2;

            if (v1.size() != v2.size()) return false;

            Enumeration e1 = v1.elements();
            Enumeration e2 = v2.elements();
            int ctr = 0;
            while (e1.hasMoreElements()) {
                if (!match(e1.nextElement(), e2.nextElement())) {
                    return false;
                }
                ctr++;
            }
            return true;
        } else if (o1 instanceof List) {
            if (!(o2 instanceof List)) return false;
            List v1 = (List) o1;
            List v2 = (List) o2;

            if (v1.size() != v2.size()) return false;

            Enumeration e1 = v1.elements();
            Enumeration e2 = v2.elements();
            int ctr = 0;
            while (e1.hasMoreElements()) {
                if (!match(e1.nextElement(), e2.nextElement())) {
                    return false;
                }
                ctr++;
            }
            return true;
        } else {
            // Everything else, including IData, falls back to equals; for Values that recurses
            // into this class's equals.
            boolean b = o1.equals(o2);
            return b;
        }
    }

    private boolean match(Object a1[], Object a2[]) {
        if (a1.length != a2.length) return false;

        for (int i = 0; i < a1.length; i++) {
            if (!match(a1[i], a2[i])) {
                return false;
            }
        }

        return true;
    }

    public synchronized Object clone() {
        Values copy = new Values();
        Enumeration<String> e = keys();
        while (e.hasMoreElements()) {
            String k = e.nextElement();
            Object o = get(k);
            copy.put(k, o);
        }
        //private data is shared with the copy, not duplicated
        copy.privData = privData;
        return copy;
    }

    public Values copyFrom(Values v) {
        if (v == null) return null;
        Enumeration<String> e = v.keys();
        while (e.hasMoreElements()) {
            String k = e.nextElement();
            put(k, v.get(k));
        }
        //private data is shared with the source, not duplicated
        privData = v.privData;
        return this;
    }

    public Values copyFrom(Hashtable<String, Object> v) {
        if (v == null) return null;
        Enumeration<String> e = v.keys();
        while (e.hasMoreElements()) {
            String k = e.nextElement();
            put(k, v.get(k));
        }
        return this;
    }

    public synchronized String toString() {
        // The flag stops infinite output when a Values contains itself; it is per object, so a
        // shared child printed twice in one output may show as recursed.
        if (recurse_flag) return " >>> Values object recursed <<< ";
        recurse_flag = true;
        StringBuffer sb = new StringBuffer(" >>>");
        Enumeration e = keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            Object val = get(key);
            // Array elements are rendered as "[0]x,[1]y" before the key is appended.
            if (val instanceof Object[]) {
                Object v[] = (Object[]) val;
                StringBuffer ab = new StringBuffer();
                for (int j = 0; j < v.length; j++) {
                    ab.append("[" + j + "]" + valuesString(v[j]) + (j < v.length - 1 ? "," : ""));
                }
                val = ab.toString();
            }
            sb.append(key + "=" + valuesString(val) + (e.hasMoreElements() ? ", " : ""));
        }
        sb.append("<<< ");
        recurse_flag = false;
        return sb.toString();
    }

    private Object valuesString(Object o) {
        if (o instanceof IData) {
            //leave it
        } else if (o instanceof IDataCodable) {
            o = ((IDataCodable) o).getIData();
        } else if (o instanceof IDataPortable) {
            o = ((IDataPortable) o).getAsData();
        }
        return o;
    }

    //
    // IData implementation
    //

    public static IData create() {
        return new Values();
    }

    public IDataCursor getCursor() {
        return data.getCursor();
    }

    public IDataIndexCursor getIndexCursor() {
        return data.getIndexCursor();
    }

    public IDataTreeCursor getTreeCursor() {
        return data.getTreeCursor();
    }

    public IDataHashCursor getHashCursor() {
        return data.getHashCursor();
    }

    public IDataSharedCursor getSharedCursor() {
        return data.getSharedCursor();
    }

    public IData copy() {
        // Makes a new IData sized to this one and fills it from the wrapped data with
        // IDataUtil.copy; the result is not a Values.
        IData copy = IDataFactory.create(size());
        IDataUtil.copy(data, copy);
        return copy;
    }
}
