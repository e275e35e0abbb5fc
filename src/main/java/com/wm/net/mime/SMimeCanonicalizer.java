/*
 * Supplies the S/MIME library with streams that normalise line breaks in message parts. The output
 * wrapper turns bare CR and bare LF into CRLF as bytes are written, carrying lastByte and skipLf
 * across writes so a CRLF split between two writes is not doubled. The input wrapper reads a part
 * line by line up to its closing boundary and rebuilds it in a buffer, choosing for each break
 * either CRLF or the source's own delimiter.
 */
package com.wm.net.mime;

import iaik.security.smime.Canonicalizer;
import iaik.utils.LineInputStream;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SMimeCanonicalizer
  implements Canonicalizer
{

  class CanonicalizeOutputStream extends FilterOutputStream
  {

    /**
     * Bytes are copied in runs from start up to the current position, with CR inserted before a
     * bare LF and LF after a bare CR; for example "a\rb" is written as "a", CR, LF, then the final
     * run "b".
     */
    public void write(byte buf[], int off, int len)
      throws IOException
    {
        int start = 0;
        for (int pos = 0; pos < len; pos++)
        {
            byte current;
            switch (current = buf[off + pos])
            {
            case 10: // '\n'
                // A LF opening this buffer after one that ended in CR is already covered by the
                // CRLF written then, so it is skipped.
                if (pos == 0 && lastByte == 10 && skipLf)
                {
                    start++;
                    skipLf = false;
                    break;
                }
                skipLf = false;
                if (pos > 0)
                    lastByte = buf[(off + pos) - 1];
                if (lastByte != 13)
                {
                    out.write(buf, off + start, pos - start);
                    out.write(13);
                    start = pos;
                    break;
                }
                break;

            case 13: // '\r'
                int skip = 0;
                skipLf = false;
                out.write(buf, off + start, pos - start);
                out.write(13);
                lastByte = 10;
                if (++pos < len)
                {
                    current = buf[off + pos];
                    if (current != 10)
                    {
                        out.write(10);
                        // Stepping back lets the loop examine the byte after the CR normally,
                        // while skip moves the run start past the CR.
                        pos--;
                        skip = 1;
                    }
                } else
                {
                    // A CR ending the buffer gets its LF now; skipLf marks that a LF starting the
                    // next write is dropped.
                    out.write(10);
                    skipLf = true;
                }
                start = pos + skip;
                break;
            }
        }

        out.write(buf, off + start, len - start);
        if (!skipLf && len > 0)
            lastByte = buf[(off + len) - 1];
    }

    public void write(int c)
      throws IOException
    {
        // A LF right after an expanded CR is dropped; after any byte other than CR it is written
        // as CRLF.
        if (c == 10)
        {
            if (skipLf)
            {
                skipLf = false;
            } else
            {
                if (lastByte != 13)
                {
                    out.write(13);
                    out.write(c);
                    lastByte = c;
                    return;
                }
            }
        } else
        {
            skipLf = false;
            out.write(c);
            if (c == 13)
            {
                out.write(10);
                skipLf = true;
                lastByte = 10;
            } else
            {
                lastByte = c;
            }
        }
    }

    private boolean skipLf;
    private int lastByte;

    CanonicalizeOutputStream(OutputStream output)
    {
      super(output);
      skipLf = false;
    }
  }

  class CanonicalizeInputStream extends FilterInputStream
  {

/**
 * The block read returns 0 when the fetched line adds no bytes, such as an empty first line, so
 * this loops.
 */
public int read() throws IOException {
        byte one[] = new byte[1];
        int n;
        while ((n = read(one, 0, 1)) == 0)
            ;
        return n == -1 ? -1 : one[0] & 0xff;
    }

public int read(byte dest[], int off, int len) throws IOException {
		try {
	        if (available <= 0) {
	            if (endOfPart) {
	                return -1;
	            }
	            String line = ((SMimeLineInputStream)in).readLine();
	            // The end of the source or a line equal to the closing boundary ends the part;
	            // that line is not returned and later calls return -1.
	            if (line == null || line.equals(endMarker)) {
	                endOfPart = true;
	                inHeaders = false;
	                forceCrlf = true;
	                return -1;
	            }
	            if (boundary != null && !inHeaders && line.startsWith(boundary))
	                forceCrlf = true;
	            String lowerLine = line.toLowerCase();
	            if (lowerLine.indexOf("boundary=") != -1)
	                boundary = parseBoundary(line);
	            else
	                inHeaders = true;
	            // Each break is written before the next line rather than after its own, so the
	            // last line before the closing boundary has none.
	            if (!firstLine)
	                appendBuffer(lineDelimiter);
	            firstLine = false;
	            appendBuffer(((LineInputStream)in).getBuffer());
	            // The break following this line is CRLF if forceCrlf held when the line was read,
	            // otherwise the source's delimiter.
	            if (forceCrlf)
	                lineDelimiter = crlf;
	            else
	                lineDelimiter = ((LineInputStream)in).getLineDelimiter();
	            // An empty line while inHeaders clears both flags, so later breaks keep the
	            // source's delimiters until forceCrlf is set again.
	            if (inHeaders && line.length() == 0) {
	                inHeaders = false;
	                forceCrlf = false;
	            }
	        }
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}

        int count = available <= len ? available : len;
        System.arraycopy(buffer, bufferPos, dest, off, count);
        available -= count;
        bufferPos += count;
        return count;
    }

    /**
     * Everything after "boundary=" up to the next ';' is taken, and surrounding quotes are removed when present. For
     * example, boundary="abc" gives "--abc".
     */
    private String parseBoundary(String line)
    {
        int start = line.toLowerCase().indexOf("boundary=") + 9;
        String value = line.substring(start);
        int semi = value.indexOf(';');
        if (semi != -1)
            value = value.substring(0, semi);
        value = value.trim();
        if (value.startsWith("\"") && value.endsWith("\""))
            return "--" + value.substring(1, value.length() - 1);
        else
            return "--" + value;
    }

    private void appendBuffer(byte data[])
    {
        if (available == 0)
            bufferPos = 0;
        int length = data.length;
        if (bufferPos + available + length > buffer.length)
        {
            // Live bytes keep their offset; for example a 1024-byte buffer holding 20 bytes at
            // 1000 grows to 2068 bytes for a 10-byte line.
            byte grown[] = new byte[(buffer.length + length) * 2];
            System.arraycopy(buffer, bufferPos, grown, bufferPos, available);
            buffer = grown;
        }
        int end = bufferPos + available;
        System.arraycopy(data, 0, buffer, end, length);
        available += length;
    }

    private final byte crlf[] = {
        13, 10
    };
    private int available;
    private int bufferPos;
    private byte buffer[];
    private boolean firstLine = true;
    private boolean inHeaders;
    private boolean forceCrlf;
    private byte lineDelimiter[];
    private boolean endOfPart;
    private String boundary;
    private String endMarker;

    public CanonicalizeInputStream(LineInputStream lineIn, String partBoundary)
    {
      super(lineIn);
      inHeaders = false;
      forceCrlf = true;
      buffer = new byte[1024];
      lineDelimiter = crlf;
      endMarker = "--" + partBoundary;
    }
  }


public OutputStream canonicalizeOutputStream(OutputStream output, String contentType, String transferEncoding)
{
    // Any transfer encoding containing "binary" gets the stream back unchanged, leaving its line
    // breaks as written.
    if (transferEncoding != null && transferEncoding.indexOf("binary") != -1)
        return output;
    else
        return new CanonicalizeOutputStream(output);
}

public InputStream canonicalizeInputStream(LineInputStream lineIn, String partBoundary)
{
    // The read method casts its source to SMimeLineInputStream, so the line stream is wrapped here
    // first.
    return new CanonicalizeInputStream(new SMimeLineInputStream(lineIn), partBoundary);
}


}
