package com.wm.util.sort;

/**
 * This interface abstracts a class which can be sorted by
 *  <code>QuickSort</code>
 */
public interface Sortable {

   /**
    * Compare instance to compareTo.
    *
    * @param compareTo the object to compare to
    * @param reverse whether to sort ascending or descending
    * @param column the column to sort on.
    * @return 0 if equal, > 0 if instance > compareTo, < 0 otherwise.
    */
   int compare(Sortable compareTo, boolean reverse, int column);
}
