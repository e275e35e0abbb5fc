package com.wm.util.sort;

public class QuickSort {
   Sortable[] items = null;
   boolean reverse = false;

   /**
    *  Constructor.
    *
    *  @param array the items to sort.
    */
   public QuickSort(Sortable[] array) {
      this(array, false, 0);
   }

   /**
    *  Constructor.
    *
    *  @param array the items to sort.
    *  @param column the column to sort on.
    */
   public QuickSort(Sortable[] array, int column) {
      this(array, false, column);
   }

   /**
    *  Constructor.
    *
    *  @param array the items to sort.
    *  @param reverse sort ascending or descending.
    *  @param column the column to sort on.
    */
   public QuickSort(Sortable[] array, boolean reverse, int column) {
      // A null or empty array is stored as is, so getItems returns it unsorted and nothing is
      // thrown.
      if (array != null && array.length > 0) {
         // The array is sorted in place, so the caller's array and getItems refer to the same
         // reordered elements.
         internalSort(array, reverse, column);
      }
      items = array;
   }

   /**
    *  Sort items.
    *
    *  @param array items to be sorted.
    */
   public static Sortable[] sort(Sortable[] array) {
      return QuickSort.sort(array, false, 0);
   }

   /**
    *  Sort items.
    *
    *  @param array items to be sorted.
    *  @param column the column to sort on.
    */
   public static Sortable[] sort(Sortable[] array, int column) {
      return QuickSort.sort(array, false, column);
   }

   /**
    *  Sort items.
    *
    *  @param array items to be sorted.
    *  @param reverse direction of sort.
    *  @param column the column to sort on.
    */
   public static Sortable[] sort(Sortable[] array, boolean reverse, int column) {
      return new QuickSort(array, reverse, column).getItems();
   }

   /**
    *  Accessor for nodes.
    *
    *  @return the sorted items after sorting.
    */
   public Sortable[] getItems() {
      return items;
   }

   /**
    *  Info caching needed for pivot.
    */
   class sortInfo {
      Sortable item;
      int low;
      int high;
      sortInfo next;

      // Default constructor.
      sortInfo() {
      }

      // Constructor.
      sortInfo(int low, int high) {
         setInfo(low, high);
      }

      void setInfo(int low, int high) {
         this.low = low;
         this.high = high;
      }

      sortInfo setNext(int low, int high) {
         // Reuses a node released by internalSort when one is available, clearing its old link
         // first.
         if (free != null) {
            // get one from free list.
            sortInfo nf = free;
            free       = free.next;
            nf.next   = null;
            nf.setInfo(low, high);
            return setNext(nf);
         }

         return setNext(new sortInfo(low, high));
      }

      sortInfo setNext(sortInfo newnext) {
         // Inserts the new node right after this one and keeps any nodes that already followed it.
         if (next != null) {
            // appending to end of stack
            // set new tail's next to old next
            newnext.getLast().next = next;
         }
         next = newnext;
         return newnext;
      }

      sortInfo getLast() {
         if (next == null) {
            return this;
         }
         sortInfo ptr;
         for (ptr = next; ptr.next != null; ptr = ptr.next)
            ;
         return ptr;
      }
   }

   // object freelist initialization and free header.
   sortInfo free = new sortInfo();

   private void internalSort(Sortable[] array, boolean reverse, int column) {
      // Ranges are kept on a linked worklist instead of the call stack, so deep partitions do not
      // recurse.
      sortInfo info = new sortInfo(0, array.length - 1);
      while (info != null) {
         sortInfo oinfo = info;
         internalSort(info, array, reverse, column);
         // Sub-ranges queued by the partition step were linked after info, so they are visited
         // next.
         info = info.next;
         // The finished node goes onto the free list for reuse by setNext, which saves allocations
         // on large arrays.
         oinfo.next = free;
         free       = oinfo;
      }
   }

   private void internalSort(sortInfo info, Sortable[] array,
                             boolean reverse, int column) {
      int low       = info.low;
      int high      = info.high;
      Sortable temp = null;

      // Ranges of zero or one element are already sorted.
      if (high - low <= 0) {
         return;
      }

      // Two elements are swapped directly, which avoids the pivot setup for a range too small to
      // partition.
      if (high - low == 1) {
         if (array[high].compare(array[low], reverse, column) < 0) {
            temp     = array[low];
            array[low]  = array[high];
            array[high] = temp;
         }
         return;
      }

      // Get the midpoint and nab the value.
      int pivotPoint = (low + high)/2 + 1;
      Sortable pivot = array[pivotPoint];

      // Swap the item at the midpoint with the item at the bottom.
      temp              = array[pivotPoint];
      array[pivotPoint] = array[low];
      array[low]        = temp;

      int scanUp;
      int scanDown;
      for (scanUp = low + 1, scanDown = high;;) {
         for (; scanUp <= scanDown && array[scanUp].compare(pivot, reverse, column) <= 0; scanUp++)
            ;
         // This scan needs no bound check: it stops at low at the latest, because the pivot sits
         // there and does not compare below itself.
         for (; pivot.compare(array[scanDown], reverse, column) < 0; scanDown--)
            ;
         if (scanUp < scanDown) {
            temp            = array[scanUp];
            array[scanUp]   = array[scanDown];
            array[scanDown] = temp;
         }
         if (scanUp >= scanDown) {
            break;
         }
      }
      // The element at scanDown is not greater than the pivot, so moving it to low and the pivot
      // to scanDown leaves the pivot in its final place.
      array[low]      = array[scanDown];
      array[scanDown] = pivot;

      // Queue the remaining sub-ranges using the linked list.
      if (low < scanDown - 1) {
         info = info.setNext(low, scanDown - 1);
      }
      if (scanDown + 1 < high) {
         info = info.setNext(scanDown + 1, high);
      }
   }

   /**
    *  sort a String[].
    *
    * @param s The String[] to sort.
    */
   public static String[] sort(String[] s) {
      SString[] ss = new SString[s.length];
      for (int i = 0; i < s.length; i++) {
         ss[i] = new SString(s[i]);
      }
      // QuickSort fills no new array, so the sorted result can be cast back to SString[].
      SString[] sr = (SString[]) new QuickSort(ss).getItems();
      String[] rv = new String[s.length];
      for (int i = 0; i < s.length; i++) {
         rv[i] = sr[i].getValue();
      }
      return rv;
   }

   /**
    *  Test driver.
    */
   public static void main(String[] args) {
      String[] s = {"def", "abc", "hij", "zik", "xxs", "crt", "opw", "msd", "loi", "aaa"};
      s = sort(s);
      for (int i = 0; i < s.length; i++) {
         System.out.println(i + ") " + s[i]);
      }
   }
}
