/*
 * Reads a stream framed as blocks, each a two-byte big-endian length followed by that many bytes,
 * and returns the payload bytes as one continuous stream. A zero-length block ends the data, and
 * after it every read returns -1. The constructor loads the first block at once. read,
 * read(byte[],int,int) and skip use the current buffer and call fill for the next block when it
 * runs out. finish reads and discards up to the end block, so the underlying stream is left just
 * past it.
 */
package com.wm.util.coder;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

class IDataCoderBlockInputStream extends InputStream
{
    InputStream is;
    /**
     * pos and buflen index the current block in buf; buflen - pos bytes are left, and available
     * reports only those without looking at the next block.
     */
    int pos;
    int buflen;
    byte buf[];
    boolean done;

    public IDataCoderBlockInputStream(InputStream is)
	throws IOException
    {
	this.is = is;

	this.done = false;
	fill();
    }

    public int available()
	throws IOException
    {
	return buflen - pos;
    }

    public void close()
	throws IOException
    {
    }

    public synchronized void mark(int readlimit)
    {
    }

    public synchronized void reset()
    {
    }

    public boolean markSupported()
    {
	return false;
    }

    private boolean fill()
	throws IOException
    {
	int len;

	if (done)
	    return false;
	// The length is sent high byte first, so the bytes 0x01 0x00 give 256.
	len = ((this.is.read() & 0xFF) << 8) | (this.is.read() & 0xFF);

	// buf is replaced only by a larger one, so after a 4096-byte block a later 100-byte block
	// reuses the same array.
	if (this.buf == null || len > this.buf.length) {
	    this.buf = new byte[len];
	}

	if (len == 0) {
	    /* done */
	    this.done = true;
	    this.buflen = 0;
	    this.pos = 0;
	    return false;
	}

	this.buflen = len;
	// A single read may return fewer bytes than asked, so the loop runs until the whole block is
	// in buf and throws EOFException if the stream ends first.
	while (len > 0) {
	    int n = this.is.read(this.buf, this.buflen - len, len);
	    if (n < 0)
		throw new EOFException();
	    len -= n;
	}
	
	this.pos = 0;
	return true;

    }

    public int read() 
	throws IOException
    {
	if (done)
	    return -1;

	if (pos < buflen)
	    return buf[pos++] & 0xFF;

	if (fill()) {
	    return buf[pos++] & 0xFF;
	}

	return -1;
    }

    public int read(byte b[]) 
	throws IOException
    {
	return read(b,0,b.length);
    }

    public int read(byte b[], int off, int len) 
	throws IOException
    {
	if (done)
	    return -1;

	int olen = len;
	while (len > buflen - pos) {
	    int avail = buflen - pos;
	    
	    // copy upto avail
	    System.arraycopy(buf, pos, b, off, avail);
	    len -= avail;
	    off += avail;


	    if (!fill()) {
		return olen - len;
	    }
	}


	if (len > 0) /* if not filled an integral number of block */
	{
	    System.arraycopy(buf, pos, b, off, len);
	    pos += len;
	}

	return olen;
     
    }

    public int skip(int len)
	throws IOException
    {
	if (pos >= buflen) {
	    if (!fill())
		return 0;
	}

	if (pos < buflen) { // might be false after fill
	    int min = Math.min(buflen - pos, len);
	    pos += min;
	    return min;
	}
	return 0;
    }

    public void finish()
	throws IOException
    {
	/* flush any unread data */
	while (!done)
	    read();
    }

}
