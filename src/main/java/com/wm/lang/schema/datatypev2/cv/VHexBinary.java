/*
 * Holds a hexBinary lexical string after checking it against a pattern of whole hex-digit pairs,
 * and reports its length in bytes. Comparison is a case-insensitive match against the other
 * value's string form, so 0a equals 0A.
 */
package com.wm.lang.schema.datatypev2.cv;

import com.wm.lang.ns.NSException;
import com.wm.lang.schema.datatypev2.PlugableRegex;
import com.wm.lang.schema.datatypev2.resources.DatatypeMessageBundle;

public class VHexBinary extends CanonicalValue {
   /**
    * Stays null until a non-null lexical form passes the pattern; a null input leaves it
    * unchanged.
    */
   String _value =  null;

   public void setCanonicalValue(String lexRep) throws NSException { 
      if (lexRep != null) {
         if (!checkPattern(lexRep))
            throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.NOT_MATCH_PATTERN_MSG, "");
         else 
             _value = lexRep; 
      }
   }

   public boolean equals(CanonicalValue cValue) {
      if ((cValue == null) || (_value == null)) return false;

      if (_value.equalsIgnoreCase(cValue.toString())) return true;

      return false;
   }

   public  int size () {
      if (_value != null) {
         // Two hex digits per byte, e.g. 0A1F gives 2; -1 means no value is set.
         return _value.length()/2;
      }
      else return -1;
   }

   public  String toString() {
      return _value;
   }


   public boolean checkPattern(String str) throws NSException { 
      // With no compiled pattern every string is rejected.
      if (_pattern != null) {
         return _pattern.match(str);
      }
      else return false;
   }


   final static String strPatterns[] = {"([0-9a-fA-F][0-9a-fA-F])*"};
   /**
    * Compiled per instance as a field initializer, so it exists before any setter runs.
    */
   PlugableRegex _pattern = PlugableRegex.create(PERL_REGEX, strPatterns);

   public int getType() { return TYPE_HEXBINARY; }
}
