/*
 * Holds a string unchanged and compares it case-sensitively with the string form of any other
 * canonical value, so a value of another type with the same text counts as equal. size is the
 * character count, or -1 when unset.
 */
package com.wm.lang.schema.datatypev2.cv;

import com.wm.lang.ns.NSException;

public class VString extends CanonicalValue {
   String _value =  null;

   public void setCanonicalValue(String lexRep) throws NSException { 
         // Accepts null, which leaves the value unset for equals and size.
         _value = lexRep;
   }

   public boolean equals(CanonicalValue cValue) {
      if ((cValue == null) || (_value == null)) return false;

      if (_value.equals(cValue.toString())) return true;

      return false;

   }

   public int size() {
      if (_value != null) {
      	 return _value.length();
      }
      else return -1;
   }

   public String toString() {
      return _value;
   }

   public int getType() { return TYPE_STRING; }
}
