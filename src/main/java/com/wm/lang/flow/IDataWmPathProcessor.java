package com.wm.lang.flow;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.WmPathItem;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads, writes, finds and deletes pipeline values addressed by one WmPathItem: the entry is
 * chosen by name, by absolute position, or by both; then the array index and the table index, if
 * any, select within the value. An index written as a variable (%name%) is read from origPipe.
 */
public class IDataWmPathProcessor
{
  /**
   * One shared marker. Checks test for it with instanceof.
   */
  static final DeleteMarker DELETE_MARKER = new DeleteMarker();

  // ------------------------------------------------------------ locating the entry

  /** A cursor on the item's entry, or null when there is none; the caller destroys it. */
  public static IDataCursor findCursor(IData data, WmPathItem item)
  {
    if (data == null || item == null) {
      return null;
    }
    IDataCursor c = data.getCursor();
    String name = item.getName();
    int pos = item.getPosition();
    int pathType = item.getPathType();
    if (pathType == WmPathItem.PATH_POSITION || pathType == WmPathItem.PATH_COMBO) {
      // A POSITION item must exist at that position. A COMBO item must also have its name there;
      // if it does not, it falls back to the first entry with the name.
      if (seek(c, pos) && (pathType == WmPathItem.PATH_POSITION || name.equals(c.getKey()))) {
        return c;
      }
      if (pathType == WmPathItem.PATH_POSITION) {
        c.destroy();
        return null;
      }
    }
    if (c.first(name)) {
      return c;
    }
    c.destroy();
    return null;
  }

  static boolean seek(IDataCursor c, int pos)
  {
    // Positions count from 0, so seek(c, 2) lands on the third entry. A negative position, empty
    // data, or too few entries give false.
    if (pos < 0 || !c.first()) {
      return false;
    }
    for (int i = 0; i < pos; i++) {
      if (!c.next()) {
        return false;
      }
    }
    return true;
  }

  public static boolean find(IData data, WmPathItem item)
  {
    IDataCursor c = findCursor(data, item);
    if (c == null) {
      return false;
    }
    try {
      // Without an array index the entry alone counts. With one, the element must be non-null. A
      // variable index cannot be resolved here and counts as no index.
      return item.getArrayIndex() == WmPathItem.INDEX_NONE || select(c.getValue(), item, null, true) != null;
    } finally {
      c.destroy();
    }
  }

  /** The positions of all entries with the name, or null when there are none. */
  public static int[] findByName(IData data, String name)
  {
    if (data == null || name == null) {
      return null;
    }
    List found = new ArrayList();
    IDataCursor c = data.getCursor();
    for (int i = 0; c.next(); i++) {
      if (name.equals(c.getKey())) {
        found.add(Integer.valueOf(i));
      }
    }
    c.destroy();
    if (found.isEmpty()) {
      return null;
    }
    int[] result = new int[found.size()];
    for (int i = 0; i < result.length; i++) {
      result[i] = ((Integer)found.get(i)).intValue();
    }
    return result;
  }

  /** The position of the first entry with the item's name whose value has its type and dimension; -1 if none. */
  public static int findByType(IData data, WmPathItem item)
  {
    if (data == null || item == null) {
      return -1;
    }
    IDataCursor c = data.getCursor();
    try {
      for (int i = 0; c.next(); i++) {
        // An item without a name matches entries of any name.
        if (item.getName() != null && !item.getName().equals(c.getKey())) {
          continue;
        }
        if (matchesType(c.getValue(), item.getType(), item.getNodeDimension())) {
          return i;
        }
      }
      return -1;
    } finally {
      c.destroy();
    }
  }

  /** The keys of the data in order. */
  public static List getKeyList(IData data)
  {
    if (data == null) {
      return null;
    }
    List keys = new ArrayList();
    IDataCursor c = data.getCursor();
    while (c.next()) {
      keys.add(c.getKey());
    }
    c.destroy();
    return keys;
  }

  // ------------------------------------------------------------ get

  public static Object get(IData data, WmPathItem item, IData origPipe)
  {
    return get(data, item, true, origPipe);
  }

  /**
   * The value the item addresses, or null. Without bestEffort a value whose type or dimension
   * differs from the item's declared ones counts as absent.
   */
  public static Object get(IData data, WmPathItem item, boolean bestEffort, IData origPipe)
  {
    IDataCursor c = findCursor(data, item);
    if (c == null) {
      return null;
    }
    Object value = c.getValue();
    c.destroy();
    // An entry marked for deletion reads as absent until it is removed.
    if (value instanceof DeleteMarker) {
      return null;
    }
    if (!bestEffort && !matchesType(value, item.getType(), item.getNodeDimension())) {
      return null;
    }
    return select(value, item, origPipe, bestEffort);
  }

  /** The value at the end of the path, walking through documents, or null. */
  public static Object getNode(IData data, WmPathItem[] items)
  {
    if (items == null) {
      return null;
    }
    Object cur = data;
    for (int i = 0; i < items.length; i++) {
      if (!(cur instanceof IData)) {
        return null;
      }
      // Variable indexes are always read from the top-level data, not from the current document.
      cur = get((IData)cur, items[i], data);
    }
    return cur;
  }

  static Object select(Object value, WmPathItem item, IData origPipe, boolean bestEffort)
  {
    int ai = index(item.getArrayIndex(), item.getVarArrayIndex(), origPipe);
    if (ai == WmPathItem.INDEX_NONE) {
      return value;
    }
    // For a[1][2] on a String[][], this takes row 1 and then element 2 of that row. An index out
    // of range gives null.
    value = element(value, ai);
    int ti = index(item.getTableIndex(), item.getVarTableIndex(), origPipe);
    if (ti == WmPathItem.INDEX_NONE) {
      return value;
    }
    return element(value, ti);
  }

  static Object element(Object array, int index)
  {
    if (array == null || !array.getClass().isArray() || index < 0 || index >= Array.getLength(array)) {
      return null;
    }
    return Array.get(array, index);
  }

  static int index(int index, String var, IData origPipe)
  {
    // Only INDEX_VAR is looked up. Every other value, INDEX_NONE included, is used as given.
    if (index != WmPathItem.INDEX_VAR) {
      return index;
    }
    if (var == null || origPipe == null) {
      return WmPathItem.INDEX_NONE;
    }
    String name = var.trim();
    // " %i% " becomes "i". A lone "%" is looked up as it stands.
    if (name.startsWith("%") && name.endsWith("%") && name.length() > 1) {
      name = name.substring(1, name.length() - 1);
    }
    Object v = ExpressionEvaluator.lookup(origPipe, name);
    try {
      // A value of "3" or " 3 " gives 3. Anything that does not parse gives no index.
      return v == null ? WmPathItem.INDEX_NONE : Integer.parseInt(v.toString().trim());
    } catch (NumberFormatException e) {
      return WmPathItem.INDEX_NONE;
    }
  }

  static boolean matchesType(Object value, int type, int dim)
  {
    // A null value matches any type and dimension.
    if (value == null) {
      return true;
    }
    int vdim = NSField.DIM_SCALAR;
    Object base = value;
    // A byte[] counts as a scalar, and a byte[][] as a list of them rather than a table.
    if (value.getClass().isArray() && !(value instanceof byte[])) {
      vdim = NSField.DIM_ARRAY;
      Class ct = value.getClass().getComponentType();
      if (ct.isArray() && ct != byte[].class) {
        vdim = NSField.DIM_TABLE;
        ct = ct.getComponentType();
      }
      // For arrays only the component type is checked against the declared type.
      base = null;
      if (type == NSField.FIELD_STRING && ct != String.class) return false;
      if ((type == NSField.FIELD_RECORD || type == NSField.FIELD_RECORDREF) && !IData.class.isAssignableFrom(ct)) return false;
    } else {
      if (type == NSField.FIELD_STRING && !(base instanceof String)) return false;
      if ((type == NSField.FIELD_RECORD || type == NSField.FIELD_RECORDREF) && !(base instanceof IData)) return false;
    }
    return dim == WmPathItem.DIMENSION_ANY || dim == vdim;
  }

  // ------------------------------------------------------------ put

  public static Object put(IData data, Object value, WmPathItem item, IData origPipe)
  {
    if (data == null || item == null) {
      return null;
    }
    IDataCursor c = findCursor(data, item);
    try {
      return putAtCursor(data, c, value, item, origPipe);
    } finally {
      if (c != null) c.destroy();
    }
  }

  /**
   * Stores the value at the cursor's entry, or in a new entry when the cursor is null: by
   * position when the item has one, else at the end. With indices the value goes into an array
   * (grown as needed) held by the entry. Returns the value stored in the entry.
   */
  public static Object putAtCursor(IData data, IDataCursor cursor, Object value, WmPathItem item, IData origPipe)
  {
    if (data == null || item == null) {
      return null;
    }
    Object old = cursor == null ? null : cursor.getValue();
    // An entry marked for deletion is overwritten as if it were empty.
    if (old instanceof DeleteMarker) {
      old = null;
    }
    Object stored = value;
    int ai = index(item.getArrayIndex(), item.getVarArrayIndex(), origPipe);
    if (ai != WmPathItem.INDEX_NONE) {
      int ti = index(item.getTableIndex(), item.getVarTableIndex(), origPipe);
      if (ti == WmPathItem.INDEX_NONE) {
        stored = setElement(old, ai, value, item.getType(), 1);
      } else {
        // Sets the cell in its row first, then stores the row in the outer array at depth 2.
        Object row = setElement(element(old, ai), ti, value, item.getType(), 1);
        stored = setElement(old, ai, row, item.getType(), 2);
      }
    }
    if (cursor != null) {
      cursor.setValue(stored);
      return stored;
    }
    String name = item.getName();
    IDataCursor c = data.getCursor();
    // Position p inserts after entry p - 1, so the new entry lands at p. When p is beyond the last
    // entry, the value is appended at the end.
    if (item.getPosition() >= 0 && seek(c, item.getPosition() - 1)) {
      c.insertAfter(name, stored);
    } else if (item.getPosition() == 0) {
      c.insertBefore(name, stored);
    } else {
      c.last();
      c.insertAfter(name, stored);
    }
    c.destroy();
    return stored;
  }

  static Object setElement(Object array, int index, Object value, int type, int depth)
  {
    int len = array != null && array.getClass().isArray() ? Array.getLength(array) : 0;
    // Appending uses the current length as the index, so the array grows by one.
    if (index == WmPathItem.INDEX_APPEND) {
      index = len;
    }
    // Any other negative index leaves the array unchanged.
    if (index < 0) {
      return array;
    }
    Object result = array;
    // The result may be a new array, so callers must store the returned value. For example, length
    // 2 and index 4 gives length 5, with slots 2 and 3 null.
    if (array == null || !array.getClass().isArray() || index >= len) {
      Class ct;
      if (array != null && array.getClass().isArray()) {
        ct = array.getClass().getComponentType();
      } else {
        ct = componentType(type, value, depth);
      }
      // A value that does not fit the chosen component type makes the new array an Object[].
      if (value != null && !ct.isInstance(value)) {
        ct = Object.class;
      }
      result = Array.newInstance(ct, Math.max(len, index + 1));
      if (len > 0) {
        System.arraycopy(array, 0, result, 0, len);
      }
    } else if (value != null && !array.getClass().getComponentType().isInstance(value)) {
      Object[] wider = new Object[len];
      System.arraycopy(array, 0, wider, 0, len);
      result = wider;
    }
    Array.set(result, index, value);
    return result;
  }

  static Class componentType(int type, Object value, int depth)
  {
    Class base;
    if (type == NSField.FIELD_STRING) base = String.class;
    else if (type == NSField.FIELD_RECORD || type == NSField.FIELD_RECORDREF) base = IData.class;
    else if (value instanceof String) base = String.class;
    else if (value instanceof IData) base = IData.class;
    else base = Object.class;
    // At depth 2 the component is itself an array, for example String[] for the outer array of a
    // table.
    if (depth == 2) {
      return Array.newInstance(base, 0).getClass();
    }
    // At depth 1, an array value makes its own class the component type.
    if (value != null && value.getClass().isArray()) {
      return value.getClass();
    }
    return base;
  }

  // ------------------------------------------------------------ delete

  /** Replaces the item's value by the delete marker; deleteMarker later removes it. */
  public static void markDelete(IData data, WmPathItem item)
  {
    // Paths with an array index are ignored here.
    if (item != null && item.getArrayIndex() != WmPathItem.INDEX_NONE) {
      return;   // only whole entries are dropped
    }
    IDataCursor c = findCursor(data, item);
    if (c != null) {
      c.setValue(DELETE_MARKER);
      c.destroy();
    }
  }

  /** Removes the item's entry if it still holds the delete marker. */
  public static void deleteMarker(IData data, WmPathItem item)
  {
    if (data == null) {
      return;
    }
    IDataCursor c = data.getCursor();
    String name = item == null ? null : item.getName();
    boolean more = c.first();
    while (more) {
      // Removes every marked entry with the name, not only the item's own one. A null name removes
      // all markers. This is why all marks are made before any removal.
      if (c.getValue() instanceof DeleteMarker && (name == null || name.equals(c.getKey()))) {
        more = c.delete();    // leaves the cursor on the following entry
      } else {
        more = c.next();
      }
    }
    c.destroy();
  }

  /** Removes the item's entry outright. */
  public static Object delete(IData data, WmPathItem item)
  {
    IDataCursor c = findCursor(data, item);
    if (c == null) {
      return null;
    }
    Object old = c.getValue();
    c.delete();
    c.destroy();
    return old;
  }
}
