/*
 * Wraps one Object value, stored with putItem and read with getItem.
 */
package com.wm.util.pluggable;

public interface WmObject extends WmPluggable {

  public void putItem(Object value);
  public Object getItem();

}
