package com.wm.util.sort;

/**
 * Wrapper class for Strings
 */
class SString implements Sortable {
   /**
    * The wrapped String.
    */
   String val;

   /**
    * Constructor
    *
    * @param val the String to wrap.
    */
   SString(String val) {
      this.val = val;
   }

   /**
    * Accessor
    *
    * @return the wrapped String.
    */
   public String getValue() {
      return val;
   }

   /**
    * Because the elements are Strings, the column param is ignored.
    */
   public int compare(Sortable compareTo, boolean reverse, int column) {
      // Any other Sortable compares as equal, and a null wrapped value throws here.
      if (compareTo instanceof SString) {
         // The reverse flag is ignored as well, so String arrays always sort ascending.
         return val.compareTo(((SString) compareTo).getValue());
      }
      return 0;
   }
}
