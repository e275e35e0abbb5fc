/*
 * Wraps one IData value, stored with putItem and read with getItem.
 */
package com.wm.util.pluggable;

import com.wm.data.IData;

public interface WmIData
  extends WmPluggable {

  public void putItem(IData value);
  public IData getItem();
}
