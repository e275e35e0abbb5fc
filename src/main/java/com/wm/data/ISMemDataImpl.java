/*
 * An in-memory IData built on MemData that adds a static factory, wraps its plain cursor in hash,
 * index and tree cursors, makes shallow copies and renders itself as text. toString walks the
 * entries with a plain cursor and uses the transient recursed flag to stop endless output when the
 * structure contains itself.
 */
package com.wm.data;

import com.wm.data.resources.BasicDataBundle;
import com.wm.util.coder.IDataCodable;
import com.wm.util.data.MemData;

import java.io.Serializable;
import java.util.ResourceBundle;

public class ISMemDataImpl
  extends MemData
  implements Serializable
{
  
  static final long serialVersionUID = 932528005360284573L;
  
  private static final ResourceBundle bundle = ResourceBundle.getBundle("com.wm.data.resources.BasicDataBundle");
  
  /**
   * Set only while toString runs, so a nested reference back to this object prints the recursed
   * marker instead of recursing again; being transient it is not serialized.
   */
  protected transient boolean recursed = false;
  
  public static IData create()
  {
    return new ISMemDataImpl();
  }
  
  @Override
  public MemData newInstance()
  {
    return new ISMemDataImpl();
  }
  
  @Override
  public IDataHashCursor getHashCursor()
  {
    return HashCursor.create(getCursor());
  }
  
  @Override
  public IDataIndexCursor getIndexCursor()
  {
    return IndexCursor.create(getCursor());
  }
  
  @Override
  public IDataTreeCursor getTreeCursor()
  {
    return TreeCursor.create(getCursor());
  }
  
  /**
   * Shallow copy: each key/value pair is inserted into a new ISMemDataImpl, but the values
   * themselves are shared with this object, not copied.
   */
  public IData copy()
  {
    IData copy = new ISMemDataImpl();
    IDataCursor dcThis = getCursor();
    IDataCursor dcCopy = copy.getCursor();
    while (dcThis.next()) {
      dcCopy.insertAfter(dcThis.getKey(), dcThis.getValue());
    }
    return copy;
  }
  
  @Override
  public String toString()
  {
    // Reached when a value nested inside this object's own toString call points back to this
    // object.
    if (this.recursed)
    {
      String recursedMsg = bundle.getString(BasicDataBundle.BASIC_DATA_OBJECT_RECURSED);
      return " >>> " + recursedMsg + " <<< ";
    }
    this.recursed = true;
    IDataCursor dc = getCursor();
    StringBuffer sb = new StringBuffer();
    
    sb.append(">>>BasicData:");
    while (dc.next())
    {
      sb.append(dc.getKey());
      sb.append("=");
      Object obj = dc.getValue();
      // Arrays are turned into text such as "[0]x,[1]y" before appending, each element first
      // passed through idataObject.
      if ((obj instanceof Object[]))
      {
        Object[] arr = (Object[])obj;
        StringBuffer ab = new StringBuffer();
        for (int j = 0; j < arr.length; j++) {
          ab.append("[" + j + "]" + idataObject(arr[j]) + (j < arr.length - 1 ? "," : ""));
        }
        obj = ab.toString();
      }
      sb.append(idataObject(obj));
      if (dc.hasMoreData()) {
        sb.append(",");
      }
    }
    sb.append("<<<");
    this.recursed = false;
    return sb.toString();
  }
  
  /**
   * Unwraps IDataCodable and IDataPortable values to their IData form so they print as data; other
   * values, IData included, are returned unchanged.
   */
  private Object idataObject(Object value)
  {
    if (!(value instanceof IData))
    {
      if ((value instanceof IDataCodable)) {
        value = ((IDataCodable)value).getIData();
      } else if ((value instanceof IDataPortable)) {
        value = ((IDataPortable)value).getAsData();
      }
    }
    return value;
  }
}
