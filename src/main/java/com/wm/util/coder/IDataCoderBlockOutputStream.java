package com.wm.util.coder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A block output stream.
 */

class IDataCoderBlockOutputStream extends OutputStream
{
    /** The underlying output stream */
    OutputStream os;

    /** the current buffer */
    byte buf[];

    /** the index of the next byte */
    int written;

    /** the number of bytes to buffer */
    int bsize;


    /**
     * Creates an output stream to write to the specified underlying
     * output stream. A buffer size of 4096 bytes is used.
     *
     * @param os the underlying output stream.
     */
    public IDataCoderBlockOutputStream(OutputStream os)
	throws IOException
    {
	this(os, 4096);
    }

    /**
     * Creates an output stream to write to the specified underlying
     * output stream. The specified buffer size is used.
     *
     * @param os the underlying output stream.
     * @param bsize the size of the buffers to write.
     */
    public IDataCoderBlockOutputStream(OutputStream os, int bsize)
	throws IOException
    {
	this.os = os;
	this.written = 0;
	this.bsize = bsize;
	buf = new byte[bsize];
    }

    /**
     * Writes out any buffered data as a block and flushes the
     * underlying output stream. The underlying stream is not closed.
     *
     * @exception  IOException  if an I/O error occurs.
     */
    public void close()
	throws IOException
    {
	// With nothing pending, this writes a zero-length block, which readers treat as the end of the
	// stream.
	writeBuf();
    }

    /**
     * Flushes this stream and forces any buffered output, if any, 
     * to be written out. It also flushes the underlying io output stream.
     *
     * @exception  IOException  if an I/O error occurs.
     */
    public void flush()
	throws IOException
    {
	// With nothing buffered, only the underlying stream is flushed. A zero-length block written
	// here would end the stream for the reader.
	if (written > 0)
	    writeBuf();
	else
	    os.flush();
    }

    /**
     * Writes the specified byte to this output stream. The general 
     * contract for <code>write</code> is that one byte is written 
     * to the output stream. The byte to be written is the eight 
     * low-order bits of the argument <code>b</code>. The 24 
     * high-order bits of <code>b</code> are ignored.
     *
     * @param b the byte.
     * @exception  IOException  if an I/O error occurs.
     */
    public void write(int b)
	throws IOException
    {
	// A block goes out as soon as the buffer is full, so written stays below bsize between calls.
	buf[written++] = (byte)b;
	if (written >= bsize)
	    writeBuf();
    }


    /**
     * Writes <code>b.length</code> bytes from the specified byte array 
     * to this output stream. The general contract for <code>write(b)</code>
     * is that it should have exactly the same effect as the call 
     * <code>write(b, 0, b.length)</code>.
     *
     * @param b the data.
     * @exception  IOException  if an I/O error occurs.
     * @see        <code>OutputStream#write(byte[], int, int)</code>
     */
    public void write(byte b[])
	throws IOException
    {
	write(b, 0, b.length);
    }

    /**
     * Writes <code>len</code> bytes from the specified byte array 
     * starting at offset <code>off</code> to this output stream. 
     * The general contract for <code>write(b, off, len)</code> is 
     * that some of the bytes in the array <code>b</code> are written 
     * to the output stream in order; element <code>b[off]</code> is 
     * the first byte written and <code>b[off+len-1]</code> is the 
     * last byte written by this operation.
     *
     * @param b       the data.
     * @param off     the start offset in the data.
     * @param len     the number of bytes to write.
     * @exception  IOException  if an I/O error occurs.
     */
    public void write(byte b[], int off, int len)
	throws IOException
    {
	// Tops up and emits full blocks while the request overflows the buffer. With bsize 4096,
	// written 4000 and len 200, it copies 96 bytes, sends a 4096-byte block, and then buffers the
	// remaining 104.
	while (written + len > bsize) {
	    int max = bsize - written;
	    System.arraycopy(b,off,buf,written,max);
	    off += max;
	    len -= max;
	    written += max;
	    writeBuf();
	}
	if (len > 0) {
	    System.arraycopy(b, off,buf, written, len);
	    written += len;
	    if (written >= bsize) 
		writeBuf();
	}

    }

    // add the end of block marker

    public void finish()
	throws IOException
    {
	// flush any remaining writes
	if (written > 0) {
	    // Sends the pending data as a block. writeBuf resets written to 0, so the next call emits
	    // the zero-length end marker.
	    writeBuf(); 
	    writeBuf(); 
	}
	else
	{
	    writeBuf(); // add the end block marker
	}
    }

    /**
     * Writes the buf to the stream.
     */
    private void writeBuf() 
	throws IOException
    {
	// write the current block size
	os.write(written >> 8 & 0xFF);
	// The length goes out as two bytes, so bsize must not exceed 65535.
	os.write(written >> 0 & 0xFF);
	// write the current buf
	if (written > 0)
	{
	    os.write(buf, 0, written);
	}
	written = 0;
	// Each block is flushed through to the underlying stream as soon as it is written.
	os.flush();
    }

    // test

    public static void main(String args[])
	throws Exception
    {
	IDataCoderBlockOutputStream bo;
	bo = new IDataCoderBlockOutputStream(new FileOutputStream("block.txt"));
	// 100 bytes fit in one block, so the file holds a 100-byte block followed by the zero-length
	// end marker.
	bo.write("0123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789".getBytes());
	bo.finish();
    }

    void log(String msg)
    {
	System.err.println("BOS: " + msg);
    }
}
