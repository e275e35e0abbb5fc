/*
 * Holds a request body and writes it after its header. With a numeric Content-Length the body is
 * streamed from an InputStream; otherwise all of it is buffered in this ByteOutputBuffer. clen
 * selects the path: -1 means buffered, and writeToStream then sets Content-Length to the buffered
 * size unless Transfer-Encoding is exactly "chunked".
 */
package com.wm.net;

import com.wm.util.ByteOutputBuffer;
import com.wm.util.io.Streams;

import java.io.IOException;
import java.io.InputStream;

public class HttpPostBufferStream extends ByteOutputBuffer 
{
    HttpHeader header;
    InputStream is = null;
    int clen = -1;

    public HttpPostBufferStream(HttpHeader header) 
    {
        this.header = header;
    }

    public HttpPostBufferStream(HttpHeader header, InputStream is)
    throws IOException
    {
        this.header = header;
        Integer iclass;
        String clenstr = null;

        if (is == null)
            header.clearField("Content-Length");
        else
            clenstr = this.header.getFieldValue("Content-Length");

        // A Content-Length that does not parse as an integer leaves clen at -1, so the input is
        // read fully into the buffer instead.
        if (is != null
                && clenstr != null) {
            try {
                iclass = new Integer(clenstr);
                clen = iclass.intValue();
            } catch (Exception e) {
                header.clearField("Content-Type");
                clen = -1;
            }	
        }

        if (clen >= 0)
            this.is = is;
        else
            if (is != null)
                Streams.pipe(is, this);
    }

    public void close() throws IOException
    {
        super.close();
    }
	
    public void writeToStream(HttpOutputStream target) throws IOException
    {
        if (clen < 0) {
        	String schunked = header.getFieldValue("Transfer-Encoding");
        	if (schunked == null || !(schunked.equals("chunked"))) {
				if (header.getFieldValue("Content-Length") == null) {
					header.addField("Content-Length", 
							Integer.toString(this.size()));
				} else {
					header.setField("Content-Length", 
							Integer.toString(this.size()));
				}
        	}
        }
        header.write(target);
        // Streams in 8 KB reads until end of input, so the copy is bounded by EOF and not by clen.
        if (clen >= 0) {
                byte buffer[] = new byte[8192];
                while(true) {
                    int bytesRead = is.read(buffer);
                    if (bytesRead == -1)
                        break;
                    target.write(buffer, 0, bytesRead);
                }
        } else if (size() > 0)
            super.writeToStream(target);
    }
}
