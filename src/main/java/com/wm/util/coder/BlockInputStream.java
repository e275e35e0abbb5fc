/*
 * Reads a stream framed as blocks, each a two-byte big-endian length followed by that many bytes,
 * where a zero length marks the end of data. fill() loads one whole block into buf and sets pos
 * back to zero; the read and skip methods serve bytes from buf and call fill() when the current
 * block runs out. Once the zero-length block is read, done is set, fill() returns false and later
 * reads return -1.
 */
package com.wm.util.coder;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/** An input stream reading length-prefixed blocks. */
class BlockInputStream extends InputStream {

   byte[]				buf;		/* buffered I/O */
   int					pos;		/* pointer in input buffer */
   int					buflen;		/* length of data in buf */
   InputStream			is;			/* raw input stream */
   boolean 				done;

   /** Construct from an InputStream. */
   public BlockInputStream(InputStream is) throws IOException {
     this.is = is;
     done = false;
     // The first block is read at once, so construction blocks until its header and bytes arrive.
     fill();
   }

   public int available() throws IOException {
     // Counts only the bytes left in the current block, not those in later blocks.
     return buflen - pos;
   }

   public void close() throws IOException {
   }

   public synchronized void mark(int i) {}

   public synchronized void reset() { }

   public boolean markSupported() { return false; }

   /** Read a byte from input. */
   public int read() throws IOException {
     if (done)
       return -1;
     if (pos < buflen)
       return buf[pos++]&0xFF;
     return fill() ? buf[pos++]&0xFF : -1;
   }

   public int read(byte[] b) throws IOException {
     return read(b,0,b.length);
   }

   public int read(byte[] b, int off, int len) throws IOException {
     if (done)
       return -1;
     int olen = len;
     // Copies what is left, then refills. With buflen 10, pos 6 and len 7: 4 bytes are copied, len
     // becomes 3, then 3 bytes come from the next block. If the end marker comes first, the bytes
     // copied so far are returned.
     while (len > buflen-pos) {
       int avail = buflen - pos;
       System.arraycopy(buf,pos,b,off,avail);
       len -= avail;
       off += avail;
       if (!fill())
         return olen - len;
     }
     if (len > 0) {
       System.arraycopy(buf,pos,b,off,len);
       pos += len;
     }
     return olen;
   }

   public int skip(int len) throws IOException {
     if ((pos >= buflen) && !fill())
       return 0;
     if (pos < buflen) {
       int min = Math.min(buflen-pos,len);
       pos += min;
       return min;
     }
     return 0;
   }

   /**
    * Reads up to and including the end marker, so the next data on the raw stream starts after
    * this framed section.
    */
   public void finish() throws IOException {
     while (!done)
       log(" flushread: "+read());
   }

   /** Read a new block of input from the underlying stream. */
   private boolean fill() throws IOException {
     if (done)
       return false;

     // two-byte big-endian block length; zero marks the end
     int len = (is.read()&0xFF)<<8;
     len |= (is.read()&0xFF)<<0;
     // The buffer is kept when the new block fits and only grows, so buflen, not buf.length,
     // bounds the valid data.
     if (buf == null || (len > buf.length))
       buf = new byte[len];
     if (len == 0) {
       done = true;
       buflen = 0;
       pos = 0;
       return false;
     }
     buflen = len;
     while (len > 0) {
       int n = is.read(buf,buflen-len,len);
       if (n < 0)
         throw new EOFException();
       len -= n;
     }

     pos = 0;
     return true;
   }

   void log(String msg) {
   }

}
