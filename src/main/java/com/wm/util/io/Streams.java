package com.wm.util.io;

import com.wm.util.ByteOutputBuffer;
import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Useful Stream manipulation methods.
 */
public final class Streams
{
    /**
     * Bulk read until end of stream.
     *
     * @param is          java.io.InputStream to read.
     * @return byte[] array read from input stream.
     * @exception IOException An I/O error has occurred.
     */
    public static byte[] readFully(InputStream is) throws IOException
    {
        // buffer the input
        BufferedInputStream bi = new BufferedInputStream(is);
        ByteOutputBuffer os = new ByteOutputBuffer();

        int len=0;
        byte tempIn[] = new byte[2048];
        // Loops until read returns -1; an EOFException is treated the same as end of stream.
        while (len != -1)
        {
            try
            {
                len = bi.read(tempIn);
            }
            catch (EOFException e)
            {
                len = -1;
            }

            if (len > 0)
            {
                os.write(tempIn,0,len);
            }
        }
        return os.toByteArray();
    }

    /**
     * Bulk read of a specific number of bytes.
     *
     * @param is        java.io.InputStream to read.
     * @param size      number of bytes to read.
     * @return byte[] array read from input stream.
     * @exception IOException An I/O error has occurred.
     */
    public static byte[] readBytes(InputStream is, long size)
        throws IOException
    {
        ByteOutputBuffer os = new ByteOutputBuffer();

        byte b[] = new byte[1024];
        // Sizes above Integer.MAX_VALUE wrap on the cast, possibly to zero or negative, which
        // reads nothing.
        int total = (int)size;
        int bread;
        while (total > 0)
        {
            try
            {
                // Never asks for more than remaining, so at most size bytes are consumed from the
                // stream.
                bread = is.read(b, 0, Math.min(b.length, total));
            }
            catch (EOFException e)
            {
                bread = -1;
            }

            // Early end of stream returns the shorter array read so far instead of failing.
            if (bread == -1)
                break;
            else if (bread > 0)
            {
                os.write(b, 0, bread);
                total -= bread;
            }
        }
        return os.toByteArray();
    }


    /**
     * Pipe bytes from input stream to output stream until end of stream.
     * A flush will be called on the output stream after each write.
     * Default buffer size will be used.
     *
     * @param is InputStream to read from.
     * @param os OutputStream to write to.
     * @exception IOException Exception on read/write.
     */
    public static void pipe(InputStream is, OutputStream os)
        throws IOException
    {
        // Max 0 means no limit; each chunk is flushed.
        pipe(is, os, 2048, 0, true);
    }

    /**
     * Pipe bytes from input stream to output stream until more than the
     * specified number of bytes have been written, or until end of stream.
     *
     * @param is        InputStream to read from.
     * @param os        OutputStream to write to.
     * @param bsize     Buffer size (not used, a fixed buffer is used).
     * @param max       Number of bytes after which to stop, use 0 for no maximum.
     * @param flush     If true, the <code>os</code> will be flushed with
     *                  each write.
     *
     * @exception IOException Exception on read/write.
     */
    public static void pipe(InputStream is, OutputStream os, int bsize,
                            int max, boolean flush)
        throws IOException
    {
        // no need for buffered input
        int tot=0;
        int len=0;
        // Fixed 2048-byte buffer; bsize is ignored.
        byte tempIn[] = new byte[2048];
        while (len != -1)
        {
            try
            {
                len = is.read(tempIn);
            }
            catch (EOFException e)
            {
                len = -1;
            }

            if (len > 0)
            {
                tot += len;
                os.write(tempIn, 0, len);
                if (flush) os.flush();
                // The check runs after a write, so up to one buffer past max may be written: max
                // 100 can emit 2048 bytes.
                if (max>0 && tot>max)
                {
                    break;
                }
            }
        }
    }

    /**
     * Reads one line of bytes, ended by LF or CRLF, and returns it as
     * ISO-8859-1 text without the line end. At end of stream the text read so
     * far is returned, the empty string when there was none.
     */
    public static String readLine(InputStream is) throws IOException
    {
        StringBuffer sb = new StringBuffer();
        int c;
        while ((c = is.read()) != -1 && c != '\n')
            sb.append((char) c);
        int len = sb.length();
        if (c == '\n' && len > 0 && sb.charAt(len - 1) == '\r')
            sb.setLength(len - 1);
        return sb.toString();
    }
}
