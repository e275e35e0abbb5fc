package com.wm.util;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This helper class has methods for converting Values objects to
 * a Map and back. All entries are copied, so it is not suited
 * for large structures.
 */

public class ValuesUtil {

  /**
   * Copies the entries of the given Values into a new HashMap.
   */
  public static HashMap getHashMap(Values v) {
    HashMap map = new HashMap();
    return (HashMap)valuesToMap(v,map);
  }

  /**
   * Copies data from the given Values object into the Map.  
   * 
   * @param v incoming source Values
   * @param map outgoing map
   */
  public static Map valuesToMap(Values v, Map map) {
    // The Values itself is not changed. Later duplicates of a key in the IData overwrite earlier
    // ones in the map, and the cursor is not destroyed.
    IData data = v.getIData();
    IDataCursor dc = data.getCursor();
    while (dc.next()) {
      String key = dc.getKey();
      map.put(key,dc.getValue());
    }
    return map;
  }

  /**
   * Copies data from the Map object into a new Values object.
   * 
   * @param map incoming source map, keyed by strings
   */
  public static Values getValues(Map map) {
    IData data = IDataFactory.create();
    IDataCursor dc = data.getCursor();
    Iterator i = map.keySet().iterator();
    while (i.hasNext()) {
      // Keys must be Strings, or the cast throws. Each entry is inserted after the previous one,
      // so the Values keeps the map's iteration order.
      String key = (String)i.next();
      dc.insertAfter(key,map.get(key));
    }
    dc.destroy();
    return Values.use(data);
  }

}
