package com.wm.lang.flow;

import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSRecordWmPathProcessor;
import com.wm.lang.ns.WmPathInfo;
import com.wm.lang.ns.WmPathItem;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;

/**
 * A parsed map path ("/doc;2;1/name;1;0"): its items, one WmPathItemProcessor per item once
 * compiled against a record, and the shape of the path. The path character tells the map
 * classes how to walk it: 1 single (one item), 2 simple (no document list on the way), 0 general.
 */
public class MapWmPathInfo
{
  public static final int PATH_GENERAL = 0;
  public static final int PATH_SINGLE = 1;
  public static final int PATH_SIMPLE = 2;

  String path;
  WmPathItem[] items;
  WmPathItemProcessor[] processors;
  boolean compiled;
  boolean bestEffort;
  String className;

  MapWmPathInfo(String path, WmPathItem[] items)
  {
    this.path = path;
    this.items = items;
  }

  /** The parsed path, or null when the path is null, empty or has no item. */
  public static MapWmPathInfo create(String path)
  {
    WmPathItem[] items = WmPathInfo.parsePath(path);
    // A path that parses to no items gives no info object, so every instance made here has at
    // least one item.
    if (items == null || items.length == 0) {
      return null;
    }
    return new MapWmPathInfo(path, items);
  }

  /** Builds the item processors, each against the record that holds its item (null: no schema). */
  public void compile(NSRecord scope)
  {
    WmPathItemProcessor[] procs = new WmPathItemProcessor[items.length];
    NSRecord rec = scope;
    // Each processor is built against the record that declares its item; once an item is missing
    // from the schema or is not a record, every later item gets a null record.
    for (int i = 0; i < items.length; i++) {
      procs[i] = new WmPathItemProcessor(rec, items[i]);
      NSField f = rec == null ? null : NSRecordWmPathProcessor.get(rec, items[i]);
      rec = f instanceof NSRecord ? (NSRecord)f : null;
    }
    // Processors are stored before compiled is set, so a later compile call simply replaces them.
    processors = procs;
    compiled = true;
  }

  public WmPathItemProcessor[] getItemProcessors()
  {
    // Without an earlier compile the processors are built with no schema; calling compile with a
    // record afterwards rebuilds them.
    if (!compiled) {
      compile(null);
    }
    return processors;
  }

  /** The processor of the last item, which holds the data. */
  public WmPathItemProcessor getDataProcessor()
  {
    WmPathItemProcessor[] procs = getItemProcessors();
    return procs[procs.length - 1];
  }

  public WmPathItem[] getPathItems()
  {
    return items;
  }

  public WmPathItem getDataPathItem()
  {
    return items[items.length - 1];
  }

  /** The item names, root first. */
  public String[] getPathInfo()
  {
    String[] names = new String[items.length];
    for (int i = 0; i < items.length; i++) {
      names[i] = items[i].getName();
    }
    return names;
  }

  public String getPathString()
  {
    return path;
  }

  public int getPathDepth()
  {
    return items.length;
  }

  public String getDataName()
  {
    return getDataPathItem().getName();
  }

  public int getDataType()
  {
    return getDataPathItem().getType();
  }

  /** The dimension of the data itself: its declared dimension less any index given. */
  public int getDataDimension()
  {
    return dims(getDataPathItem());
  }

  static int dims(WmPathItem item)
  {
    // DIMENSION_ANY counts as no list, and a negative dimension is clamped to 0, so the result is
    // never negative.
    if (item.getNodeDimension() == WmPathItem.DIMENSION_ANY) {
      return 0;
    }
    return Math.max(0, item.getDimension());
  }

  public int[] getTypeInfo()
  {
    int[] types = new int[items.length];
    for (int i = 0; i < items.length; i++) {
      types[i] = items[i].getType();
    }
    return types;
  }

  public int[] getDimensionInfo()
  {
    int[] d = new int[items.length];
    for (int i = 0; i < items.length; i++) {
      d[i] = dims(items[i]);
    }
    return d;
  }

  /** The declared dimension of each item, indices not taken off. */
  public int[] getNodeDimInfo()
  {
    int[] d = new int[items.length];
    for (int i = 0; i < items.length; i++) {
      d[i] = Math.max(0, items[i].getNodeDimension());
    }
    return d;
  }

  /** The sum of the declared dimensions along the path. */
  public int getNodePathDimension()
  {
    int n = 0;
    int[] d = getNodeDimInfo();
    for (int i = 0; i < d.length; i++) {
      n += d[i];
    }
    return n;
  }

  /** 1 for a one-item path, 2 when no item before the data is a document list, 0 otherwise. */
  public int getPathCharacter()
  {
    if (items.length == 1) {
      return PATH_SINGLE;
    }
    // Only the items before the data are looked at: for a/b/c, a list at b gives 0, but a list
    // only at c still gives 2.
    for (int i = 0; i < items.length - 1; i++) {
      if (dims(items[i]) > 0) {
        return PATH_GENERAL;
      }
    }
    return PATH_SIMPLE;
  }

  /**
   * The number of list dimensions along the path, the data's own included; a table counts two.
   */
  public int getPathDimension()
  {
    int n = 0;
    for (int i = 0; i < items.length; i++) {
      // Items before the data add at most 1 and the data at most 2; dimensions 1, 0, 2 give 1 + 0
      // + 2 = 3.
      n += Math.min(dims(items[i]), i == items.length - 1 ? 2 : 1);
    }
    return n;
  }

  /**
   * The level carrying the given dimension (counted from 1 at the root); the second dimension of
   * a table is the level after the data item. -1 when the path has fewer dimensions.
   */
  public int getIndexForDimension(int dimension)
  {
    int n = 0;
    for (int i = 0; i < items.length; i++) {
      int d = dims(items[i]);
      // With dimensions 1, 0, 2 this returns 0 for dimension 1, 2 for dimension 2 and 3, the level
      // after the data, for dimension 3; dimension 4 gives -1.
      if (d > 0 && ++n == dimension) {
        return i;
      }
      if (i == items.length - 1 && d > 1 && ++n == dimension) {
        return i + 1;
      }
    }
    return -1;
  }

  /** The absolute positions the processors resolved, one a level; null if any is unresolved. */
  public int[] getAbsPosition()
  {
    if (!compiled) {
      return null;
    }
    int[] pos = new int[processors.length];
    for (int i = 0; i < pos.length; i++) {
      pos[i] = processors[i].getAbsPosition();
      // One unresolved level makes the whole result null rather than a partial array.
      if (pos[i] < 0) {
        return null;
      }
    }
    return pos;
  }

  public String getPathID()
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < items.length; i++) {
      sb.append(items[i].getID());
    }
    return sb.toString();
  }

  public String getPathDisplayString()
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < items.length; i++) {
      sb.append(items[i].getDisplayString());
    }
    return sb.toString();
  }

  public void setBestEffort(boolean bestEffort)
  {
    this.bestEffort = bestEffort;
  }

  public String getClassName()
  {
    return className;
  }

  public void setClassName(String className)
  {
    this.className = className;
  }

  /**
   * The data turned into the class named by getClassName, through that class's String
   * constructor; arrays are converted item by item. Data that cannot be converted is returned as
   * it is.
   */
  public Object convertData(Object data)
  {
    if (className == null || data == null) {
      return data;
    }
    try {
      Class cls = Class.forName(className);
      return convert(data, cls);
    } catch (Exception e) {
      return data;
    }
  }

  static Object convert(Object data, Class cls) throws Exception
  {
    if (cls.isInstance(data)) {
      return data;
    }
    if (data.getClass().isArray()) {
      int len = Array.getLength(data);
      // The new array's element type is the class of the first converted element, or cls for an
      // empty array; nested arrays are converted level by level.
      Object first = len > 0 ? convert(Array.get(data, 0), cls) : null;
      Object out = Array.newInstance(first == null ? cls : first.getClass(), len);
      for (int i = 0; i < len; i++) {
        Object v = Array.get(data, i);
        Array.set(out, i, v == null ? null : convert(v, cls));
      }
      return out;
    }
    // Anything that is not an array is rebuilt from its toString value.
    Constructor c = cls.getConstructor(new Class[] { String.class });
    return c.newInstance(new Object[] { data.toString() });
  }

  public String toString()
  {
    return path;
  }
}
