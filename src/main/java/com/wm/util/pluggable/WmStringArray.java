/*
 * Declares a two-dimensional String table that is addressed by row and column or by whole rows.
 */
package com.wm.util.pluggable;

public interface WmStringArray extends WmPluggable {

  public void putItemAt(String value,int row,int column)
  throws WmIndexException;
  public String getItemAt(int row,int column)
  throws WmIndexException;
  public void putItemsAtRow(String[] value,int row)
  throws WmIndexException;
  public String[] getItemsAtRow(int row)
  throws WmIndexException;
  public void putItems(String[][] value);
  public String[][] getItems();
  /**
   * Returns the size as an int array, not as a single count like the list types.
   */
  public int[] getSize();

}
