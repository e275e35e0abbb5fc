/*
 * Gathers element, attribute, model and prohibited entries in public vectors, and keeps a private
 * stack of type definitions. put pushes a type, getType reads the most recently pushed one, and
 * getTypes copies the whole stack with the earliest pushed type first.
 */
package com.wm.lang.schema.xsd;

import com.wm.lang.schema.TypeDef;
import com.wm.lang.schema.util.HashSet;

import java.util.Stack;
import java.util.Vector;

public class Space
{
  public Vector elements = new Vector();
  public Vector attributes = new Vector();
  public Vector models = new Vector();
  public Vector prohibited = new Vector();
  public HashSet typeHeirarchy = new HashSet();
 
  private Stack types = new Stack();
  public boolean mixed;

  public TypeDef getType() {
    if(types.isEmpty())return null;
    return (TypeDef)types.peek();
  }
  public Object[] getTypes() {
    int size = types.size();
 
    // Returns null rather than an empty array when no type has been pushed.
    if(size > 0) {
      Object o[] = new Object[size];
      types.copyInto(o);
 
      return o;
    }
 
    return null;
  }

  public void put(TypeDef type) {
    types.push(type);
  }
}
