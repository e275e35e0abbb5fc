/*
 * Wraps one String value, stored with putItem and read with getItem.
 */
package com.wm.util.pluggable;

public interface WmString extends WmPluggable {

  public void putItem(String value);
  public String getItem();

}
