/*
 * Static helpers for bit masks whose bit positions come from decimal strings, with a test for one
 * bit and a per-bit listing for display.
 */
package com.wm.util;

public class Masks
{
  public static int buildIntMask(String[] names)
  {
    int val = 0;
    if (names != null)
    {
      for (int i = 0; i < names.length; i++)
      {
        // Each name is a decimal bit index; {"0","3"} gives 1 | 8 = 9.
        val |= (1 << Integer.parseInt(names[i]));
      }
    }
    
    return val;
  }
  
  public static long buildLongMask(String[] names)
  {
    long val = 0;
  
    if (names != null)
    {
      for (int i = 0; i < names.length; i++)
      {
        val |= (((long)1) << Long.parseLong(names[i]));
      }
    }
    
    return val;
  }
  
  public static boolean isMatch(long mask, int offset)
  {
    long mbit = 1L << ((long)offset);
    // A zero mask matches every offset.
    return ( mask == 0 || (mask & mbit) == mbit );
  }
  
  public static Values[] buildStringRepForMask(int startIndex, int maskLength, long mask, String[] bitNames)
  {
    Values[] v = new Values[maskLength];
    for (int i = 0; i < v.length; i ++)
    {
      v[i] = new Values();
      v[i].put("idx",Integer.toString(startIndex + i));
      // bitNames is indexed from 0, not from startIndex, so bitNames[0] names bit startIndex.
      v[i].put("name",(bitNames == null ? Integer.toString(startIndex + i) : bitNames[i]));
      long mbit = 1L << ((long)(i+startIndex));
      if ((mask & mbit) == mbit)
        {
        v[i].put("selected","selected");
      }
    }
    return v;
  }
  
}
