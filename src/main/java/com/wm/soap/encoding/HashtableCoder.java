/*
 * Converts between a Hashtable and an IData record holding the same key/value pairs. breakup
 * copies a table's entries into a new IData, and createContainer copies an IData's entries into a
 * new Hashtable. The main method round-trips a three-entry table and prints each stage.
 */
package com.wm.soap.encoding;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.soap.coder.BaseTypeCoder;
import com.wm.soap.coder.IComplexTypeCoder;

import java.util.Enumeration;
import java.util.Hashtable;

public class HashtableCoder extends BaseTypeCoder implements IComplexTypeCoder {

    public static final String IDATA_ITEM_KEY = "item";

    public boolean isSimpleTypeCoder() {
        return false;
    }

    public boolean isComplexTypeCoder() {
        return true;
    }

    public Object createContainer(IData children) {

        Hashtable hash = new Hashtable();

        IDataCursor cursor = children.getCursor();
        // Each key/value the cursor visits is put into the table, so a repeated key keeps its last
        // value. Hashtable.put throws NullPointerException on a null key or value.
        while (cursor.next()) {
            hash.put(cursor.getKey(), cursor.getValue());
        }

        return hash;
    }

    /**
     * breakup the Object into an IData structure
     *
     * @param data - the Object to breakup
     * @return a IData structure of the passed Object
     */
    public IData breakup(Object data) {

        // The argument must be a Hashtable, or this cast throws ClassCastException.
        Hashtable hash = (Hashtable) data;
        IData idata = IDataFactory.create();
        IDataCursor idc = idata.getCursor();
        idc.last();
        Enumeration keys = hash.keys();
        while (keys.hasMoreElements()) {
            // Every key must be a String. Any other key type makes this cast throw
            // ClassCastException.
            String key = (String) keys.nextElement();
            Object val = hash.get(key);
            idc.insertAfter(key, val);
        }

        return idata;
    }

    /**
     * Indicates which Java type(s) the coder supports.
     *
     * @return the Java container class for the coder
     */
    public Class getJavaClass() {
        return Hashtable.class;
    }

    public static void main(String[] args) {

        HashtableCoder coder = new HashtableCoder();
        Hashtable v = new Hashtable();
        v.put("foo", "bar");
        v.put("now is the time", "for all good men");
        v.put("onetwentythree", Integer.valueOf(123));

        System.out.println("Starting with " + v.toString());
        IData i = coder.breakup(v);
        System.out.println("breakup to " + i.toString());
        Hashtable v2 = (Hashtable) coder.createContainer(i);
        System.out.println("Ending with " + v2.toString());

    }

}
