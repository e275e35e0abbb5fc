/*
 * Holds a double parsed from its lexical form and compares it with other canonical values by
 * reparsing their string forms. setCanonicalValue and every comparison go through strToDouble,
 * which accepts the special spellings INF, -INF and NaN. toString writes infinities back in that
 * same spelling, so a value's string form parses to the same double. A comparison returns false,
 * rather than throwing, when the argument is null, has a null string form or does not parse.
 */
package com.wm.lang.schema.datatypev2.cv;

import com.wm.lang.ns.NSException;
import com.wm.lang.schema.datatypev2.resources.DatatypeMessageBundle;

public class VDouble extends CanonicalValue {

   /**
    * Set only by setCanonicalValue; it stays 0.0 until then.
    */
   double _cValue;

   public void setCanonicalValue(String lexRep) throws NSException {
      try {
         _cValue = strToDouble(lexRep);
      } catch(NumberFormatException e) {
         // Text that does not parse is reported as an invalid value, and _cValue keeps what it
         // held before.
         throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_VALUE, "");
      }
   }

   public boolean equals(CanonicalValue cValue) {
      if ((cValue == null) || (cValue.toString() == null)) return false;
      try {
         double fValue = strToDouble(cValue.toString());
         // Primitive comparison means NaN equals nothing, not even another NaN, while 0.0 equals
         // -0.0.
         if (fValue != _cValue) return false; 
         return true;
      } catch(NumberFormatException e) {
         return false;
      } 
   }

   public boolean greaterThan(CanonicalValue cValue) {
      if ((cValue == null) || (cValue.toString() == null)) return false;
      try {
         double fValue = strToDouble(cValue.toString());
         // Any comparison involving NaN is false, so NaN is neither greater, less nor equal.
         if (! (_cValue > fValue)) return false; 
         return true;
      } catch(NumberFormatException e) {
         return false;
      } 
   }

   public boolean lessThan(CanonicalValue cValue) {
      if ((cValue == null) || (cValue.toString() == null)) return false;
      try {
         double fValue = strToDouble(cValue.toString());
         if (! (_cValue < fValue)) return false; 
         return true;
      } catch(NumberFormatException e) {
         return false;
      } 
   }

   public boolean greaterThanOrEqualTo(CanonicalValue cValue) {
      if ((cValue == null) || (cValue.toString() == null)) return false;
      try {
         double fValue = strToDouble(cValue.toString());
         if (! (_cValue >= fValue)) return false; 
         return true;
      } catch(NumberFormatException e) {
         return false;
      } 
   }

   public boolean lessThanOrEqualTo(CanonicalValue cValue) {
      if ((cValue == null) || (cValue.toString() == null)) return false;
      try {
         double fValue = strToDouble(cValue.toString());
         if (! (_cValue <= fValue)) return false; 
         return true;
      } catch(NumberFormatException e) {
         return false;
      } 
   }


   public String toString() {
      String cValStr = Double.toString(_cValue);
      // Only Java's Infinity spellings are replaced, with INF and -INF; NaN and finite values keep
      // the Double.toString output, e.g. 2.5 prints 2.5.
      if(cValStr.equals("Infinity"))
         return "INF";
      else if(cValStr.equals("-Infinity"))
         return "-INF";
      else
         return  cValStr;
   }

   public double strToDouble(String numStr) throws NumberFormatException {
      // The special spellings are matched exactly and case-sensitively; anything else goes to
      // Double.valueOf, which throws NumberFormatException for text such as abc.
      if(numStr.equals("INF"))
         return Double.POSITIVE_INFINITY;
      else if(numStr.equals("-INF"))
         return Double.NEGATIVE_INFINITY;
      else if(numStr.equals("NaN"))
         return Double.NaN;
      else
         return Double.valueOf(numStr).doubleValue();
   }

   public int getType() { return TYPE_DOUBLE; }

}
