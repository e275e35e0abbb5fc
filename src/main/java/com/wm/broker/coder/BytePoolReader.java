package com.wm.broker.coder;

/**
 * Reads from a pool.
 * <P>
 * XXX Need to make this thread-safe.
 */
public class BytePoolReader
{
    // Instance variables
    private BytePool pool;
    /**
     * Absolute position in the pool; each read advances it by the number of bytes consumed.
     */
    private int pos;


    /**
     * @param pool the pool where the datum resides
     * @param pos the start position this datum resides.
     */
    public BytePoolReader(BytePool pool, int pos)
    {
        this.pool = pool;
        this.pos = pos;
    }


    public int getPosition()
    {
        return pos;
    }
    public void setPosition(int pos)
    {
        this.pos = pos;
    }
    /**
     * Moves the position without reading or checking bounds.
     */
    public void skip(int count)
    {
        this.pos += count;
    }
    public void read(byte[] bytes)
    {
        // Reads the full length of the array.
        pool.read(pos, bytes, 0, bytes.length);
        pos += bytes.length;
    }
    public void read(byte[] bytes, int off, int len)
    {
        pool.read(pos, bytes, off, len);
        pos += len;
    }
    public int readByte()
    {
        int val = pool.readByte(pos);
        pos++;
        return val;
    }
    public int readShort()
    {
        int val = pool.readShort(pos);
        pos += 2;
        return val;
    }
    public int readInt()
    {
        int val = pool.readInt(pos);
        pos += 4;
        return val;
    }
    public long readLong()
    {
        long val = pool.readLong(pos);
        pos += 8;
        return val;
    }
}
