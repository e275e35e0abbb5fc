/*
 * Holds a fixed table of key/value rows, each a two-element array, and hands out FixedDataCursor
 * instances that read and write those rows in place. init() validates the table shape before
 * adopting it. The key-based helpers find the first row whose key matches. Static helpers build or
 * concatenate tables, and clone() copies the table so that row edits on the copy leave the
 * original alone.
 */
package com.wm.data;

import java.io.Serializable;

/**
 * IData backed by a fixed array of key/value rows, whose
 * {@link #getCursor getCursor} returns a {@link FixedDataCursor}.
 * The cursor never adds or removes rows.
 */
public abstract class FixedData implements IData, Cloneable, Serializable
{
   private static final boolean _debug = false;

   /**
    * Rows of {key, value}; init() ensures each row has length 2 and a non-null key.
    */
   Object[][] data;

   /**
    * Counter handed out by nextID() and reset to 0 by init().
    */
   int _idx;

   protected FixedData()
   {
   }

   protected FixedData(Object[][] data)
   {
      init(data);
   }

   /*---------------------------------------------------------------------*/

   public final void init(Object[][] data) throws IllegalArgumentException
   {
      // The array is adopted as is, not copied, so later changes made by the caller show through.
      if (data == null)
         throw new IllegalArgumentException("data cannot be null");

      _idx = 0;

      // Any bad row aborts with IllegalArgumentException before data is assigned, leaving the
      // previous table in place.
      for (int i = 0; i < data.length; i++)
      {
         if (data[i].length != 2)
         {
            illegal("data rows must be 2 wide");
         }

         if (data[i][0] == null)
            illegal("keys cannot be null");
      }

      this.data = data;
   }

   public final int nextID()
   {
      // Post-increment: the first call returns 0, then 1, and so on.
      return _idx++;
   }

   void illegal(String msg) throws IllegalArgumentException
   {
      throw new IllegalArgumentException(msg);
   }

   // ----------------------------------------------------------------------
   // convenience functions
   public final Object get(int index)
   {
      return data[index][1];
   }

   public final void set(int index, Object val)
   {
      data[index][1] = val;
   }

   protected final Object get(String key)
   {
      // Returns null both for a missing key and for a key whose value is null.
      int index = indexOf(data, key);

      if (index > -1)
      {
         return data[index][1];
      }

      return null;
   }

   protected final void set(String key, Object val)
   {
      int index = indexOf(data, key);

      // An unknown key is ignored; no row is added.
      if (index > -1)
      {
         data[index][1] = val;
      }
   }

   public String toString()
   {
      StringBuffer sb = new StringBuffer();

      sb.append(">>>FixedData:");

      if (data != null)
      {
         for (int i = 0; i < data.length; i++)
         {
            if (i > 0)
            {
               sb.append(",");
            }

            sb.append(data[i][0]);
            sb.append("=");
            sb.append(data[i][1]);
         }
      }

      sb.append("<<<");

      return sb.toString();
   }

   // ----------------------------------------------------------------------
   // safe helpers
   private static final int indexOf(Object[][] data, String key)
   {
      for (int i = 0; i < data.length; i++)
      {
         // Comparing interned strings by identity gives the same result as equals for these String
         // keys.
         if (((String)data[i][0]).intern() == key.intern())
            return i;
      }

      return -1;
   }

   // ----------------------------------------------------------------------
   // cursor generation
   public final IDataCursor getCursor()
   {
      return new FixedDataCursor(this);
   }

   public final IDataIndexCursor getIndexCursor()
   {
      return new FixedDataCursor(this);
   }

   public final IDataTreeCursor getTreeCursor()
   {
      return TreeCursor.create(getCursor());
   }

   public final IDataHashCursor getHashCursor()
   {
      return HashCursor.create(getCursor());
   }

   public final IDataSharedCursor getSharedCursor()
   {
      return DataSharedCursorEmulator.create(getCursor());
   }

   // merge
   public static Object[][] merge(Object[][] d1, Object[][] d2)
   {
      // Example: 2 rows and 3 rows give 5 rows, with d1's rows first; fresh row arrays are made,
      // but keys and values are shared.
      int d1l = d1.length;
      int d2l = d2.length;
      int tl = d1l + d2l;

      Object[][] d3 = new Object[tl][2];

      for (int i = 0; i < d1l; i++)
      {
         d3[i][0] = d1[i][0];
         d3[i][1] = d1[i][1];
      }

      for (int i = 0; i < d2l; i++)
      {
         d3[i + d1l][0] = d2[i][0];
         d3[i + d1l][1] = d2[i][1];
      }

      return d3;
   }

   protected static int getLastIndex()
   {
      // Always -1, the same value a FixedDataCursor holds before its first row.
      return -1;
   }

   protected static Object[][] createData(int size)
   {
      return new Object[size][2];
   }

   // ----------------------------------------------------------------------
   // Cloneable
   public Object clone()
   {
      try
      {
         FixedData clone = (FixedData)super.clone();

         // super.clone() would share the row arrays, so each row is rebuilt; the keys and values
         // themselves are still shared.
         clone.data = new Object[data.length][2];

         for (int i = 0; i < data.length; i++)
         {
            clone.data[i][0] = data[i][0];
            clone.data[i][1] = data[i][1];
         }

         return clone;
      }
      catch (CloneNotSupportedException e)
      {
         return null;
      }
   }
}
