package com.wm.broker.coder;

/**
 * Specialisation of the BytePoolWriter that takes care of the offset.
 */
public class BytePoolOffsetWriter extends BytePoolWriter
{
    // the parent
    private BytePoolWriter parent;

    // length of head, e.g. 4 or 2
    private int head;

    // whether to include the head in the size of the datum.
    private boolean inc;

    // pad value
    private int pad;


    /**
     * @param parent the parent pool writer
     * @param pool the pool where the datum resides
     * @param pos the start position this datum resides.
     * @param head the number of bytes used to represent length
     * @param inc whether to include head length in the datum size
     * @param pad the amount to pad too within a given number of bytes, e.g. 4 byte padding.
     */
    public BytePoolOffsetWriter(BytePoolWriter parent, BytePool pool, int pos,
        int head, boolean inc, int pad)
    {
        // Positions are absolute in the pool, while offsets are relative to pos.
        super(pool, pos);
        this.parent = parent;
        this.head = head;
        this.inc = inc;
        this.pad = pad;
        // Room for the length header is reserved first and filled in by close.
        skip(head);
    }


    /**
     * Close off the writer and work out the real position.
     */
    public int close()
    {
        // len counts the header only when inc is true.
        int len = (inc) ? getOffset() :
                          (getOffset() - head);

        //////////////////////////////////////////////////////
        // packet length
        //////////////////////////////////////////////////////

        setOffset(0);
        // Only 4 and 2 byte headers are written; any other head leaves its reserved bytes
        // untouched.
        switch (head)
        {
            case 4:
                writeInt(len);
                break;

            case 2:
                writeShort(len);
                break;

            default:
                break;
        }
        if (pad>0)
        {
            // pad
            System.out.println("pad="+pad+" len="+len+" head="+head+" padout="+(pad-(len % pad)));
            if (inc)
            {
                // A len already divisible by pad gets no padding, e.g. pad 4 and len 8 gives 8.
                setOffset(len + (pad-(len % pad)) % pad);
            }
            else
            {
                setOffset(head + len + (pad-(len % pad)) % pad);
            }
        }
        else
        {
            setOffset((inc) ? len : (head + len));
        }
        int pos = getPosition();

        // update parent, if any
        if (parent != null)
        {
            // The parent continues writing right after this datum.
            parent.setPosition(pos);
        }

        // make sure the pool covers the final position
        pool.ensureCapacity(pos, 0);
        return pos;
    }
}
