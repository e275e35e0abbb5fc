package com.wm.util.coder;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream writing length-prefixed blocks. Each block is preceded
 * by a two-byte big-endian length; calling finish() writes a zero-length
 * block which marks the end of data on the reading end.
 */

class BlockOutputStream extends OutputStream {

   byte[]				buf;		/* buffered I/O */
   int					written;	/* number of bytes written to buf */
   /**
    * Must fit in two bytes, since writeBuf writes only the low 16 bits of the length.
    */
   int					bsize;		/* maximum size of a block */
   OutputStream			os;			/* raw output stream */

   /**
    * Construct a BlockOutputStream from an OutputStream with the default
    * block size of 4096.
    */
   public BlockOutputStream(OutputStream os) throws IOException {
     this(os,0x1000);
   }

   /**
    * Construct a BlockOutputStream from an OutputStream.
    */
   public BlockOutputStream(OutputStream os, int bsize) throws IOException {
     this.os = os;
     written = 0;
     this.bsize = bsize;
     buf = new byte[bsize];
   }

   /**
    * Sends any buffered bytes as a block; with nothing buffered, that is a zero-length block,
    * which readers take as the end. The underlying stream stays open.
    */
   public void close() throws IOException {
     writeBuf();
   }

   /**
    * With nothing buffered, only flushes os, so no end block is written.
    */
   public void flush() throws IOException {
     if (written > 0)
       writeBuf();
     else
       os.flush();
   }

   /** Write a byte to the buffer. */
   public void write(int ch) throws IOException {
     buf[written++] = (byte)ch;
     if (written >= bsize)
       writeBuf();
   }

   public void write(byte[] b) throws IOException {
     write(b,0,b.length);
   }

   public void write(byte[] b, int off, int len) throws IOException {
     // For example, with bsize 4096, written 4000 and len 200: 96 bytes fill the buffer, a
     // 4096-byte block is sent, and 104 bytes stay buffered.
     while ((written + len) > bsize) {
       int max = bsize - written;
       System.arraycopy(b,off,buf,written,max);
       off += max;
       len -= max;
       written += max;
       writeBuf();
     }
     if (len > 0) {
       System.arraycopy(b,off,buf,written,len);
       written += len;
       if (written >= bsize)
         writeBuf();
     }
   }

   /**
    * Sends pending data, then a zero-length block; the second writeBuf sees written == 0.
    */
   public void finish() throws IOException {
     if (written > 0) {
       writeBuf();
       writeBuf();
     } else {
       writeBuf();
     }
   }

   /** Write a block to the underlying stream. */
   private void writeBuf() throws IOException {
     // Big-endian length; for example, 4096 is written as 0x10 0x00.
     os.write((written>>8)&0xFF);
     os.write((written>>0)&0xFF);
     if (written > 0)
       os.write(buf,0,written);
     written = 0;
     // Flushed per block so the reader can get each block at once.
     os.flush();
   }
}
