package com.wm.io.codec;

/**
 * An interface to hold a previously encoded object when the size of
 * the object is not known. Encoders, especially reference
 * encoders, must first produce an object reference to hold
 * the object for inclusion in other objects.
 */
public interface IObjectReference
{
  /**
   * The object this reference stands for in the encoded stream.
   */
  public Object                getReferenceValue();
}
