/*
 * Wraps another cursor and implements keyed navigation by stepping with the plain first, last,
 * next and previous moves, comparing each key with equals. A search that misses leaves the cursor
 * where the scan stopped, not where it began.
 */
package com.wm.data;

/**
 * This class implements the IDataHashCursor interface and limits key
 * navigation to <tt>first</tt>, <tt>next</tt>, <tt>last</tt> and
 * <tt>previous</tt>.
 *
 * @see IDataHashCursor
 * @see IDataCursor
 */
public class HashCursor extends DataCursorWrapper implements IDataHashCursor
{
   private HashCursor(IDataCursor cursor)
   {
      super(cursor);
   }

   public boolean first(String key)
   {
      first();

      if (getKey() == null)
         return false;

      do
      {
         if (getKey().equals(key))
            return true;
      }
      while (next());

      return false;
   }

   public boolean last(String key)
   {
      last();

      if (getKey() == null)
         return false;

      do
      {
         if (getKey().equals(key))
            return true;
      }
      while (previous());

      return false;
   }

   public boolean next(String key)
   {
      // Before the first row, the first step lands on row one, which is checked before scanning
      // further.
      if (getKey() == null)
      {
         if (!next())
            return false;

         if (getKey().equals(key))
            return true;
      }

      do
      {
         if (!next())
            return false;
      }
      while (!getKey().equals(key));

      return true;
   }

   public boolean previous(String key)
   {
      // With no current key there is nowhere to step back from.
      if (getKey() == null)
         return false;

      do
      {
         if (!previous())
            return false;
      }
      while (!getKey().equals(key));

      return true;
   }

   public static IDataHashCursor create(IDataCursor cursor)
   {
      return new HashCursor(cursor);
   }
}
