/*
 * Declares an indexed list of IData values that is read and written one element at a time or as a
 * whole array.
 */
package com.wm.util.pluggable;

import com.wm.data.IData;

public interface WmIDataList  extends WmPluggable {

  public void putItemAt(IData value,int index)
    throws WmIndexException;
  public IData getItemAt(int index)
    throws WmIndexException;
  public void putItems(IData[] value);
  public IData[] getItems();
  public void deleteItemAt(int index) throws WmIndexException;
  public int getSize();

}
