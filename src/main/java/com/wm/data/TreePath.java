/*
 * Parses a slash-separated path into tokens: each name, with an optional [n] suffix, becomes an
 * index token, ".." becomes an up token and each "/" between names becomes a down token, while a
 * leading "/" only marks the path absolute. For example "/a/b[2]" is absolute with INDEX(a,1),
 * DOWN, INDEX(b,2).
 */
package com.wm.data;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

final class TreePath {

   private TreePath (String path)
      throws InvalidTreePathException
   {
      parse(path);
   }

   private Vector tokens = new Vector();
   private boolean absolute = false;
   public Enumeration getTokens ()
   {
      return tokens.elements();
   }
   public boolean isAbsolute ()
   {
      return absolute;
   }

   private void parse (String path)
      throws InvalidTreePathException
   {
      StringTokenizer st = new StringTokenizer(path, "/", true);
      // Set after "." or "..", so the "/" that follows is taken as a separator and adds no DOWN
      // token; "../a" gives UP then INDEX(a,1).
      boolean lastUp = false;
      for (int i = 0; st.hasMoreTokens(); i++)
      {
         String tk = st.nextToken();
         if (tk.equals("/"))
         {
            if (lastUp)
            {
               lastUp = false;
            }
            else if (i == 0)
            {
               absolute = true;
            }
            else
            {
               tokens.addElement(new TreePathToken(TreePathToken.DOWN));
            }
         }
         else if (tk.equals("."))
         {
            // "." refers to the current level and adds no token; a "/" after it is only a separator
            lastUp = true;
         }
         else if (tk.equals(".."))
         {
            tokens.addElement(new TreePathToken(TreePathToken.UP));
            lastUp = true;
         }
         else
         {
            // Index defaults to 1 without brackets; a bracket at position 0 is not parsed, so
            // "[2]" stays a key.
            int idx = 1;
            int ioff = tk.indexOf("[");
            if (ioff > 0)
            {
               if (!tk.endsWith("]"))
               {
                  throw new InvalidTreePathException("BAC.0007.0006", new String[] {tk});
               }
               // A non-numeric index makes parseInt throw NumberFormatException here rather than
               // InvalidTreePathException.
               idx = Integer.parseInt(tk.substring(ioff+1,tk.length()-1));
               tk = tk.substring(0,ioff);
            }
            if (tk.length() == 0)
               tk = null;
            tokens.addElement(new IndexToken(tk, idx));
         }
      }
   }

   public static TreePath create (String path)
      throws InvalidTreePathException
   {
      return new TreePath(path);
   }

   /**
    * Returns null for any parse failure, including a malformed index, instead of throwing.
    */
   public static TreePath safeCreate (String path)
   {
      try
      {
         return new TreePath(path);
      }
      catch (Exception e)
      {
         return null;
      }
   }

   /**
    * Overrides getKey and getIndex, which TreePathToken answers with null and -1.
    */
   final class IndexToken extends TreePathToken
   {
      private String key;
      private int num;

      IndexToken (String key, int num)
      {
         super(TreePathToken.INDEX);
         this.key = key;
         this.num = num;
      }

      String getKey ()
      {
         return key;
      }

      int getIndex ()
      {
         return num;
      }
   }
}
