/*
 * Writes big-endian values one after another into a BytePool at a moving position, and can frame
 * nested sections through a stack of markers. A start call reserves a 4- or 2-byte length header
 * and pushes a marker. The matching end call pops it, pads to a 4-byte boundary and writes the
 * length back into the header. startOffset and endOffset move the base that getOffset, setOffset
 * and reset measure from. Every end call pops whatever marker is on top, so sections must be ended
 * in the reverse order they were started.
 */
package com.wm.broker.coder;

import java.util.Stack;

/**
 * Writes to a pool.
 * <P>
 * XXX Need to make this thread-safe.
 */
public class BytePoolWriter
{
    // Instance variables
    protected BytePool pool;
    /**
     * Absolute pool index of the next byte to write; each write call moves it past the bytes it
     * wrote.
     */
    private int pos;
    /**
     * Base for getOffset, setOffset and reset; startOffset moves it to pos and endOffset puts back
     * the saved value.
     */
    private int start;
    private Stack state;

    // pad bytes
    private static byte[] padding = new byte[16];

    // type of position markers
    private static final int TYPE_FIELD = 0;
    private static final int TYPE_TAG = 1;
    private static final int TYPE_STRING_VALUE = 2;

    /**
     * Marker for an open section: padOut treats loc as the header's position, while endOffset
     * treats it as the saved base.
     */
    private class State
    {
        private int type;
        private int loc;
        private int delta;

        State()
        {
            // Saves the enclosing base so endOffset can restore it, then makes the current
            // position the new base.
            loc = start;
            start = pos;
        }

        State(int loc, int head, boolean inc, int type)
        {
            this.type = type;
            this.loc = loc;
            // A delta of -head leaves the header out of the recorded length; 0 keeps it in.
            this.delta = (inc) ? 0 : -head;
            // Reserves the header bytes without writing them; padOut fills them in at loc later.
            skip(head);
        }

        void padOut()
        {
            switch (type)
            {
                case TYPE_FIELD:
                    // Padding comes first, so a field's length includes it: start at 8, header to
                    // 12, five bytes to 17, padded to 20, length 20-8 = 12.
                    pad4();
                    pool.writeInt(loc, (pos - loc + delta));
                    break;

                case TYPE_TAG:
                    // A tag's length is taken before padding and leaves out its 2-byte header:
                    // start at 0, header to 2, three bytes to 5, length 5-0-2 = 3, then padded to
                    // 8.
                    pool.writeShort(loc, (pos - loc + delta));
                    pad4();
                    break;

                case TYPE_STRING_VALUE:
                    // Taken before padding, but it counts the 4-byte header.
                    int len = pos - loc + delta;
                    pad4();
                    pool.writeInt(loc, len);
                    break;
            }
            // skip writes nothing, so this moves the pool's data end over any trailing padding.
            pool.ensureCapacity(pos,0);
        }

        void endOffset()
        {
            start = loc;
        }

        void pad4()
        {
            // Aligns the absolute pool position, not the distance from loc; for example, 10
            // becomes 12.
            int diff = (pos % 4);
            if (diff>0)
            {
                // pad
                skip(4 - diff);
            }
        }
    }


    /**
     * @param pool the pool where the datum resides
     * @param pos the start position this datum resides.
     */
    public BytePoolWriter(BytePool pool, int pos)
    {
        this.pool = pool;
        this.pos = pos;
        this.start = pos;
        this.state = new Stack();
    }


    /**
     * Get the underlying byte pool.
     */
    public BytePool getPool()
    {
        return pool;
    }


    public void startField()
    {
        state.push(new State(pos, 4, true, TYPE_FIELD));
    }
    public void startTag()
    {
        state.push(new State(pos, 2, false, TYPE_TAG));
    }
    public void startStringValue()
    {
        state.push(new State(pos, 4, true, TYPE_STRING_VALUE));
    }
    public void startOffset()
    {
        state.push(new State());
    }
    public void endField()
    {
        ((State)state.pop()).padOut();
    }
    public void endTag()
    {
        ((State)state.pop()).padOut();
    }
    public void endStringValue()
    {
        ((State)state.pop()).padOut();
    }
    public void endOffset()
    {
        ((State)state.pop()).endOffset();
    }
    public int close()
    {
        // not a child of anything so it is final
        return pos;
    }


    /**
     * Rewinds to the current base; bytes already in the pool stay there until they are written
     * over.
     */
    public void reset()
    {
        pos = start;
    }


    public int getPosition()
    {
        return pos;
    }
    public void setPosition(int pos)
    {
        this.pos = pos;
    }
    public int getOffset()
    {
        return pos - start;
    }
    public void setOffset(int off)
    {
        this.pos = off + start;
    }
    public void skip(int count)
    {
        this.pos += count;
    }
    public void write(byte[] bytes)
    {
        pool.write(pos, bytes, 0, bytes.length);
        pos += bytes.length;
    }
    public void write(byte[] bytes, int off, int len)
    {
        pool.write(pos, bytes, off, len);
        pos += len;
    }
    public void writeByte(int value)
    {
        pool.writeByte(pos, value);
        pos++;
    }
    public void writeShort(int value)
    {
        pool.writeShort(pos, value);
        pos += 2;
    }
    public void writeInt(int value)
    {
        pool.writeInt(pos, value);
        pos += 4;
    }
    public void writeLong(long value)
    {
        pool.writeLong(pos, value);
        pos += 8;
    }
}
