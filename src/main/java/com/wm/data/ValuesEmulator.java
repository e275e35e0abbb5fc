package com.wm.data;

import com.wm.util.Values;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Class to emulate the value functions to provide some backwards compatibility for the new Map based pipeline classes.
 */
public class ValuesEmulator
{

   /**
    * Get a value from this IData object.
    * This method is provided for compatibility with the <code>Values</code>
    * interface.
    * @param pipeline the pipeline to be read
    * @param localName the local name of the element to find the value for
    * @return the value
    */
   public static Object get (IData pipeline, String localName)
   {
      Object val = null;
      IDataCursor item = pipeline.getCursor();
      // Returns the first match only; a later duplicate key is ignored.
      if (item.first(localName))
         val = item.getValue();
      // Returns the cursor to the data's pool; the value was read beforehand.
      item.destroy();
      return val;
   }

   /**
    * Get a value from a IData object, convert the returned value to a
    * <code>String</code> if it is not one.
    * This method is provided for compatibility with the <code>Values</code>
    * interface.
    * @param pipeline the pipeline to be read
    * @param localName the local name of the element to find the value for
    * @return a <code>String</code> value
    */
   public static String getString (IData pipeline, String localName)
   {
      Object o = get(pipeline, localName);
      if (o instanceof String)
         return (String) o;
      if (o == null)
         return null;
      return o.toString();
   }

   public static String getNonEmptyString (IData pipeline, String localName)
   {
      String s = getString(pipeline, localName);
      if (s != null)
      {
         // Whitespace-only values count as absent, so "  " gives null.
         s = s.trim();
         if (s.length() == 0)
            s = null;
      }
      return s;
   }

   public static String[] getStringArray (IData pipeline, String localName)
   {
      Object o = get(pipeline, localName);
      if (o instanceof String [])
         return (String []) o;
      return null;
   }

   public static Values getValues (IData pipeline, String localName)
   {
      Object o = get(pipeline, localName);
      if (o instanceof Values)
         return (Values) o;
      return null;
   }

   public static boolean getBoolean (IData pipeline, String localName)
   {
      Object o = get(pipeline, localName);
      if (o instanceof Boolean)
         return ((Boolean)o).booleanValue();
      // A string counts as true only for "true" in any case; other types, such as MBoolean, give
      // false.
      if (o instanceof String)
         return new Boolean(o.toString()).booleanValue();
      return false;
   }

   public static int getInt (IData pipeline, String localName)
   {
      // -1 means missing or unparsable, which cannot be told apart from a stored -1.
      return getInt(pipeline, localName, -1);
   }

   public static int getInt (IData pipeline, String localName, int def)
   {
      Object o = get(pipeline, localName);
      if (o == null)
         return def;
      try
      {
         // Parses the toString() form, so an MInteger or "42" works, but " 42" and "4.0" fall back
         // to def.
         return Integer.parseInt(o.toString());
      }
      catch (Exception e)
      {
         return def;
      }
   }


   public static Object remove(IData pipeline, String localName) {
        // Removes the value stored under the key and returns it
        IDataCursor item = pipeline.getCursor();
        // When the key is missing, the cursor is not destroyed before returning.
        if(!item.first(localName)) return null;
        Object res = item.getValue();
        // Only the first element with this key is deleted; later duplicates remain.
        item.delete();
        item.destroy();
        return res;
       
    }


   /**
    * The caller owns the cursor; it is left on the written element and not destroyed.
    */
   public static Object put (IDataCursor item, String localName, Object value) {
        if (!item.first(localName))
        {
            // A new key is appended at the end so that existing order is kept.
            item.last();
            item.insertAfter(localName, value);
            return null;
        }
        Object res = item.getValue();
        item.setValue(value);
        return res;
    }

   /**
    * Puts the value in the pipeline
    * This method is provided for compatibility with the <code>Values</code>
    * interface.
    * @param pipeline the pipeline where the put should happen
    * @param localName the local name of the element to find the value for
    * @param value the new value
    * @return the old value
    */
   public static Object put (IData pipeline, String localName, Object value)
   {
      IDataCursor item = pipeline.getCursor();
      if (!item.first(localName))
      {
         item.last();
         item.insertAfter(localName, value);
         item.destroy();
         return null;
      }
      Object res = item.getValue();
      item.setValue(value);
      item.destroy();
      return res;
   }

   /**
    * Puts the value in the pipeline
    * This method is provided for compatibility with the <code>Values</code>
    * interface.
    * @param pipeline the pipeline where the put should happen
    * @param localName the local name of the element to find the value for
    * @param value the new value
    * @return the old value
    */
   public static Object put (IData pipeline, String localName, int value)
   {
      // The int is wrapped in an MInteger, so getInt reads it back through toString.
      return put( pipeline, localName, new MInteger(value));
   }


    /**
     * Returns the numbers of elements in this IData object.
     * @return the number of elements.
     * This method is provided for compatibility with
     * the <code>Values</code> interface.
     */
    public static int size(IData data) {
        int ret = 0;
        IDataCursor cursor = data.getCursor();
        // Starts from a fresh cursor, where the first next() moves to the first element, so
        // duplicate keys count separately.
        while (cursor.next())
            ret++;
        cursor.destroy();
        return ret;
    }


   /**
     * Returns an enumeration of all of the key names collected into this
     * object.
     * <p>
     * The enumeration will be of <code>String</code>
     * objects corresponding to the key names.
     *
     * @see #get
     * @return an enumeration of all of the key names in this object. This
     * method will never return <code>null</code>.
     * This method is provided for compatibility with the <code>Values</code>
     * interface.
     */
    public static Enumeration<String> keys(IData data) {
        // The enumerator snapshots the distinct keys when it is built; each key is returned once.
        return new ValuesEmulatorKeysEnumerator(data.getCursor());
    }

    /**
     * Returns an enumeration of all of the elements collected into this object
     * (elements added via the <code>put</code> method).
     * <p>
     * The enumeration will be of the objects stored as values.
     *
     * @see #put
     * @see #remove
     * @return an enumeration of all of the elements collected in this object.
     * This method will never return <code>null</code>.
     * This method is provided for compatibility with the <code>Values</code>
     * interface.
     */
    public static Enumeration elements(IData data) {
        return new ValuesEmulatorValueEnumerator(data.getCursor());
    }

   /**
    * Returns a list of key names from a IData object.
    * This method is provided for compatibility with the <code>Values</code>
    * interface.
    * @return a <code>String</code> array of key names
    */
   public static String [] getKeys (IData data)
   {

      ValuesEmulatorKeysEnumerator enumerator = new ValuesEmulatorKeysEnumerator(data.getCursor());
      Vector<String> v = new Vector<String>();
        while (enumerator.hasMoreElements())
      {
         // The cast is unchecked because nextElement returns Object; the keys enumerator returns
         // only the key strings.
         String nextElement = (String) enumerator.nextElement();
         v.addElement(nextElement);
      }

      String [] keyList = new String [v.size()];
      v.copyInto(keyList);
      return keyList;
   }



}
