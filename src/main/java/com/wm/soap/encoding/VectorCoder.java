/*
 * Turns a Vector into an IData in which every entry uses the key item, in element order.
 * createContainer rebuilds a Vector from an IData by collecting its values in cursor order. main
 * round-trips a three-element sample and prints each stage.
 */
package com.wm.soap.encoding;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.soap.coder.BaseTypeCoder;
import com.wm.soap.coder.IComplexTypeCoder;

import java.util.Vector;

/**
 * Serialize - java.util.Vector -> IData style containment
 *                      
 */

public class VectorCoder extends BaseTypeCoder implements IComplexTypeCoder {
  public boolean isSimpleTypeCoder() { return false; }
  public boolean isComplexTypeCoder() { return true; }

  static public final String IDATA_ITEM_KEY = "item";

  public Object createContainer(IData children) {
    IDataCursor cursor = children.getCursor();
    Vector vec = new Vector(10);

    // Keys are ignored, so entries with names other than item are collected too, and an empty
    // IData gives an empty Vector.
    while (cursor.next()) {
      vec.addElement(cursor.getValue());
    }
 
    return vec;
  }


  public IData breakup(Object data) {
    // A value that is not a Vector makes this cast throw ClassCastException.
    Vector vec = (Vector)data;
    IData idata = IDataFactory.create();
    IDataCursor idc = idata.getCursor();
    for (int i = 0; i < vec.size(); i++) {
      // Moving to the last entry before each insertAfter appends the element, so element order is
      // kept.
      idc.last();
      idc.insertAfter(IDATA_ITEM_KEY, vec.elementAt(i));
    }
    return idata;
  }

  public Class getJavaClass() { return Vector.class; }

  public static void main(String[] args) {
    VectorCoder coder=new VectorCoder();
    Vector v = new Vector();
    v.addElement("foo");
    v.addElement("now is the time for all good men");
    v.addElement(new Integer(123));
    System.out.println("Starting with " + v.toString());
    IData i = coder.breakup(v);
    System.out.println("breakup to " + i.toString());
    Vector v2 = (Vector)coder.createContainer(i);
    System.out.println("Ending with " + v2.toString());
  }
}
