/*
 * Declares one read-and-write contract for typed primitives, byte arrays and modified-UTF strings,
 * so callers can work against any underlying device through a single type. Its methods carry the
 * same signatures as the java.io data stream classes, so code written against those streams maps
 * over directly. IBlockDevice extends it with length, position, seek and sync operations.
 */
package com.wm.io;

import java.io.IOException;

/**
 * An interface identical to the java.io.DataOutputStream and
 * DataInputStream classes, and the java.io.RandomAccessFile.
 * This interface provides a consistent, single interface to read
 * and write over a variety of lower level data devices.
 * @see java.io.DataInputStream
 * @see java.io.DataOutputStream
 */
public interface IStreamDevice
{
    // Java.io.DataInputStream
    public int read () throws IOException;
    public int read (byte[] b) throws IOException;
    /**
     * off and len pick the slice of b to fill; the returned int is the number of bytes actually
     * placed there, which can be less than len.
     */
    public int read (byte[] b, int off, int len) throws IOException;
    public void readFully (byte[] b) throws IOException;
    public void readFully (byte[] b, int off, int len) throws IOException;
    public boolean readBoolean () throws IOException;
    public byte readByte() throws IOException;
    public char readChar() throws IOException;
    public short readShort() throws IOException;
    public int readInt() throws IOException;
    public long readLong() throws IOException;
    public float readFloat() throws IOException;
    public double readDouble() throws IOException;
    /**
     * Widens the byte without sign extension, giving 0 to 255 where readByte would give -128 to
     * 127.
     */
    public int readUnsignedByte() throws IOException;
    public int readUnsignedShort() throws IOException;
    public String readUTF() throws IOException;

    // Java.io.DataOutputStream
    public void write (int b) throws IOException;
    public void write (byte[] b) throws IOException;
    public void write (byte[] b, int off, int len) throws IOException;
    public void writeBoolean (boolean b) throws IOException;
    public void writeByte (int c) throws IOException;
    /**
     * Neither writeBytes nor writeChars records a length, unlike writeUTF, so a reader must know
     * how many chars to expect.
     */
    public void writeBytes (String s) throws IOException;
    public void writeChar (int c) throws IOException;
    public void writeChars (String s) throws IOException;
    public void writeShort (int c) throws IOException;
    public void writeInt(int c) throws IOException;
    public void writeLong(long c) throws IOException;
    public void writeFloat(float c) throws IOException;
    public void writeDouble (double c) throws IOException;
    public void writeUTF (String s) throws IOException;
    public int skipBytes(int n) throws IOException;
    public void flush() throws IOException;
    public void close () throws IOException;
}
