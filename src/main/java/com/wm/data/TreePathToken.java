/*
 * Holds one parsed path step's type; plain UP and DOWN tokens have no key and report index -1.
 */
package com.wm.data;

class TreePathToken {

   public static final int INDEX   = 1;
   public static final int DOWN    = 2;
   public static final int UP      = 3;
   private int type;

   TreePathToken (int t)
   {
      type = t;
   }

   int getType ()
   {
      return type;
   }

   String getKey ()
   {
      return null;
   }

   int getIndex ()
   {
      return -1;
   }
}
