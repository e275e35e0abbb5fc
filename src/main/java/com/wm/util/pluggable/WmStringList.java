/*
 * Declares an indexed list of String values. Unlike the IData and Object lists, it has no
 * deleteItemAt.
 */
package com.wm.util.pluggable;

public interface WmStringList extends WmPluggable {

  public void putItemAt(String value,int index)
    throws WmIndexException;
  public void putItems(String[] value);
  public String getItemAt(int index)
    throws WmIndexException;
  public String[] getItems();
  public int getSize();
}
