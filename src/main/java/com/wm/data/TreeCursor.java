/*
 * Walks nested IData as a tree: down() saves the current cursor on a stack and switches to a
 * cursor over the nested IData value, and up() returns to the saved parent.
 */
package com.wm.data;

import java.util.Enumeration;
import java.util.Stack;

public class TreeCursor extends DataCursorWrapper implements IDataTreeCursor
{

   Stack stack = new Stack();

   private TreeCursor (IDataCursor cursor)
   {
      super (cursor);
   }
   
   public IDataCursor getCursorClone()
   {
      TreeCursor tc = new TreeCursor(super.getCursorClone());
      // Each saved level is cloned in bottom-to-top order, so the copy can climb back up without
      // sharing cursors with this one.
      for (Enumeration e = stack.elements(); e.hasMoreElements(); )
         tc.stack.addElement(((IDataCursor)e.nextElement()).getCursorClone());
      return tc;
   }
   
   public boolean up()
   {
      if (!stack.empty())
      {
         // The child cursor is destroyed before the parent is restored, so each level's cursor is
         // released once.
         getCursor().destroy();
         setCursor((IDataCursor)stack.pop());
         return true;
      }
      else
         return false;
   }

   public boolean down()
   {
      Object v = getValue();
      if (v instanceof IData)
      {
         stack.push(getCursor());
         setCursor( ((IData)v).getTreeCursor() );
         return true;
      }
      else
         return false;
   }

  /**
    * Ends this pointer and performs cleanup as needed.
    */
   public void destroy ()
   {
      while (up());
      getCursor().destroy();
   }

   public static IDataTreeCursor create (IDataCursor cursor)
   {
      return new TreeCursor(cursor);
   }
}
