/*
 * Writes a byte[] as a broker sequence field and reads it back. The array length is patched into a
 * reserved slot after the bytes are written, and large inputs are read in fixed-size chunks.
 */
package com.wm.broker.coder;

import java.io.ByteArrayOutputStream;

class byteArrayCoder extends BrokerBaseTypeCoder implements IBrokerSimpleTypeCoder
{
  private final static byte[] DEFAULT = new byte[0];
  private final static int WIRE_SIZE = 12;
  private final static int READ_CHUNK_SIZE = 8192;

  public byteArrayCoder()
  {
    super(DEFAULT, WIRE_SIZE);
  }

  public int getBrokerType()
  {
    return BrokerTypes.BROKER_SEQUENCE;
  }
  
  public int getCoderType()
  {
    return CODER_SIMPLE;
  }
  
  public void encode(
    BytePoolWriter writer,
    Object data)
  {
    writer.startField();
    int pos = writer.getPosition();
    // array length, written once the bytes are out
    writer.skip(4);
    writer.skip(2);
    writer.writeShort(1);
    // Any data that is not a byte[] fails here with ClassCastException.
    byte[] bytes = (byte[])data;
    writer.write(bytes);
    if (_verbose)
    {
      log("arraySize="+bytes.length);
    }
    writer.getPool().writeInt(pos, bytes.length);
    writer.endField();
  }
  
  public Object decode(
    BytePoolReader reader)
  {
    // The leading int and, below, the short are read only to advance past them.
    reader.readInt();
    int arraySize = reader.readInt();
    if (_verbose)
    {
      log("arraySize="+arraySize);
    }
    reader.skip(2);
    reader.readShort();
    
    byte[] b;
    // A negative size fails here on allocation with NegativeArraySizeException; zero gives an
    // empty array.
    if (arraySize <= READ_CHUNK_SIZE)
    {
      b = new byte[arraySize];
      reader.read(b);
    }
    else
    {
      // read large arrays piecewise so that memory grows only with
      // the bytes actually present in the pool
      b = readInChunks(reader, arraySize);
    }
    return b;
  }

  private static byte[] readInChunks(BytePoolReader reader, int length)
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream(READ_CHUNK_SIZE);
    byte[] chunk = new byte[READ_CHUNK_SIZE];
    int remaining = length;
    while (remaining > 0)
    {
      // Full chunks are reused, and only a shorter final chunk is allocated, so 20000 bytes are
      // read as 8192, 8192 and 3616.
      int n = Math.min(remaining, READ_CHUNK_SIZE);
      if (n != chunk.length)
      {
        chunk = new byte[n];
      }
      reader.read(chunk);
      out.write(chunk, 0, n);
      remaining -= n;
    }
    return out.toByteArray();
  }

  public String getJavaClassName()
  {
    return byte[].class.getName();
  }
}
