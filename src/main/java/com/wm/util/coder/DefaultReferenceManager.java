package com.wm.util.coder;

public class DefaultReferenceManager implements ReferenceManager {
   public void put(String key, Object val) {}
   /**
    * Nothing is stored, so every call builds a new RemoteReference.
    */
   public Object get(String key) {
      return new RemoteReference(key);
   }
}
