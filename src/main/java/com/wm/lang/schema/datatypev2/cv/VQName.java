/*
 * Holds a QName value, resolved from prefixed text against an element node's namespace
 * declarations or taken directly from a QName object. equals compares the qualified name with
 * another QName-typed value, and toString gives the local name with the namespace in braces.
 */
package com.wm.lang.schema.datatypev2.cv;

import com.wm.lang.ns.NSException;
import com.wm.lang.xml.ElementNodeBase;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.QName;

public class VQName extends CanonicalValue {
   QName _value =  null;

   public void setCanonicalValue(String lexRep, ElementNodeBase eNode) throws NSException { 
      // Missing text or node is ignored and keeps the current value.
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

   /**
    * Unlike the text overload, this one cannot fail, so it declares no exception.
    */
   public void setCanonicalValue(QName qname) { 
         _value = qname;
   }

   public void setCanonicalValue(String lexRep) throws NSException {}

   public boolean equals(CanonicalValue cValue) {
      // Before a value is set, this matches every argument, even null.
      if (_value == null) return true;

      // Only values reporting TYPE_QNAME reach the cast below.
      if ((cValue == null) || (cValue.getType() != TYPE_QNAME))
         return false;

      QName qn = ((VQName)cValue).getQName();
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
         // A null namespace shows as empty braces, e.g. "id {}".
         String displayName = ncName+" {"+(xmlns != null? xmlns:"")+"}";

         return displayName;

      }
      else return null;

   }

   public QName getQName() {
      return _value;
   }

   public int getType() { return TYPE_QNAME; }
}
