/*
 * Holds a float parsed from its lexical form and compares it with other canonical values by
 * reparsing their string forms as floats. strToFloat handles the special spellings INF, -INF and
 * NaN for both setting and comparing, and toString writes infinities back as INF and -INF so the
 * output parses again. Because the argument is reparsed at float precision, a VDouble holding 0.1
 * prints 0.1, which parses to the same float as this value's 0.1 and compares equal.
 */
package com.wm.lang.schema.datatypev2.cv;

import com.wm.lang.ns.NSException;
import com.wm.lang.schema.datatypev2.resources.DatatypeMessageBundle;

public class VFloat extends CanonicalValue {

   /**
    * Stays 0.0f until setCanonicalValue succeeds.
    */
   float _cValue;

   public void setCanonicalValue(String lexRep) throws NSException {
      try {
         _cValue = strToFloat(lexRep);
      } catch(NumberFormatException e) {
         // Unparseable text is reported as an invalid value and leaves _cValue unchanged.
         throw new NSException(DatatypeMessageBundle.class, DatatypeMessageBundle.INVALID_VALUE, "");
      }
   }

   public boolean equals(CanonicalValue cValue) {
      if ((cValue == null) || (cValue.toString() == null)) return false;
      try {
         float fValue = strToFloat(cValue.toString());
         // With primitive comparison NaN never equals anything, itself included.
         if (fValue != _cValue) return false; 
         return true;
      } catch(NumberFormatException e) {
         return false;
      } 
   }

   public boolean greaterThan(CanonicalValue cValue) {
      // A null argument or null string form is treated as not comparable and gives false.
      if ((cValue == null) || (cValue.toString() == null)) return false;
      try {
         float fValue = strToFloat(cValue.toString());
         if (! (_cValue > fValue)) return false; 
         return true;
      } catch(NumberFormatException e) {
         return false;
      } 
   }

   public boolean lessThan(CanonicalValue cValue) {
      if ((cValue == null) || (cValue.toString() == null)) return false;
      try {
         float fValue = strToFloat(cValue.toString());
         if (! (_cValue < fValue)) return false; 
         return true;
      } catch(NumberFormatException e) {
         return false;
      } 
   }

   public boolean greaterThanOrEqualTo(CanonicalValue cValue) {
      if ((cValue == null) || (cValue.toString() == null)) return false;
      try {
         float fValue = strToFloat(cValue.toString());
         if (! (_cValue >= fValue)) return false; 
         return true;
      } catch(NumberFormatException e) {
         return false;
      } 
   }

   public boolean lessThanOrEqualTo(CanonicalValue cValue) {
      if ((cValue == null) || (cValue.toString() == null)) return false;
      try {
         float fValue = strToFloat(cValue.toString());
         if (! (_cValue <= fValue)) return false; 
         return true;
      } catch(NumberFormatException e) {
         return false;
      } 
   }


   public  String toString() {
      String cValStr = Float.toString(_cValue);
      // Float.toString spells infinity as Infinity; it is rewritten so strToFloat can read it
      // back, while finite values keep their form, e.g. 1500.0.
      if(cValStr.equals("Infinity"))
         return "INF";
      else if(cValStr.equals("-Infinity"))
         return "-INF";
      else
         return  cValStr;
   }

   public float strToFloat(String numStr) throws NumberFormatException {
      // Exact, case-sensitive matches for the special spellings; other text goes to Float.valueOf,
      // which rounds to the nearest float or throws NumberFormatException.
      if(numStr.equals("INF"))
         return Float.POSITIVE_INFINITY;
      else if(numStr.equals("-INF"))
         return Float.NEGATIVE_INFINITY;
      else if(numStr.equals("NaN"))
         return Float.NaN;
      else
         return Float.valueOf(numStr).floatValue();   
   }

   public int getType() { return TYPE_FLOAT; }

}
