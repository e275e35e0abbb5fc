package com.wm.io.codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An interface for a remote object coder. Codec's encode
 * an object into a data stream, and decode object(s) from
 * a data stream.
 */
public interface IObjectCodec
{
  /**
   * Encode an object into a stream. This method must
   * catch and handle objects using the IObjectReferer
   * supplied.
   * @param target the object to be encoded
   * @param stream the stream to write data into
   * @param own an object registry for automatically encoding objects
   */
  public void                  encode(Object target, OutputStream stream, IObjectReferer own) throws IOException, CodecException;

  /**
   * Decode an object from a stream. This method must use the
   * IObjectReferer supplied to automatically decode objects.
   * @param stream the stream to read data from
   * @param own an object registry for automatically decoding objects
   * @return the decoded object
   */
  public Object                decode(InputStream stream, IObjectReferer own) throws IOException, CodecException;
}
