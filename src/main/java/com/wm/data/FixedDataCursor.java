/*
 * Moves over a FixedData table by row index, where -1 means before the first row and any index
 * outside the rows reads as a null key and value. Key searches scan the rows linearly with equals.
 * The table cannot grow or shrink, so the insert methods only locate an existing row with the
 * given key and then overwrite or return its value, and delete() always throws. Error reporting is
 * inert: no errors are ever recorded.
 */
package com.wm.data;

final class FixedDataCursor
   implements IDataIndexCursor
{
   private static final boolean _debug = false;

   FixedData id;
   /**
    * Current row; -1 before the first row, and seek() may also set it to count().
    */
   int       index;

   FixedDataCursor(FixedData id)
   {
      this.id = id;
      index = -1;
   }

   boolean keyMatch(String key)
   {
      if (key == null)
         id.illegal("illegal null key");

      // Stays put if already on the key; otherwise the first row with that key anywhere in the
      // table becomes current.
      if (key.equals(getKey()))
      {
         return true;
      }
      else
      {
         // now check the list of keys
         for (int i = 0; i < id.data.length; i++)
         {
            if (id.data[i][0].equals(key))
            {
               index = i;
               return true;
            }
         }

         return false;
      }
   }

   /*---------------------------------------------------------------------*/
   public void setErrorMode(int mode)
   {
   }

   public DataException getLastError()
   {
      return null;
   }

   public boolean hasMoreErrors()
   {
      return false;
   }

   public void home()
   {
      index = -1;
   }

   public String getKey()
   {
      String ret;

      if ((index >= 0) && (index < id.data.length))
      {
         ret = id.data[index][0].toString();
      }
      else
      {
         ret = null;
      }

      return ret;
   }

   public Object getValue()
   {
      Object ret;

      if ((index >= 0) && (index < id.data.length))
      {
         ret = id.data[index][1];
      }
      else
      {
         ret = null;
      }

      return ret;
   }

   public void setKey(String key)
   {
      if (key == null)
      {
         id.illegal("Null keys not supported");
      }

      // Needs the cursor on a row; at -1 the array access throws ArrayIndexOutOfBoundsException.
      id.data[index][0] = key;
   }

   public void setValue(Object value)
   {
      id.data[index][1] = value;
   }

   /**
    * FixedData does not support or allow delete().
    */
   public boolean delete()
   {
      id.illegal("FixedData does not support delete");

      return false;
   }

   public void insertBefore(String key, Object value)
   {
      // Steps back one row, wrapping to the last row from the first or from -1, then keyMatch
      // picks the row. Example: rows a, b, c with the cursor on a; insertBefore(b, v) wraps to c,
      // finds b at index 1 and sets its value. With no row for the key, only the step back
      // remains.
      previous();

      if (keyMatch(key) == true)
      {
         setValue(value);
      }

      return;
   }

   public void insertAfter(String key, Object value)
   {
      // Steps forward one row when possible, then keyMatch settles on the matching row, if any.
      next();

      if (keyMatch(key) == true)
      {
         setValue(value);
      }

      return;
   }

   // ----------------------------------------------------------------------
   // rows are fixed, so inserting only locates an existing key

   public IData insertDataBefore(String key)
   {
      previous();

      if (keyMatch(key) == true)
      {
         // The row's value is cast to IData; a value of another type raises ClassCastException.
         return (IData)getValue();
      }

      return null;
   }

   public IData insertDataAfter(String key)
   {
      next();

      if (keyMatch(key) == true)
      {
         return (IData)getValue();
      }

      return null;
   }

   /*---------------------------------------------------------------------*/
   public boolean next()
   {
      boolean ret;

      // At the last row the index stays put and false is returned.
      if (hasMoreData() == true)
      {
         ++index;
         ret = true;
      }
      else
      {
         ret = false;
      }

      return ret;
   }

   public boolean first(String key)
   {
      boolean ret = _next(-1, key);

      return ret;
   }

   public boolean next(String key)
   {
      boolean ret = _next(index, key);

      return ret;
   }

   private boolean _next(int start, String key)
   {
      if (key == null)
      {
         id.illegal("illegal null key");
      }

      // Scans from the row after start; first(key) passes -1, so row 0 is included. A miss leaves
      // index unchanged.
      for (int i = start + 1; i < id.data.length; i++)
      {
         if (id.data[i][0].equals(key) == true)
         {
            index = i;
            return true;
         }
      }

      return false;
   }

   /*---------------------------------------------------------------------*/
   public boolean last(String key)
   {
      boolean ret = _previous(id.data.length, key);

      return ret;
   }

   public boolean previous(String key)
   {
      return _previous(index, key);
   }

   private boolean _previous(int start, String key)
   {
      if (key == null)
         id.illegal("illegal null key");

      // Scans downward from the row before start; last(key) passes count(), so the last row is
      // included.
      for (int i = start - 1; i >= 0; i--)
      {
         if (id.data[i][0].equals(key) == true)
         {
            index = i;

            return true;
         }
      }

      return false;
   }

   /*---------------------------------------------------------------------*/
   public boolean previous()
   {
      boolean ret;

      // From the first row or from -1, previous() wraps to the last row and still returns true
      // unless the table is empty.
      if (index > 0)
      {
         --index;
         ret = true;
      }
      else
      {
         index = id.data.length - 1;
         ret = (index >= 0);
      }

      return ret;
   }

   /*---------------------------------------------------------------------*/
   public boolean first()
   {
      index = (id.data.length > 0) ? 0 : -1;

      boolean ret = (index >= 0);

      return ret;
   }

   /*---------------------------------------------------------------------*/
   public boolean last()
   {
      index = id.data.length - 1;

      boolean ret = (index >= 0);

      return ret;
   }

   /*---------------------------------------------------------------------*/
   public boolean hasMoreData()
   {
      // True when a next() call would advance, for example at index 1 of 3 rows.
      boolean ret = (index + 1 < id.data.length);

      return ret;
   }

   public void destroy()
   {
   }

   public IDataCursor getCursorClone()
   {
      // The clone shares the same FixedData, so writes through either cursor are seen by both.
      FixedDataCursor c = new FixedDataCursor(id);

      c.index = index;

      return c;
   }

   /*---------------------------------------------------------------------*/
   public boolean seek(int index)
   {
      // Accepts 0 through count() inclusive; count() itself lies past the rows and reads as null.
      if (index < 0 || index > id.data.length)
         id.illegal("index of of bounds: " + index);

      this.index = index;
      return true;
   }

   public int count()
   {
      return id.data.length;
   }
}
