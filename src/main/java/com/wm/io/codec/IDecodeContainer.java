package com.wm.io.codec;

/**
 * An object to hold a decoded object when the size of
 * the object is not known. Decoders, especially reference
 * decoders, must first produce a decode container to hold
 * the object for inclusion in other objects.
 */
public interface IDecodeContainer
{
  /**
   * Stores a value decoded directly from the stream.
   */
  public void                  setDecodedValue(Object value);
  /**
   * Stores a value resolved through a reference rather than decoded in place.
   */
  public void                  setReferenceValue(Object value);
  public Object                getValue();
}
