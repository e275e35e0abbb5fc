package com.wm.data;

import com.wm.util.List;
import com.wm.util.coder.DeepCloneReferenceManager;
import com.wm.util.coder.IDataBinCoder;
import com.wm.util.coder.IDataCodable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class contains general utility methods that assist in working with the
 * webMethods Integration Server data model
 */
public class IDataUtil {

  /**
   * Comparison method constants. 'COMPARE_TYPE_COLLATION' - Corresponds to
   * String.compareTo() value, caution needs to be taken when using this type
   * for numbers because it is a character based comparison
   */
  public static final int COMPARE_TYPE_COLLATION = 0;

  /**
   * Comparison method constants. 'COMPARE_TYPE_NUMERIC' - numeric comparison.
   * Not supported by sortIDataArrayByKey.
   */
  public static final int COMPARE_TYPE_NUMERIC = 1;

  /**
   * Comparison method constants. 'COMPARE_TYPE_EQUALS' - equality comparison.
   * Not supported by sortIDataArrayByKey.
   */
  public static final int COMPARE_TYPE_EQUALS = 2;

  /**
   * Comparison method constants. 'COMPARE_TYPE_TIME' - compare values of the
   * key as a time that is specifiable via the SimpleDateFormat format. If no
   * pattern is given, "MM/dd/yyyy hh:mm:ss a" is used.
   */
  public static final int COMPARE_TYPE_TIME = 3;

  public static final int DIRECTION_ASCENDING = 0;

  public static final int DIRECTION_DESCENDING = 1;

  static final boolean debug = false;

  static final boolean debugEquals = false;

  /**
   * Convenience method that allows an array of objects to be transformed into
   * an IData. The idea here is to provide an inline mechanism to create an
   * IData object from key/value pairs.
   * <p/>
   * <code>
   * &nbsp; Object objects[][] = new Object[2][2];<br/>
   * &nbsp; objects[0][0] = "a"; objects[0][1] = "b";<br/>
   * &nbsp; objects[1][0] = "c"; objects[1][1] = "d";<br/>
   * &nbsp; IDataUtil.create(objects);<br/>
   * &nbsp;// is short hand for<br/>
   * &nbsp; IData $input = IDataFactory.create();<br/>
   * &nbsp; cursor = $input.getCursor();<br/>
   * &nbsp; cursor.insertAfter("a","b");<br/>
   * &nbsp; cursor.insertAfter("c","d");<br/>
   * &nbsp; cursor.destroy();<br/>
   * </code>
   * 
   * @param objects
   *          the object array to construct the IData from.
   * @return $input the IData containing the mapping of String keys to objects.
   */
  public static IData create(Object objects[][]) {

    // Each row must hold a String key at index 0 and its value at index 1; a non-String key throws
    // ClassCastException and a row shorter than two throws ArrayIndexOutOfBoundsException.
    final IData nd = IDataFactory.create();
    final IDataCursor idc = nd.getCursor();

    // Rows go in array order, and insertAfter adds rather than replaces, so a key repeated in two
    // rows appears twice.
    for (int i = 0; i < objects.length; i++) {
      idc.insertAfter((String) objects[i][0], objects[i][1]);
    }

    idc.destroy();
    return nd;
  }

  /**
   * Convenience method that allows an IData to be returned from a passed in
   * cursor.
   * <p/>
   * The intended use of this method is to flatten the code when more that one
   * level of nested IData
   * <p/>
   * <code>
   * &nbsp; IDataCursor idc = pipeline.getCursor();<br/>
   * &nbsp; idc = IDataUtil.getIData(idc).getCursor();<br/>
   * &nbsp;// is short hand for<br/>
   * &nbsp; IDataCursor _idc = pipeline.getCursor();<br/>
   * &nbsp; IData _nd = _idc.getValue();<br/>
   * &nbsp; IDataCursor idc = _nd.getCursor();<br/>
   * </code>
   * 
   * @param idc
   *          the IDataCursor whose value you wish to return as an IData instance
   * @return $nd the IData live from the cursor param, or null if the value is
   *         not an IData
   */
  public static IData getIData(IDataCursor idc) {
    // Reads the entry at the cursor's current position; the returned IData is the stored instance,
    // so changes to it show in the parent.
    Object o = idc.getValue();
    if ((o != null) && (o instanceof IData)) {
      return (IData) o;
    } else {
      return null;
    }
  }

  /**
   * Returns the value of the object pointed to by this cursor as a String. This
   * is a convenience method that calls the cursor.getValue() followed by a cast
   * to String. If the value is not a String the value will be converted to a
   * String type by calling toString.
   * <p/>
   * 
   * @param idc
   *          the cursor object pointing to the desired key.
   * @return if the value object is a String, it is returned, if its null then
   *         null, otherwise toString().
   * @see IDataCursor#getValue()
   */
  public static String getString(IDataCursor idc) {
    // Non-String values give their toString, so an Integer 5 comes back as "5".
    Object o = idc.getValue();
    if (o instanceof String) {
      return (String) o;
    }
    if (o == null) {
      return null;
    } else {
      return o.toString();
    }
  }

  /**
   * Convenience method that allows a String array to be returned from a passed
   * in cursor. The intended use of this method is to flatten the code when
   * dealing with several levels of nested String arrays.
   * 
   * @param idc
   *          the IDataCursor whose value you wish to return as a String array
   * @return $nd the String array live from the cursor param. The return will be
   *         null if the incoming object is not a String array.
   */
  public static String[] getStringArray(IDataCursor idc) {
    Object o = idc.getValue();
    if ((o != null) && (o instanceof String[])) {
      return ((String[]) o);
    } else {
      return null;
    }
  }

  /**
   * Convenience method that allows a String table to be returned from a passed
   * in cursor.
   * <p/>
   * The intended use of this method is to flatten the code when dealing with
   * several levels of nested String tables.
   * 
   * @param idc
   *          the IDataCursor whose value you wish to return as a String table
   * @return $nd the String table live from the cursor param. The return will be
   *         null if the incoming object is not a String table.
   */
  public static String[][] getStringTable(IDataCursor idc) {
    Object o = idc.getValue();
    if ((o != null) && (o instanceof String[][])) {
      return ((String[][]) o);
    } else {
      return null;
    }
  }

  /**
   * Returns the value of the object pointed to by this cursor as a boolean.
   * <p/>
   * This is a convenience method that calls the cursor.getValue() followed by a
   * cast to Boolean. If the value is a String it is parsed as a boolean.
   * <p/>
   * 
   * @param idc
   *          the cursor object pointing to the desired key.
   * @return the Boolean value, the parsed String value, otherwise false.
   * @see IDataCursor#getValue()
   */
  public static boolean getBoolean(IDataCursor idc) {
    // Strings follow Boolean's parsing rule: only "true", in any letter case, yields true; "yes"
    // or "1" yield false.
    Object o = idc.getValue();
    if (o instanceof Boolean) {
      return ((Boolean) o).booleanValue();
    }
    if (o instanceof String) {
      return new Boolean(o.toString()).booleanValue();
    } else {
      return false;
    }
  }

  /**
   * Returns the value stored under the key as a boolean.
   * 
   * @param cursor
   *          the cursor object pointing to the desired key.
   * @param key
   *          the key object to use when searching for the object.
   * @return the Boolean value, the parsed String value, otherwise false.
   */
  public static boolean getBoolean(IDataCursor cursor, String key) {
    // get moves the cursor to the first entry with the key; a missing key, a null value and any
    // type other than Boolean or String all give false.
    Object value = get(cursor, key);
    if (value instanceof Boolean) {
      return ((Boolean) value).booleanValue();
    }
    if (value instanceof String) {
      return new Boolean(value.toString()).booleanValue();
    }
    return false;
  }

  /**
   * Returns the value stored under the key as a boolean.
   * 
   * @param cursor
   *          the cursor object pointing to the desired key.
   * @param key
   *          the key object to use when searching for the object.
   * @param def
   *          the value returned when the value is neither a Boolean nor a
   *          String.
   * @return the Boolean value, the parsed String value, otherwise def.
   */
  public static boolean getBoolean(IDataCursor cursor, String key, boolean def) {
    // def applies only to a missing key, a null value or another type; an unparsable String such
    // as "yes" still gives false, not def.
    Object value = get(cursor, key);
    if (value instanceof Boolean) {
      return ((Boolean) value).booleanValue();
    }
    if (value instanceof String) {
      return new Boolean(value.toString()).booleanValue();
    }
    return def;
  }

  /**
   * Returns the int object pointed to by this cursor.
   * <p/>
   * This is a convenience method that calls the cursor.getValue() and converts
   * the value to an int by calling toString on the value followed by
   * Integer.parseInt.
   * <p/>
   * 
   * @param idc
   *          the cursor object pointing to the desired key.
   * @param def
   *          the value returned if the value is null or can not be parsed.
   * @return the parsed int value, otherwise def.
   * @see IDataCursor#getValue()
   */
  public static int getInt(IDataCursor idc, int def) {
    // Parses toString, so Integer 7 and "7" both give 7, while "7.0", " 7" or "2147483648" give
    // def; any exception maps to def.
    Object o = idc.getValue();
    if (null == o) {
      return def;
    }
    try {
      return Integer.parseInt(o.toString());
    } catch (Exception ex) {
      return def;
    }
  }

  /**
   * Returns the int object pointed to by this cursor.
   * <p/>
   * This is a convenience method that calls the cursor.getValue() and converts
   * the value to an int by calling toString on the value followed by
   * Integer.parseInt.
   * <p/>
   * 
   * @param idc
   *          the cursor object pointing to the desired key.
   * @return the parsed int value, otherwise -1.
   * @see IDataCursor#getValue()
   */
  public static int getInt(IDataCursor idc) {
    // -1 is also the default, so a stored "-1" cannot be told apart from a missing or unparsable
    // value.
    return getInt(idc, -1);
  }

  /**
   * Retrieves a String[][] from the given IDataCursor using the supplied key.
   * <p/>
   * 
   * @param cursor
   *          The IDataCursor whose enclosed IData is to be retrieved.
   * @param key
   *          The key of the value to return a String[][]
   * @return a String[][], or null if the associated element is not a String[][]
   */
  public static String[][] getStringTable(IDataCursor cursor, String key) {
    Object value = get(cursor, key);
    if (value instanceof String[][]) {
      return (String[][]) value;
    }
    return null;
  }

  /**
   * Retrieves an Object[] from the given IDataCursor using the supplied key.
   * <p/>
   * 
   * @param cursor
   *          The IDataCursor whose enclosed IData is to be retrieved.
   * @param key
   *          The key of the value to return an Object[]
   * @return a Object[], or null if the associated element is not a Object[]
   */
  public static Object[] getObjectArray(IDataCursor cursor, String key) {
    // Java arrays are covariant, so a String[], IData[] or String[][] also matches here; a
    // primitive array such as byte[] gives null.
    Object value = get(cursor, key);
    if (value instanceof Object[]) {
      return (Object[]) value;
    }
    return null;
  }

  /**
   * Copy method to insert the contents from the source IData into the
   * destination IData, after the first element of the destination. The IData
   * elements will be inserted using normal copy semantics in that references to
   * members of the source IData will be shared in the destination IData.
   * 
   * @param src
   *          the source IData containing elements to be copied
   * @param dst
   *          the destination IData to receive the contents of the source data
   *          structure
   * @see #clone
   */
  public static void copy(IData src, IData dst) {
    // A null on either side, or the same instance as both src and dst, leaves dst unchanged.
    if ((src == null) || (dst == null) || (src == dst)) {
      return;
    }
    IDataCursor srcC = src.getCursor();
    IDataCursor dstC = dst.getCursor();
    // Entries go in after dst's first element in source order: dst [x, y] with src [a, b] becomes
    // [x, a, b, y]. Existing keys are not replaced, so duplicates can result.
    dstC.first();

    while (srcC.next()) {
      // Values are shared references, not copies.
      dstC.insertAfter(srcC.getKey(), srcC.getValue());
    }
    srcC.destroy();
    dstC.destroy();
  }

  /**
   * Append method to append the contents from the source IData into the
   * destination IData.
   * 
   * @param src
   *          the source IData containing elements to be appended
   * @param dst
   *          the destination IData to receive the contents of the source data
   *          structure
   */
  public static void append(IData src, IData dst) {
    if ((src == null) || (dst == null) || (src == dst)) {
      return;
    }
    IDataCursor srcC = src.getCursor();
    IDataCursor dstC = dst.getCursor();
    // Entries are added after the last one: dst [x, y] with src [a, b] becomes [x, y, a, b]; a key
    // present in both ends up twice.
    dstC.last();

    while (srcC.next()) {
      dstC.insertAfter(srcC.getKey(), srcC.getValue());
    }
    srcC.destroy();
    dstC.destroy();
  }

  /**
   * Merge method to merge the contents from the source IData into the
   * destination IData. Merging is different to copying in that existing names
   * in the destination object are redefined with the data contained in the
   * source object; the remaining source entries are appended.
   * 
   * @param src
   *          the source IData containing elements to be copied
   * @param dst
   *          the destination IData to receive the contents of the source data
   *          structure
   * @see #append
   */
  public static void merge(IData src, IData dst) {
    if ((src == null) || (dst == null) || (src == dst)) {
      return;
    }
    IDataCursor srcC = src.getCursor();
    // An empty source means nothing to merge; its cursor is released before the early return.
    if (!srcC.hasMoreData()) {
      srcC.destroy();
      return;
    }
    IDataCursor dstC = dst.getCursor();
    // With an empty destination there is nothing to replace, so merge reduces to append.
    if (!dstC.first()) {
      append(src, dst);
      dstC.destroy();
      return;
    }
    // Works on a shallow clone so matched entries can be deleted without altering src; after the
    // loop only unmatched source entries remain. If clone returns null, getCursor throws
    // NullPointerException.
    IData srcClone = clone(src);
    srcC = srcClone.getCursor();
    String key;
    do {
      key = dstC.getKey();
      // Each dst entry takes the value of the first remaining source entry with its key, so
      // duplicates pair up in order. Example: dst [a=1, b=2] and src [b=3, c=4] give [a=1, b=3,
      // c=4].
      if (srcC.first(key)) {
        dstC.setValue(srcC.getValue());
        srcC.delete();
      }

    } while (dstC.next());
    dstC.destroy();
    srcC.destroy();
    // Appends only the source entries that matched no dst key.
    append(srcClone, dst);
  }

  /**
   * Creates a shallow copy of the source IData object. If the source is
   * Cloneable its clone method is invoked, otherwise a new instance is created
   * and the source entries are appended to it.
   * <p/>
   * <b>WARNING</b>
   * <p/>
   * The values stored in this data structure are not copied; they are shared
   * between the source and the clone.
   * 
   * @param src
   *          the source IData containing elements to be cloned.
   * @return ret the copy of the source object, or null if invoking clone
   *         fails.
   * @see #append
   * @see #merge
   */
  public static IData clone(final IData src) {

    // A Cloneable source is cloned through a public no-argument clone(); any failure returns null
    // instead of falling back. A null src fails getMethod below, is caught, and yields an empty
    // IData.
    if (src instanceof Cloneable) {
      try {
        Method meth = src.getClass().getMethod("clone", (Class[]) null);
        return (IData) meth.invoke(src, (Object[]) null);
      } catch (Exception ex) {
        return null;
      }
    }

    IData clone = null;
    try {
      // Use reflection to get a create operation on any custom IData impls.
      final Method meth = src.getClass().getMethod("create", (Class[]) null);
      // The null receiver works only for a static create(); an instance method, a missing method
      // or a non-IData result all end in the catch.
      clone = (IData) meth.invoke(null, (Object[]) null);
    } catch (Exception ex) {
      clone = IDataFactory.create();
    }

    // Values are shared with src, so the result is a shallow copy.
    IDataUtil.append(src, clone);
    return clone;

  }

  /**
   * Creates a depth copy of the source IData passed in by encoding and decoding
   * it with the binary IData coder.
   * 
   * @param src
   *          the source IData containing elements to be deep cloned.
   * @return ret the depth copy of the source object.
   * @throws IOException
   *           if the src can not be encoded or decoded.
   */
  public static IData deepClone(IData src) throws IOException {
    IData clone = null;

    // Encode and decode to deep clone
    ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
    DeepCloneReferenceManager dcrm = new DeepCloneReferenceManager();
    IDataBinCoder coder = new IDataBinCoder(dcrm);

    // The whole encoded tree is held in memory, both in the buffer and in the array from
    // toByteArray; 1024 is only the starting capacity. Any value the binary coder cannot encode
    // makes this throw IOException.
    coder.encode(baos, src);
    ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
    clone = coder.decode(bais);
    dcrm.cleanup();

    return clone;
  }

  /**
   * Sort the dataArray using the key element under the compareType specified.
   * Only COMPARE_TYPE_TIME and COMPARE_TYPE_COLLATION are supported; for other
   * types null is returned.
   * 
   * @param dataArray
   *          the dataArray holding IData objects
   * @param key
   *          the name of the key of each IData that needs to be used for
   *          comparison
   * @param compareType
   *          the constant that defines the comparison type. The value for this
   *          parameter should be IDataUtil.COMPARE_TYPE_X
   * @param pattern
   *          when doing time comparison (COMPARE_TYPE_TIME) then you can
   *          specify the format pattern to use if the compareType is a time
   *          type. if null then "MM/dd/yyyy hh:mm:ss a" is used.
   * @param reverse
   *          if this value is false the sort order will be ascending, if true,
   *          the direction will be descending
   * @return dataArray the sorted array. Note that the object passed in will
   *         also reflect the sort order because the sort is done inline on the
   *         array object.
   */
  public static IData[] sortIDataArrayByKey(IData[] dataArray, String key,
      int compareType, String pattern, boolean reverse) {
    // A null array or key gives null rather than an empty array.
    if ((dataArray == null) || (key == null)) {
      return null;
    }
    // elements that aren't IData cause a ClassCastException in the comparators
    if (compareType == COMPARE_TYPE_TIME) {
      String tp = null;
      SimpleDateFormat sdf = null;

      // The overload without a pattern passes a system property, which is null when unset, so this
      // default also applies there.
      if (pattern == null) {
        tp = "MM/dd/yyyy hh:mm:ss a";
      } else {
        tp = pattern;
      }

      // A new format is built on every call, so concurrent sorts never share one SimpleDateFormat
      // instance. An invalid pattern throws IllegalArgumentException.
      sdf = new SimpleDateFormat(tp);

      TimeComparator tc = new TimeComparator(sdf, key);

      // Arrays.sort on objects is stable, so elements that compare equal keep their input order.
      Arrays.sort(dataArray, tc);

    } else if (compareType == COMPARE_TYPE_COLLATION) {

      StringComparator sc = new StringComparator(key);
      Arrays.sort(dataArray, sc);

    } else {
      // Numeric and equality types return null and leave the array unsorted.
      return null;
    }

    // Reversing after an ascending sort also reverses tied elements: tied [a1, a2] stay [a1, a2]
    // ascending but become [a2, a1] descending.
    if (reverse) {
      // Length 5 gives two swaps, 0 with 4 and 1 with 3; the middle element stays at index 2.
      int halfLen = dataArray.length / 2;
      int len = dataArray.length;

      // swapping the first element to rear of the Array
      IData temp = null;
      for (int i = 0; i < halfLen; i++) {
        temp = dataArray[i];
        dataArray[i] = dataArray[len - 1 - i];
        dataArray[len - 1 - i] = temp;
      }
    }

    return dataArray;
  }

  /**
   * Sort the dataArray using the key element under the compareType specified.
   * The logic uses the default server date stamp format when string to time
   * conversion is required.
   * 
   * @param dataArray
   *          the dataArray holding IData objects
   * @param key
   *          the name of the key of each IData that needs to be used for
   *          comparison
   * @param compareType
   *          the constant that defines the comparison type. The value for this
   *          parameter should be IDataUtil.COMPARE_TYPE_X
   * @param reverse
   *          if this value is false the sort order will be ascending, if true,
   *          the direction will be descending
   * @return dataArray the sorted array. Note that the object passed in will
   *         also reflect the sort order because the sort is done inline on the
   *         array object.
   */
  public static IData[] sortIDataArrayByKey(IData[] dataArray, String key,
      int compareType, boolean reverse) {

    // Only time comparisons use the pattern.
    String pattern = System.getProperty("watt.server.dateStampFmt");
    return sortIDataArrayByKey(dataArray, key, compareType, pattern, reverse);

  } // end of sortIDataArrayByKey

  /**
   * Compares order-sensitively: same keys and values at the same positions, so [a=1, b=2] and
   * [b=2, a=1] are unequal. Two nulls are equal; one null is not.
   */
  public static boolean equals(IData d1, IData d2) {
    if (d1 == null || d2 == null) {
      return d1 == d2;
    }

    boolean ret = true;

    IDataCursor c1 = d1.getCursor();
    IDataCursor c2 = d2.getCursor();

    boolean b1 = c1.next();
    boolean b2 = c2.next();

    while (b1) {
      if (!b2) {
        ret = false;
        break;
      }

      String k1 = c1.getKey();
      String k2 = c2.getKey();
      if (k2 == null || !k1.equals(k2)) {
        ret = false;
        break;
      }

      Object o1 = c1.getValue();
      Object o2 = c2.getValue();

      // A null value matches only another null value at the same position.
      if (o1 == null || o2 == null) {
        if (o1 != o2) {
          ret = false;
        } else {
          b1 = c1.next();
          b2 = c2.next();

          continue;
        }
        break;
      }

      if (!_equals(o1, o2)) {
        ret = false;
        break;
      }

      b1 = c1.next();
      b2 = c2.next();

      // Stop as soon as one side runs out before the other.
      if (b1 != b2) {
        ret = false;
        break;
      }
    }

    // Catches d2 having more entries than d1, including an empty d1 against a non-empty d2.
    if (b2) {
      ret = false;
    }

    c1.destroy();
    c2.destroy();

    return ret;
  }

  private static boolean _equals(Object o1, Object o2) {
    if (o1 == null || o2 == null) {
      return o1 == o2;
    }

    // Must precede the Object[] check because every Object[][] is also an Object[].
    if (o1 instanceof Object[][]) {
      if (!(o2 instanceof Object[][])) {
        return false;
      }

      Object oo1[][] = (Object[][]) o1;
      Object oo2[][] = (Object[][]) o2;

      if (oo1.length != oo2.length) {
        return false;
      }

      if (oo1.length != oo2.length) {
        return false;
      }

      for (int j = 0; j < oo1.length; j++) {
        if (oo1[j].length != oo2[j].length) {
          return false;
        }

        for (int i = 0; i < oo1[j].length; i++) {
          if (!_equals(oo1[j][i], oo2[j][i])) {
            return false;
          }
        }
      }

      return true;
    }

    // Any reference-type array matches, so arrays of different element types compare element by
    // element: an empty String[] equals an empty IData[].
    if (o1 instanceof Object[]) {
      if (!(o2 instanceof Object[])) {
        return false;
      }

      Object oo1[] = (Object[]) o1;
      Object oo2[] = (Object[]) o2;

      if (oo1.length != oo2.length) {
        return false;
      }

      for (int i = 0; i < oo1.length; i++) {
        if (!_equals(oo1[i], oo2[i])) {
          return false;
        }
      }

      return true;
    }

    // An IData equals an IDataCodable or IDataPortable whose data form has the same entries.
    if (o1 instanceof IData) {
      if (o2 instanceof IDataCodable) {
        return equals((IData) o1, ((IDataCodable) o2).getIData());
      } else if (o2 instanceof IDataPortable) {
        return equals((IData) o1, ((IDataPortable) o2).getAsData());
      } else if (o2 instanceof IData) {
        return equals((IData) o1, (IData) o2);
      }
      return false;
    }

    // Vectors are compared in element order; sizes are checked first so both enumerations run out
    // together.
    if (o1 instanceof Vector) {
      if (!(o2 instanceof Vector)) {
        return false;
      }

      Vector v1 = (Vector) o1;
      Vector v2 = (Vector) o2;

      if (v1.size() != v2.size()) {
        return false;
      }

      Enumeration e1 = v1.elements();
      Enumeration e2 = v2.elements();

      while (e1.hasMoreElements()) {
        if (!_equals(e1.nextElement(), e2.nextElement())) {
          return false;
        }
      }

      return true;
    }

    // This is com.wm.util.List, not java.util.List.
    if (o1 instanceof List) {
      if (!(o2 instanceof List)) {
        return false;
      }

      List v1 = (List) o1;
      List v2 = (List) o2;

      if (v1.size() != v2.size()) {
        return false;
      }

      Enumeration e1 = v1.elements();
      Enumeration e2 = v2.elements();

      while (e1.hasMoreElements()) {
        if (!_equals(e1.nextElement(), e2.nextElement())) {
          return false;
        }
      }

      return true;
    }

    if (o1 instanceof IDataCodable) {
      if (o2 instanceof IData) {
        return equals(((IDataCodable) o1).getIData(), (IData) o2);
      } else if (o2 instanceof IDataPortable) {
        return equals(((IDataCodable) o1).getIData(), ((IDataPortable) o2)
            .getAsData());
      } else if (!(o2 instanceof IDataCodable)) {
        return false;
      }
      return equals(((IDataCodable) o1).getIData(), ((IDataCodable) o2)
          .getIData());
    }

    if (o1 instanceof IDataPortable) {
      if (o2 instanceof IData) {
        return equals(((IDataPortable) o1).getAsData(), (IData) o2);
      } else if (o2 instanceof IDataCodable) {
        return equals(((IDataPortable) o1).getAsData(), ((IDataCodable) o2)
            .getIData());
      } else if (!(o2 instanceof IDataPortable)) {
        return false;
      }
      return equals(((IDataPortable) o1).getAsData(), ((IDataPortable) o2)
          .getAsData());
    }

    // Only byte[] and int[] are compared by content among primitive arrays.
    if (o1 instanceof byte[] && o2 instanceof byte[]) {
      byte b1[] = (byte[]) o1;
      byte b2[] = (byte[]) o2;

      if (b1.length != b2.length) {
        return false;
      }

      for (int i = 0; i < b1.length; i++) {
        if (b1[i] != b2[i]) {
          return false;
        }
      }

      return true;
    }

    if (o1 instanceof int[] && o2 instanceof int[]) {
      int b1[] = (int[]) o1;
      int b2[] = (int[]) o2;

      if (b1.length != b2.length) {
        return false;
      }

      for (int i = 0; i < b1.length; i++) {
        if (b1[i] != b2[i]) {
          return false;
        }
      }

      return true;
    }

    // Other primitive arrays, such as long[] or char[], reach Object.equals, which compares
    // identity, so equal contents still compare unequal.
    return o1.equals(o2);
  }

  /**
   * Convenience method that stores the value under the key in the IData
   * marked by the cursor. If the key exists, the value of its first occurrence
   * is replaced; otherwise a new entry is added at the end of the IData.
   * <p/>
   * 
   * @param cursor
   *          the IDataCursor who holds the reference to the IData object
   * @param key
   *          the key object to use when searching for the object.
   * @param value
   *          the object to use in the store operation.
   */
  public static void put(IDataCursor cursor, String key, Object value) {
    // Replaces only the first occurrence; later entries with the same key keep their values.
    if (cursor.first(key)) {
      cursor.setValue(value);
    } else {
      // A new key always goes at the end, wherever the cursor was.
      cursor.last();
      cursor.insertAfter(key, value);
    }
  }

  /**
   * Convenience method that allows the int to be put in the IData referred to
   * by the cursor. The int is stored as a String using the same semantics as
   * {@link #put(IDataCursor, String, Object)}.
   * 
   * @param cursor
   *          the IDataCursor who holds the reference to the IData object
   * @param key
   *          the key object to use when searching for the object.
   * @param value
   *          the value to put into the IData. The value will be converted to a
   *          String object via the Integer.toString(value) method.
   */
  public static void putInt(IDataCursor cursor, String key, int value) {
    // Stored as a String, e.g. 42 becomes "42", so getInt reads it back while getBoolean gives
    // false.
    put(cursor, key, Integer.toString(value));
  }

  /**
   * Convenience method that allows the key to be looked up in the IData marked
   * by the cursor. If the IData contains multiple entries with the same key
   * then the first one is returned.
   * <p/>
   * The cursor position will be updated to the first occurrence of the key if
   * it exists.
   * <p/>
   * 
   * @param cursor
   *          the IDataCursor who holds the reference to the IData object
   * @param key
   *          the key object to use when searching for the object in the IData.
   * @return the value of the key pointed to in the IData marked by the cursor.
   */
  public static Object get(IDataCursor cursor, String key) {
    // Returns null both for a missing key and for a stored null; on a hit the cursor is left on
    // that entry.
    Object value = null;
    if (cursor.first(key)) {
      value = cursor.getValue();
    }
    return value;
  }

  /**
   * Returns the value of the object pointed to by this cursor as a String. This
   * is a convenience method that calls the cursor.getValue() followed by a cast
   * to String. If the value is not a String the value will be converted to a
   * String type by calling toString.
   * 
   * @param cursor
   *          the cursor object pointing to the desired key.
   * @param key
   *          the key object to use when searching for the object.
   * @return if the value object is a String, it is returned, if its null then
   *         null, otherwise toString().
   * @see IDataCursor#getValue()
   */
  public static String getString(IDataCursor cursor, String key) {
    Object value = get(cursor, key);
    if (value instanceof String) {
      return (String) value;
    } else if (value == null) {
      return null;
    } else {
      return value.toString();
    }
  }

  /**
   * Returns the String[] pointed to by this cursor.
   * <p/>
   * This is a convenience method that calls the <code>get(cursor, key)</code>
   * and returns the results if the value is an array of type String.
   * 
   * @param cursor
   *          the cursor object pointing to the desired key.
   * @param key
   *          the key object to use when searching for the object.
   * @return the String array pointed to by this cursor. If the object pointed
   *         to is not an array type String, null is returned.
   * @see IDataCursor#getValue()
   */
  public static String[] getStringArray(IDataCursor cursor, String key) {
    Object value = get(cursor, key);
    if (value instanceof String[]) {
      return (String[]) value;
    } else {
      return null;
    }
  }

  /**
   * Returns the IData object pointed to by this cursor. This is a convenience
   * method that calls the <code>get(cursor, key)</code> and returns the results
   * if the value is an IData.
   * 
   * @param cursor
   *          the cursor object pointing to the desired key.
   * @param key
   *          the key object to use when searching for the object.
   * @return the IData object pointed to by this cursor. If the object pointed
   *         to is not an IData, null is returned.
   * @see IDataCursor#getValue()
   */
  public static IData getIData(IDataCursor cursor, String key) {
    Object value = get(cursor, key);
    if (value instanceof IData) {
      return (IData) value;
    }
    return null;
  }

  /**
   * Returns the IData[] pointed to by this cursor.
   * <p/>
   * This is a convenience method that calls the <code>get(cursor, key)</code>
   * and returns the results if the value is an array of type IData.
   * 
   * @param cursor
   *          the cursor object pointing to the desired key.
   * @param key
   *          the key object to use when searching for the object.
   * @return the IData[] pointed to by this cursor. If the object pointed to is
   *         not an array type IData, null is returned.
   * @see IDataCursor#getValue()
   */
  public static IData[] getIDataArray(IDataCursor cursor, String key) {
    Object value = get(cursor, key);
    if (value instanceof IData[]) {
      return (IData[]) value;
    } else {
      return null;
    }
  }

  /**
   * Returns the value of the object pointed to by this cursor as a int. This is
   * a convenience method that calls the <code>get(cursor, key)</code> and if
   * successful, attempts to cast the return value to an int via the
   * Integer.parseInt command.
   * <p/>
   * If the value is not a String the value will be converted to an int type by
   * calling toString.
   * 
   * @param cursor
   *          the cursor object pointing to the desired key.
   * @param key
   *          the key object to use when searching for the object.
   * @param def
   *          the default value to use if the key can not be obtained. Parsing
   *          errors will cause this value to be returned.
   * @return if the value object is an int, it is returned, if its null then
   *         default returned, otherwise toString() is called.
   * @see IDataCursor#getValue()
   */
  public static int getInt(IDataCursor cursor, String key, int def) {
    // Integer 7, Long 7 and "7" give 7; "7.5" or "2147483648" give def.
    Object value = get(cursor, key);
    if (value == null) {
      return def;
    }

    try {
      return Integer.parseInt(value.toString());
    } catch (NumberFormatException nfex) {
      return def;
    }
  }

  /**
   * Returns the value of the object pointed to by this cursor as a long. This
   * is a convenience method that calls the <code>get(cursor, key)</code> and if
   * successful, attempts to cast the return value to a long via the
   * Long.parseLong command.
   * <p/>
   * If the value is not a String the value will be converted to an long type by
   * calling toString.
   * 
   * @param cursor
   *          the cursor object pointing to the desired key.
   * @param key
   *          the key object to use when searching for the object.
   * @param def
   *          the default value to use if the key can not be obtained. Parsing
   *          errors will cause this value to be returned.
   * @return if the value object is a long, it is returned, if its null, then
   *         default returned, otherwise toString() is called.
   * @see IDataCursor#getValue()
   */
  public static long getLong(IDataCursor cursor, String key, long def) {
    // Accepts values beyond int range, e.g. "3000000000"; "3.0" gives def.
    Object value = get(cursor, key);
    if (value == null) {
      return def;
    }

    try {
      return Long.parseLong(value.toString());
    } catch (NumberFormatException nfex) {
      return def;
    }
  }

  /**
   * Convenience method that allows the key to be looked up in the IData marked
   * by the cursor. If the IData contains multiple entries with the same key
   * only the first one is removed.
   * <p/>
   * 
   * @param cursor
   *          the cursor object pointing to the desired key.
   * @param key
   *          the key object to use when searching for the object.
   */
  public static void remove(IDataCursor cursor, String key) {
    // Only the first occurrence is removed; a missing key does nothing.
    if (cursor.first(key)) {
      cursor.delete();
    }
  }

  /**
   * Counts by walking the cursor, so its position changes; an empty IData gives 0.
   */
  public static int size(IDataCursor cursor) {
    int count = 0;
    if (cursor.first()) {
      do {
        count++;
      } while (cursor.next());
    }
    return count;
  }

  /**
   * Uses value.equals, so arrays match only by identity, unlike IDataUtil.equals. On a match the
   * cursor is left on that entry.
   */
  public static boolean contains(IDataCursor cursor, Object value) {
    if (cursor.first()) {
      do {
        Object cursorValue = cursor.getValue();
        if (value != null && value.equals(cursorValue)
            || (value == null && cursorValue == null)) {
          return true;
        }
      } while (cursor.next());
    }
    return false;
  }

  /**
   * private class to encapsulate the IData specific compare function for
   * sorting an array of IData objects on a specific key.
   */
  private static class StringComparator implements Comparator {

    String compareKey = null;

    /**
     * @param key
     *          the name of the key of each IData that needs to be used for
     *          comparison.
     */
    StringComparator(String key) {
      compareKey = key;
    }

    /**
     * compare the two objects based on the String reference translated from the
     * compare key.
     * 
     * @return 0 if both values are non existent, -1 if only the first is, 1
     *         if only the second is, otherwise the result of
     *         String.compareTo.
     */
    public int compare(Object o1, Object o2) {
      String str1 = getComparable(o1);
      String str2 = getComparable(o2);

      if (str1 == null || str2 == null) {
        if (str1 == str2) {
          return 0;
        }
        return (str1 == null) ? -1 : 1;
      } else {
        // Character-based ordering, so "10" sorts before "9".
        return str1.compareTo(str2);
      }
    } // end of compare

    private String getComparable(Object obj) {
      String comparable = null;
      IData idata = null;

      if (obj instanceof IData) {
        idata = (IData) obj;
        IDataCursor idc = idata.getCursor();

        boolean found = idc.first(compareKey);

        if (found) {
          // Non-String values are compared through their toString.
          comparable = IDataUtil.getString(idc);
        }

        return comparable;
      } // end of if obj is an IData

      // Elements that are not IData abort the sort.
      throw new java.lang.ClassCastException("Invalid Object type");
    } // end of getComparable(Object obj)
  } // end of StringComparator class

  /**
   * private class to encapsulate the IData specific compare function for
   * sorting an array of IData objects on a specific key of type:
   * IDataUtil.COMPARE_TYPE_TIME
   */
  private static class TimeComparator implements Comparator {

    SimpleDateFormat sdf = null;
    String compareKey = null;

    /**
     * 
     * @param sdf
     *          the format used to parse the values.
     * @param key
     *          the name of the key of each IData that needs to be used for
     *          comparison.
     */
    TimeComparator(SimpleDateFormat sdf, String key) {
      this.sdf = sdf;
      this.compareKey = key;
    }

    /**
     * compare the two objects based on the Date reference translated from the
     * compare key.
     * 
     * @return a negative integer, zero, or a positive integer as the object
     *         represented by obj1 is less than, or equal to, or greater than the
     *         object represented by obj2.
     */
    public int compare(Object obj1, Object obj2) {
      long time1 = getDateMillis(obj1);
      long time2 = getDateMillis(obj2);

      int result = 0;

      if (time1 < time2) {
        result = -1;
      } else if (time1 > time2) {
        result = 1;
      } else {
        // equal case - do nothing - set to default
      }

      return (result);

    } // end of compare

    private long getDateMillis(Object obj) {
      long dateMillis = 0;
      IData idata = null;

      if (obj instanceof IData) {
        idata = (IData) obj;
        IDataCursor idc = idata.getCursor();
        boolean found = false;
        String sdate = null;
        found = idc.first(compareKey);
        if (found) {
          sdate = IDataUtil.getString(idc);
        }
        // If the datestamp is missing or null, return the max value of long.
        if (sdate == null) {
          // Missing or null dates sort last in ascending order and first when reversed.
          return Long.MAX_VALUE;
        }
        Date d = null;
        try {
          // Parsing follows the pattern chosen by sortIDataArrayByKey; on failure a second fixed
          // pattern is tried.
          d = sdf.parse(sdate);
          dateMillis = d.getTime();
        } catch (ParseException pex) {
          // Fall back to the format yyyy-MM-dd HH:mm:ss.s z
          try {
            d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.s z").parse(sdate);
            dateMillis = d.getTime();
          } catch (ParseException x) {
            // A value neither pattern can parse aborts the whole sort.
            throw new RuntimeException(x.getLocalizedMessage());
          }
        }
        idc.destroy();
      } // end if obj instanceof IData
      else {
        throw new java.lang.ClassCastException("Invalid Object type");
      }
      return (dateMillis);

    } // end of getDateMillis(Object obj)

  } // end of TimeComparator class

  /*
   * Test Method
   */
  public static void main(String[] args) {

    // simple unit test

    IData pipeline = IDataFactory.create();
    IDataCursor cursor = pipeline.getCursor();
    IDataUtil.put(cursor, "a", "a");
    IDataUtil.put(cursor, "b", "b");
    IDataUtil.put(cursor, "c", "c");
    // "a" already exists, so its value becomes "d" and it stays first.
    IDataUtil.put(cursor, "a", "d");
    IDataUtil.put(cursor, "d", "d");
    IDataUtil.remove(cursor, "d");

    IDataUtil.remove(cursor, null);

    // Stored as a String; getInt parses it and prints 1232.
    IDataUtil.put(cursor, "int", "1232");
    System.out.println(IDataUtil.getInt(cursor, "int", -1));
    System.out.println(pipeline.toString());
    // Prints 4: a, b, c and int remain after "d" was removed.
    System.out.println(IDataUtil.size(cursor));

  }

}
