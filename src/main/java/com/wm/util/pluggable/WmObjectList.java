/*
 * Declares an indexed list of Object values. Single-element access and deletion throw
 * WmIndexException, while the whole-array calls declare none.
 */
package com.wm.util.pluggable;

public interface WmObjectList extends WmPluggable {

  public void putItemAt(Object value,int index)
   throws WmIndexException;
  public Object getItemAt(int index)
   throws WmIndexException;
  public void deleteItemAt(int index)
   throws WmIndexException;
  public Object[] getItems();
  public void putItems(Object[] value);
  public int getSize();
}
