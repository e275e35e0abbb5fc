package com.wm.broker.coder;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Maintains a growable byte array so that it can be easily appended to.
 */
public class BytePool
{
    // 4k segment
    private static final int BLOCK = 4096;

    // pool size, number of elements in the byte array
    private int size;

    // pool of available segments
    private byte[][] segment;

    // end of the data written so far
    private int last;

    // size of each segment
    private int segSize;


    /**
     * Creates a new BytePool initialized with the data array.
     *
     * @param data initial data
     */
    BytePool(byte[] data)
    {
        // A caller's array of at least 4096 bytes becomes the first segment as-is, so writes land
        // in it until the pool grows past it; a shorter one is copied into a full segment.
        setPool(data);
    }


    /**
     * Constructs the BytePool.
     */
    BytePool()
    {
        // An empty pool still holds one segment; size stays 0 so the first ensureCapacity adds
        // more segments rather than using this one for addressing beyond size.
        segSize = BLOCK;
        segment = new byte[1][segSize];
        size = 0;
    }


    /**
     * Sets the memory initially with the data contained in the argument.
     */
    private void setPool(byte[] data)
    {
        // Segments added later are at least 4096 bytes, or as large as the initial data, so every
        // segment index computed as pos / segSize matches the first segment's length.
        segSize = Math.max(data.length, BLOCK);
        segment = new byte[1][];
        segment[0] = (data.length < segSize) ? Arrays.copyOf(data, segSize) : data;
        size = segSize;
    }


    /**
     * Writes all of the data in the pool to the stream.
     */
    public void writeToStream(OutputStream oStream)
        throws IOException
    {
        int off = 0;
        // Only the bytes up to last are written; the final segment is cut short and later unused
        // segments are skipped.
        for (int i=0;i<segment.length && off < last;i++,off+=segSize)
        {
            // When the remaining data fits in this segment, only that part is written and the loop
            // stops.
            if (last-off <= segSize)
            {
                oStream.write(segment[i], 0, last-off);
                break;
            }
            else
            {
                oStream.write(segment[i]);
            }
        }
    }

    public byte[] toByteArray()
    {
        // A zero-length result is returned when nothing has been written, since the loop body
        // never runs with last at 0.
        byte[] tmp = new byte[last];
        int off = 0;
        for (int i=0;i<segment.length && off < last;i++,off+=segSize)
        {
            if (last-off <= segSize)
            {
                System.arraycopy(segment[i], 0, tmp, off, last-off);
                break;
            }
            else
            {
                System.arraycopy(segment[i], 0, tmp, off, segSize);
            }
        }
        return tmp;
    }

    public int length()
    {
        return last;
    }


    /**
     * Reads len bytes from this pool at offset pos into the byte array buf
     * beginning at offset off.
     */
    public void read(int pos, byte[] buf, int off, int len)
    {
        // Reading also extends last, so reading past the current end makes those bytes part of the
        // length.
        ensureCapacity(pos, len);
        int seg = pos / segSize;
        int segoff = pos % segSize;
        // A read that spans segments copies the rest of the current segment, then continues at
        // offset 0 of the next one.
        while (len > 0)
        {
            int segrem = segSize - segoff;
            if (len <= segrem)
            {
                System.arraycopy(segment[seg], segoff, buf, off, len);
                return;
            }
            else
            {
                System.arraycopy(segment[seg], segoff, buf, off, segrem);
                off += segrem;
                len -= segrem;
                ++seg;
                segoff = 0;
            }
        }
    }


    /**
     * Reads a byte at offset pos.
     */
    public int readByte(int pos)
    {
        ensureCapacity(pos, 1);
        // Masked with 0xff so the byte is returned as 0 to 255 rather than sign-extended.
        return segment[pos / segSize][pos % segSize] & 0xff;
    }


    /**
     * Reads a short at offset pos.
     */
    public int readShort(int pos)
    {
        int seg = pos / segSize;
        int off = pos % segSize;
        int result;
        // Fewer than 2 bytes left in this segment, e.g. off 4095 with segSize 4096, so the value
        // is split byte by byte.
        if (segSize - off < 2)
        {
            // short crosses segment boundaries
            result = (readByte(pos + 0) <<  8) |
                     (readByte(pos + 1) <<  0);
        }
        else
        {
            // more efficient
            ensureCapacity(pos, 2);
            // Bytes are big-endian: the first byte holds the high-order bits.
            result = ((segment[seg][off + 0] & 0xff) <<  8) |
                     ((segment[seg][off + 1] & 0xff) <<  0);
        }
        return result;
    }


    /**
     * Reads a int at offset pos.
     */
    public int readInt(int pos)
    {
        int seg = pos / segSize;
        int off = pos % segSize;
        int result;
        // With 4096-byte segments an int at offset 4093 or later spans two segments and takes the
        // byte-by-byte path.
        if (segSize - off < 4)
        {
            // int crosses segment boundaries
            result = (readByte(pos + 0) << 24) |
                     (readByte(pos + 1) << 16) |
                     (readByte(pos + 2) <<  8) |
                     (readByte(pos + 3) <<  0);
        }
        else
        {
            // more efficient
            ensureCapacity(pos, 4);
            result = ((segment[seg][off + 0] & 0xff) << 24) |
                     ((segment[seg][off + 1] & 0xff) << 16) |
                     ((segment[seg][off + 2] & 0xff) <<  8) |
                     ((segment[seg][off + 3] & 0xff) <<  0);
        }
        return result;
    }


    /**
     * Reads a long at offset pos.
     */
    public long readLong(int pos)
    {
        int seg = pos / segSize;
        int off = pos % segSize;
        long result;
        if (segSize - off < 8)
        {
            // long crosses segment boundaries
            result = (((long)readByte(pos + 0)) << 56) |
                     (((long)readByte(pos + 1)) << 48) |
                     (((long)readByte(pos + 2)) << 40) |
                     (((long)readByte(pos + 3)) << 32) |
                     (((long)readByte(pos + 4)) << 24) |
                     (((long)readByte(pos + 5)) << 16) |
                     (((long)readByte(pos + 6)) <<  8) |
                     (((long)readByte(pos + 7)) <<  0);
        }
        else
        {
            // more efficient
            ensureCapacity(pos, 8);
            // Each byte is widened to long before masking so shifts of 32 or more keep their bits.
            result = (((long)segment[seg][off + 0] & 0xff) << 56) |
                     (((long)segment[seg][off + 1] & 0xff) << 48) |
                     (((long)segment[seg][off + 2] & 0xff) << 40) |
                     (((long)segment[seg][off + 3] & 0xff) << 32) |
                     (((long)segment[seg][off + 4] & 0xff) << 24) |
                     (((long)segment[seg][off + 5] & 0xff) << 16) |
                     (((long)segment[seg][off + 6] & 0xff) <<  8) |
                     (((long)segment[seg][off + 7] & 0xff) <<  0);
        }
        return result;
    }


    /**
     * Writes len bytes from the byte array buf beginning at offset off to
     * this pool at offset pos.
     */
    public void write(int pos, byte[] buf, int off, int len)
    {
        // Capacity is ensured before computing seg so the target segments exist for the copy.
        ensureCapacity(pos, len);
        int seg = pos / segSize;
        int segoff = pos % segSize;
        while (len > 0)
        {
            int segrem = segSize - segoff;
            if (len <= segrem)
            {
                try
                {
                    System.arraycopy(buf, off, segment[seg], segoff, len);
                    return;
                }
                catch (RuntimeException ex)
                {
                    // Diagnostic output before the exception is rethrown unchanged.
                    System.out.println("no of segments = " + segment.length);
                    System.out.println("segment = " + seg);
                    System.out.println("segment offset = " + segoff);
                    System.out.println("segment remaining = " + segrem);
                    System.out.println("byte array length = " + len);
                    throw ex;
                }
            }
            else
            {
                System.arraycopy(buf, off, segment[seg], segoff, segrem);
                off += segrem;
                len -= segrem;
                ++seg;
                segoff = 0;
            }
        }
    }


    /**
     * Writes a byte at offset pos.
     */
    public void writeByte(int pos, int val)
    {
        ensureCapacity(pos, 1);
        segment[pos / segSize][pos % segSize] = (byte)(val & 0xff);
    }


    /**
     * Writes a short at offset pos.
     */
    public void writeShort(int pos, int val)
    {
        int seg = pos / segSize;
        int off = pos % segSize;
        // Multi-byte writes are big-endian, matching the read methods.
        if (segSize - off < 2)
        {
            // short crosses segment boundaries
            writeByte(pos + 0, val >>  8);
            // The shift leaves higher bits set, but writeByte keeps only the low 8.
            writeByte(pos + 1, val >>  0);
        }
        else
        {
            // more efficient
            ensureCapacity(pos, 2);
            segment[seg][off + 0] = (byte)((val >>  8) & 0xff);
            segment[seg][off + 1] = (byte)((val >>  0) & 0xff);
        }
    }


    /**
     * Writes a int at offset pos.
     */
    public void writeInt(int pos, int val)
    {
        int seg = pos / segSize;
        int off = pos % segSize;
        if (segSize - off < 4)
        {
            // int crosses segment boundaries
            writeByte(pos + 0, val >> 24);
            writeByte(pos + 1, val >> 16);
            writeByte(pos + 2, val >>  8);
            writeByte(pos + 3, val >>  0);
        }
        else
        {
            // more efficient
            ensureCapacity(pos, 4);
            segment[seg][off + 0] = (byte)((val >> 24) & 0xff);
            segment[seg][off + 1] = (byte)((val >> 16) & 0xff);
            segment[seg][off + 2] = (byte)((val >>  8) & 0xff);
            segment[seg][off + 3] = (byte)((val >>  0) & 0xff);
        }
    }


    /**
     * Writes a long at offset pos.
     */
    public void writeLong(int pos, long val)
    {
        int seg = pos / segSize;
        int off = pos % segSize;
        if (segSize - off < 8)
        {
            // long crosses segment boundaries
            writeByte(pos + 0, (int)(val >> 56));
            writeByte(pos + 1, (int)(val >> 48));
            writeByte(pos + 2, (int)(val >> 40));
            writeByte(pos + 3, (int)(val >> 32));
            writeByte(pos + 4, (int)(val >> 24));
            writeByte(pos + 5, (int)(val >> 16));
            writeByte(pos + 6, (int)(val >>  8));
            writeByte(pos + 7, (int)(val >>  0));
        }
        else
        {
            // more efficient
            ensureCapacity(pos, 8);
            segment[seg][off + 0] = (byte)((val >> 56) & 0xff);
            segment[seg][off + 1] = (byte)((val >> 48) & 0xff);
            segment[seg][off + 2] = (byte)((val >> 40) & 0xff);
            segment[seg][off + 3] = (byte)((val >> 32) & 0xff);
            segment[seg][off + 4] = (byte)((val >> 24) & 0xff);
            segment[seg][off + 5] = (byte)((val >> 16) & 0xff);
            segment[seg][off + 6] = (byte)((val >>  8) & 0xff);
            segment[seg][off + 7] = (byte)((val >>  0) & 0xff);
        }
    }


    /**
     * Grows the segment array so that len bytes starting at off fit into the
     * pool, and moves the end of the data past them if needed.
     */
    public void ensureCapacity(int off, int len)
    {
        // Bytes from off up to end must be addressable; len 0 only moves last.
        int end = off + len;
        if (end > size)
        {
            int diff = ((off + len) - size);
            // Always at least one new segment; e.g. size 4096, segSize 4096, end 4100 gives diff 4
            // and nseg 1.
            int nseg = ((diff / segSize) + 1);
            byte[][] tmp = new byte[segment.length + nseg][];
            System.arraycopy(segment, 0, tmp, 0, segment.length);
            for (int i=segment.length;i<tmp.length;i++)
            {
                // Existing segments are kept by reference, so data already written stays in place.
                tmp[i] = new byte[segSize];
            }
            segment = tmp;
            // size counts whole segments, so it can exceed last, the end of the data.
            size = (segment.length * segSize);
        }
        if (end > last)
        {
            // last only grows; writing earlier positions never shortens the data.
            last = end;
        }
    }
}
