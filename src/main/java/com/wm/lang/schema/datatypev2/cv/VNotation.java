/*
 * Holds a NOTATION value as a qualified name, either resolved from prefixed text against an
 * element node's namespace declarations or set directly. Equality compares qualified names with
 * another NOTATION value, and the string form shows the local name followed by the namespace in
 * braces.
 */
package com.wm.lang.schema.datatypev2.cv;

import com.wm.lang.ns.NSException;
import com.wm.lang.xml.ElementNodeBase;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.QName;

public class VNotation extends CanonicalValue {
   QName _value =  null;

   public void setCanonicalValue(String lexRep, ElementNodeBase eNode) throws NSException { 
      // Missing text or node leaves the current value unchanged without error.
      if ((lexRep == null) || (eNode == null))
         return;

      try {
         _value = QName.computeQName(lexRep,eNode);
      }
      catch(WMDocumentException e) {
         throw new NSException(e.toString());
      }
      catch(java.lang.RuntimeException e) {
         throw new NSException(e.toString());
      }
   }

   public void setCanonicalValue(QName qname) throws NSException { 
         _value = qname;
   }

   /**
    * Does nothing: resolving a notation needs an element node.
    */
   public void setCanonicalValue(String lexRep) throws NSException {}

   public boolean equals(CanonicalValue cValue) {
      // An unset value matches any argument, including null.
      if (_value == null) return true;

      // The type check guards the cast below.
      if ((cValue == null) || (cValue.getType() != TYPE_NOTATION))
         return false;

      QName qn = ((VNotation)cValue).getQName();
      return _value.equals(qn);

   }

   public int size () {
      if (_value != null) {
      	 return _value.size();
      }
      else return -1;
   }

   public String toString() {
      if (_value != null) {
         String xmlns = _value.getNamespace();
         String ncName = _value.getNCName();
         // E.g. local name item with no namespace gives "item {}".
         String displayName = ncName+" {"+(xmlns != null? xmlns:"")+"}";

         return displayName;

      }
      else return null;
   }

   public QName getQName() {
      return _value;
   }

   public int getType() { return TYPE_NOTATION; }
}
