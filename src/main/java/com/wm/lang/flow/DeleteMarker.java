/*
 * Marker type with no state; toString gives a fixed readable label for it.
 */
package com.wm.lang.flow;

class DeleteMarker
{
  public String toString()
  {
    return "@Delete Marker";
  }
}
