package com.wm.util.codec;

import java.io.IOException;
import java.io.InputStream;

/**
 * Byte array input stream class.
 */
final class ByteStream extends InputStream {

    // The byte array containing the bytes to stream over.
    private byte[] buf;

    // An internal count ptr, from which you read characters.
    private int bpos;

    // The index one greater than the last valid character in the input 
    // stream buffer. 
    // This value should always be nonnegative and not larger than the length 
    // of buf. It is one greater than the position of the last byte within buf 
    // that can ever be read from the input stream buffer.
    private int blen;

    /**
     * The array is read in place, and the position resets to its start. b must not be null.
     */
    void setBytes(byte[] b) {
        buf  = b;
        bpos = 0;
        blen = buf.length;
    }

    /**
     * Read the next byte of data from this stream.
     * @return    int - The byte read, or -1 at stream end
     */
    public int read() throws IOException {
       // The 0xFF mask makes bytes 0x80..0xFF read as 128..255, keeping -1 only for end of stream.
       return (bpos < blen) ? buf[bpos++] & 0xFF : -1;
    }

    /**
     * Read data into an array.
     * @param  buf - the byte array to read data into
     *
     * @return int - number of bytes read
     */
    public int read(byte buf[]) throws IOException {
        // At the end this returns -1 rather than 0, as InputStream requires for a non-empty
        // buffer.
        if (bpos == blen) return -1;
        int read = Math.min(available(), buf.length);
        System.arraycopy(this.buf, this.bpos, buf, 0, read);
        bpos += read;
        return read;
    }

    /**
     * Read data into an array.
     * @param buf - the byte array to read data into
     * @param off - starting offset into the byte array to read data into
     * @param len - maximum length to read
     * @return int - number of bytes read, or -1 at stream end
     */
    public int read(byte buf[], int off, int len) throws IOException {
        if (bpos == blen) return -1;
        // This never copies past blen; fewer than len bytes may be returned.
        int read = Math.min(available(), len);
        System.arraycopy(this.buf, bpos, buf, off, read);
        bpos += read;
        return read;
    }

    /**
     * Skips 'l' number of bytes.
     * @param l - number of bytes to skip
     * @return - number of bytes skipped
     */
    public long skip(long l) throws IOException {
        // This never moves past the end of the data.
        int skip = Math.min(blen - bpos, (int)l);
        bpos += skip;
        return skip;
    }

    /**
     * Number of unread bytes available.
     * @return int - number of available bytes
     */
    public int available() throws IOException {
        return blen - bpos;
    }

    /**
     * Closes the stream. Do not try to use the stream
     * after it it closed.
     */
    public void close() throws IOException {
        // The array is released, so setBytes must be called again before reading.
        buf = null;
    }

    /**
     * Set mark for a character, this is not supported on this stream
     */
    public synchronized void mark() throws IOException { }

    /**
     * Reset the stream, this is not supported on this stream
     */
    public synchronized void reset() throws IOException { }

    /**
     * Are mark() and reset() supported, this is not supported.
     * @return false
     */
    public boolean markSupported() {
        return false;
    }
}
