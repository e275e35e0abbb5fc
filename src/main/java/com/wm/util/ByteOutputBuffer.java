package com.wm.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream that collects what is written to it in memory; the bytes
 * can be taken as an array or written on to another stream.
 */
public class ByteOutputBuffer extends ByteArrayOutputStream
{
    public ByteOutputBuffer()
    {
        super();
    }

    public void writeToStream(OutputStream os) throws IOException
    {
        // Writes everything buffered so far and leaves the buffer as it is, without a reset.
        writeTo(os);
    }
}
