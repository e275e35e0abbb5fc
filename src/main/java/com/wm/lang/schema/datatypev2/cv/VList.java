/*
 * Holds a list value: the lexical string is split on whitespace and each token becomes a canonical
 * value of one item type built by CanonicalValue.createCanonicalValue. The overloads taking an
 * element node, and a qualified name, pass them on only for QName and NOTATION items, which need
 * namespace context; other item types fall back to the two-argument form. equals treats two lists
 * as equal when they hold the same items the same number of times in any order, judged by the
 * items' own equals.
 */
package com.wm.lang.schema.datatypev2.cv;

import com.wm.lang.ns.NSException;
import com.wm.lang.xml.ElementNodeBase;
import com.wm.util.QName;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class VList extends CanonicalValue {

   /**
    * Replaced with a new array at the start of each set call, before any item is parsed.
    */
   CanonicalValue _cValueArray[] = null;
   /**
    * Null until a set call completes; size and toString depend on it.
    */
   String _lexRep = null;
   int _itemType;

   /**
    * Items are split on whitespace. If an item fails to build, its NSException is passed to the
    * caller and _lexRep and _itemType are not updated.
    */
   public void setCanonicalValue(String lexRep, int pType) throws NSException {
      StringTokenizer st = new StringTokenizer(lexRep);
      int len = st.countTokens();
      String s = null;
      // Sized from the token count, so index i stays in bounds for every token read.
      _cValueArray = new CanonicalValue[len];
      int i = 0;
      try {
         while (st.hasMoreTokens()) {
            s = st.nextToken();
            _cValueArray[i] =
               CanonicalValue.createCanonicalValue(pType,s);
            i++;
         }
         _lexRep = lexRep;
         _itemType = pType;
      } catch(NoSuchElementException e) {
         throw new NSException(e.toString());
      } catch(NSException e) {
         throw e;
      }
   }

   public void setCanonicalValue(String lexRep, int pType, ElementNodeBase eNode) throws NSException {
      // Only QName and NOTATION items resolve prefixes against eNode; other types ignore the node.
      if ((pType == TYPE_QNAME) || (pType == TYPE_NOTATION)) {
         StringTokenizer st = new StringTokenizer(lexRep);
         int len = st.countTokens();
         String s = null;
         _cValueArray = new CanonicalValue[len];
         int i = 0;
         try {
            while (st.hasMoreTokens()) {
               s = st.nextToken();
               _cValueArray[i] =
                  CanonicalValue.createCanonicalValue(pType,s,eNode);
               i++;
            }
            _lexRep = lexRep;
            _itemType = pType;
         } catch(NoSuchElementException e) {
            throw new NSException(e.toString());
         } catch(NSException e) {
            throw e;
         }
      }
      else setCanonicalValue(lexRep,pType);
   }

   public void setCanonicalValue(String lexRep, int pType, ElementNodeBase eNode, QName qname) throws NSException {
      // Same as the node overload, but qname is also handed to each item's factory call.
      if ((pType == TYPE_QNAME) || (pType == TYPE_NOTATION)) {
         StringTokenizer st = new StringTokenizer(lexRep);
         int len = st.countTokens();
         String s = null;
         _cValueArray = new CanonicalValue[len];
         int i = 0;
         try {
            while (st.hasMoreTokens()) {
               s = st.nextToken();
               _cValueArray[i] =
                  CanonicalValue.createCanonicalValue(pType,s,eNode,qname);
               i++;
            }
            _lexRep = lexRep;
            _itemType = pType;
         } catch(NoSuchElementException e) {
            throw new NSException(e.toString());
         } catch(NSException e) {
            throw e;
         }
      }
      else setCanonicalValue(lexRep,pType);
   }

   /**
    * Does nothing: a list cannot be built without an item type, so callers use an overload that
    * takes one.
    */
   public void setCanonicalValue(String lexRep) throws NSException {}

   public  int size () {
      if (_lexRep != null ) {
         StringTokenizer st = new StringTokenizer(_lexRep);
         // Recounts the tokens of the stored string, e.g. "1 2  3" gives 3; -1 before any
         // successful set.
         int len = st.countTokens();
         return len;
      }
      else return -1;
   }

   public boolean equals(CanonicalValue cValue) {
      if ((_cValueArray == null) || !(cValue instanceof VList))
         return false;

      CanonicalValue cArray[] = ((VList)cValue).getValueArray(); 
      // Lists of different lengths can never hold the same items the same number of times.
      if (_cValueArray.length != cArray.length) 
         return false;

      Hashtable hash1 = toHashTable(_cValueArray);
      Hashtable hash2 = toHashTable(cArray);

      // The tables are used here only to reject a null array; the comparison itself is done by
      // counting below.
      if ((hash1 == null) || (hash2 == null))
         return false;

      // Checking only the items of this list is enough here because both lists have the same length.
      for (int i=0;i<_cValueArray.length;i++) {
         // Compares occurrence counts of each item in both lists: [a, b, a] against [a, a, b]
         // gives 2 and 1 on both sides and matches, while [a, b, b] against [a, a, b] gives 1
         // against 2 for a and fails.
         if (countEqual(_cValueArray, _cValueArray.length, _cValueArray[i])
               != countEqual(cArray, cArray.length, _cValueArray[i]))
            return false;
      }

      return true;
   }

   public  String toString() {
      return _lexRep;
   }

   public CanonicalValue[] getValueArray() {
      return _cValueArray;
   }

   public int getType() { return TYPE_LIST;}

   /**
    * Holds the type code of the last successful set call; 0 before any.
    */
   public int getItemType() { return _itemType;}

   // Counts the items among the first end entries of cArray that equal item.
   private static int countEqual(CanonicalValue[] cArray, int end, CanonicalValue item) {
      int count = 0;
      for (int k=0;k<end;k++) {
         if (item.equals(cArray[k]))
            count++;
      }
      return count;
   }

   // Maps each item's string form to the number of times it occurs in the list.
   private static Hashtable toHashTable(CanonicalValue[] cArray) {
      if (cArray == null) return null;

      int length = cArray.length;

      Hashtable hash = new Hashtable();
      for (int i=0;i<length;i++) {
         int count = 0;
         // Zero matches among earlier items marks the first occurrence, so each distinct value is
         // counted once; e.g. [x, y, x] maps x to "2" and y to "1".
         if(countEqual(cArray, i, cArray[i]) == 0) {
             String key = cArray[i].toString();
             count++;
             hash.put(key, Integer.toString(count));

             for (int j=i+1;j<length;j++) {
                 // Each later equal item raises the count and overwrites the entry under the first
                 // occurrence's string form.
                 if (cArray[i].equals(cArray[j])) {
                     count++;
                     hash.put(key, Integer.toString(count));
                 }
            }
         }
      }
      return hash;
   }
}
