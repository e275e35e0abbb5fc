package com.wm.util.coder;

/**
 * Codable are Objects with keys and values.
 */
public interface Codable {
   /** Retrieve a named value. */
   public Object getValue(String key);
   /** Set a named value. */
   public void setValue(String key, Object val);
   /** Retrieve the list of keys that need to be encoded. */
   public String[] getValueKeys();
}
