/*
 * Frames a byte stream as one HTTP message. The first body write or flush emits the start line and
 * header fields from the HttpHeader. Body bytes then pass through a BufferedOutputStream, or
 * through the inner ChunkedOutputStream when the header is chunked. headerWritten gates this:
 * writeHeader sets it, and close or setHeader clears it so the next message on the same underlying
 * stream gets a new header.
 */
package com.wm.net;

import com.wm.net.resources.NetExceptionBundle;
import com.wm.util.EncUtil;
import com.wm.util.JournalLogger;
import com.wm.util.Strings;

import java.io.BufferedOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;

/**
 * 
 * HttpOutputStream writes an HTTP header (the request or status line and
 * the header fields) followed by the body.  The header is written on demand
 * before the first body bytes if it has not been written yet, and a
 * ChunkedOutputStream is set up for the body when the header asks for
 * chunked transfer encoding.
 * 
 * The HttpHeader set on the HttpOutputStream is used for the start line and
 * the attribute names and values.
 */

public class HttpOutputStream extends OutputStream {

    protected HttpHeader header;
    protected boolean headerWritten;  // If false we have to send the header
    protected OutputStream out;
    /**
     * The constructor replaces this initial value with HttpHeader.HTTP_CHUNK_SIZE. setChunkSize
     * only affects ChunkedOutputStream instances that later writeHeader calls create.
     */
    protected int chunkSize = 8192;

    public HttpOutputStream(OutputStream out, HttpHeader header) 
    {
    	this.chunkSize = HttpHeader.HTTP_CHUNK_SIZE;
        this.out = new BufferedOutputStream(out);
        this.header = header;
        this.headerWritten = false;
    }

    /**
     * Ends the current message, not the connection. A chunked body gets its terminator and out
     * drops back to the buffered stream. That stream is flushed but not closed, and headerWritten
     * is reset so the next write sends a header again.
     */
    public void close() throws IOException
    {
        if (out instanceof ChunkedOutputStream) {
            out.close();
            out = ((ChunkedOutputStream) out).getStream();
        }
        out.flush();
    	headerWritten = false;
    }
	
    public void flush() throws IOException {
    	this.checkState(true);
    	// A flush ends a chunked body, as the request is sent before its reply is read; a later
    	// close then writes no second terminator.
        if (out instanceof ChunkedOutputStream) {
            out.close();
            out = ((ChunkedOutputStream) out).getStream();
        }
        out.flush();
    }
	
    public void write(byte[] b, int off, int len) throws IOException {
    	this.checkState(true);
        out.write(b, off, len);
    }
	
    public void write(byte[] b) throws IOException {
    	this.checkState(true);
        out.write(b);
    }
	
    public void write(int b) throws IOException {
    	this.checkState(true);
        out.write(b);
    }

    public void setHeader(HttpHeader header) {
        this.header = header;
        headerWritten = false;
    }
	
    public void writeHeader() throws IOException
    {
    	this.writeHeader(false);
    }

    /**
     * flushHeader pushes the header bytes through the BufferedOutputStream at once instead of
     * waiting for body data or a flush.
     */
    public void writeHeader(boolean flushHeader) throws IOException
    {
        String headLine = null;

        if (headerWritten)
            return;

	
        // For a request with a URL object, the target form depends on proxy use, request type and
        // protocol.
        if (header.hdrType == 1 && header.url != null) {
            if (header.usingProxy) {
                // Proxied requests replace a host of "localhost" with this machine's address in
                // the start line.
                String localAddress = InetAddress.getLocalHost().getHostAddress();
                // Request type 4 sends host:connectPort instead of a path, e.g. the method,
                // "myhost:8443", then the version.
                if (header.requestType == 4) {
                    String host = header.url.getHost();
                    if( host.equalsIgnoreCase("localhost") ) {
                        host = localAddress;
                    }
                    headLine = HttpHeader.reqStrType[header.requestType] +
                        " " +host + ":" + header.connectPort +
                        " " + header.httpVer;
                } else if (!header.url.getProtocol().equals("http")) {
                    // A proxied request for a non-http protocol sends only the path and query from
                    // URL.getFile, or "/" when that is empty.
                    String filename = header.url.getFile();
                    if (filename == null
                            || filename.length() == 0)
                        filename = "/";
                    headLine = HttpHeader.reqStrType[header.requestType] +
                        " " + filename + " " + header.httpVer;
                } else {
                    String urlString = header.url.toString();
                    String host = header.url.getHost();
                    if( host.equalsIgnoreCase("localhost") ) {
                        urlString = urlString.replaceFirst(host,
                                localAddress);
                    }
                    String filename = header.url.getFile();
                    if ((filename == null
                                || filename.length() == 0) &&
                            header.url.getRef() == null) {
                        urlString = urlString.concat("/");
                    }
                    headLine = HttpHeader.reqStrType[header.requestType] +
                        " " + urlString + " " + header.httpVer;
                }
            } else {
                String filename = header.url.getFile();
                if (filename == null || filename.length() == 0) {
                    filename = "/";
                }
                headLine = Strings.cat(HttpHeader.reqStrType[header.requestType],
                        " ", filename, " ", header.httpVer);
            }
        } else if (header.hdrType == 1 &&
                header.getRequestUrl() != null) {
            // A header that holds a request URL string but no URL object echoes that string
            // unchanged.
            headLine = Strings.cat(HttpHeader.reqStrType[header.requestType],
                    " ", header.getRequestUrl(), " ", header.httpVer);
        } else {
            // Any other header is a response: the version and status code, plus the reason phrase
            // when present, e.g. "HTTP/1.1 404 Not Found".
            if (header.statMessage == null)
                headLine = Strings.cat(header.httpVer, " ", 
                        Integer.toString(header.stat));
            else
                headLine = Strings.cat(header.httpVer, " ", 
                        Integer.toString(header.stat), " ", header.statMessage);
        }

        // The start line is encoded as UTF-8, while field names and values go through
        // Strings.writeLow.
        out.write(headLine.getBytes("UTF8"));
        out.write(HttpHeader.EOL);
        if (JournalLogger.isLogEnabledDebugPlus(3, 2, JournalLogger.FAC_HTTPHDR)) {
            JournalLogger.logDebugPlus(3, 2, JournalLogger.FAC_HTTPHDR, "--> " + headLine);
        }

        // Fields are written in attrs order, one "name: value" line each, so duplicate names are
        // all sent.
        int aSize = header.attrs.size();
        for (int i = 0; i < aSize; i++) {
            HttpHeader.header cur = (HttpHeader.header) header.attrs.elementAt(i);
            Strings.writeLow(out, cur.attr);
            out.write(':');
            out.write(' ');
            Strings.writeLow(out, cur.val);
            out.write(HttpHeader.EOL);
            if (JournalLogger.isLogEnabledDebugPlus(3, 2, JournalLogger.FAC_HTTPHDR)) {
                JournalLogger.logDebugPlus(3, 2, JournalLogger.FAC_HTTPHDR, "--> " + cur.attr + ": " + cur.val);
            }
        }
        out.write(HttpHeader.EOL);
        if (flushHeader)
            out.flush();
        headerWritten = true;
        
        // The wrapper is installed only after the header bytes went to the plain buffer, so only
        // body bytes are chunk-framed; close or flush later unwrap it.
        if (this.header.isChunked()) {
            out = new ChunkedOutputStream(out, chunkSize);
        }
        
    }

    public void setChunkSize(int size) {
        chunkSize = size;
    }
    
    /**
     * With true, a missing header is written on demand when canWriteHeader allows it; otherwise
     * HTTP_HEADER_NOT_WRITTEN is thrown. With false, it throws HTTP_HEADER_WRITTEN if the header
     * is already out.
     */
    private void checkState(boolean mustHaveWrittenHdr) throws IOException {
        if (mustHaveWrittenHdr && !headerWritten) {
            if (!this.canWriteHeader()) {
                throw new NetException(NetExceptionBundle.class, NetExceptionBundle.HTTP_HEADER_NOT_WRITTEN, "");
            }
        }
        if (!mustHaveWrittenHdr && this.headerWritten) {
            throw new NetException(NetExceptionBundle.class, NetExceptionBundle.HTTP_HEADER_WRITTEN, "");
        }
    }
    
    /**
     * Writes the header only when the body is framed (chunked, compared case-insensitively, or a
     * non-empty Content-Length) or a proxy is used. Otherwise it returns false without writing,
     * and checkState throws.
     */
    private boolean canWriteHeader() throws IOException {
        boolean rc = false;
        String chunked = header.getFieldValue("Transfer-Encoding");
        String contentLen = header.getFieldValue("Content-Length");
        boolean usingProxy = header.getUsingProxy();
        if ((chunked != null && chunked.equalsIgnoreCase("chunked")) || 
                (contentLen != null && contentLen.length() > 0) || usingProxy) {
            this.writeHeader();
            rc = true;
        } 
        return rc;
    }

    /**
     * Buffers body bytes in a fixed array of chunkSize and sends each full buffer as one chunk: a
     * hex size line, EOL, the data, then EOL.
     */
    class ChunkedOutputStream extends FilterOutputStream {
        private int chunkSize = 0;
        private byte[] chunk;
        private int currentByte = 0;
        
        public ChunkedOutputStream(OutputStream out, int size) {
            super(out);
            this.chunkSize = size;
            this.chunk = new byte[this.chunkSize];
            this.currentByte = 0;
        }
        
        OutputStream getStream() {
            return this.out;
        }
        
        public void close() throws IOException {
            // Closing sends any buffered data, then ends the chunked body with a zero-length
            // chunk and the final EOL.
            if (this.currentByte > 0) {
                this.writeChunkSegment(this.chunk, this.currentByte);
                this.currentByte = 0;
            }
            // write a 0-length segment
            this.writeChunkSegment(this.chunk, 0);
            // finally write the EOL
            out.write(HttpHeader.EOL);
            out.flush();
        }
        
        public void flush() throws IOException  {
            // A flush sends any buffered data as one chunk; the body is only ended by close.
            if (this.currentByte > 0) {
                this.writeChunkSegment(this.chunk, this.currentByte);
                this.currentByte = 0;
            }
            out.flush();
        }
        
        public void write(byte buff[], int off, int length)  throws IOException  {
            this.writeChunk(buff, off, length);
        }
        
        public void write(byte[] b) throws IOException {
            this.writeChunk(b);
        }

        public void write(int value) throws IOException {
            byte[] buff = new byte[1];
            buff[0] = (byte) value;
            this.writeChunk(buff);
        }

        private void writeChunk(byte buff[]) throws IOException {
            this.writeChunk(buff, 0, buff.length);
        }
        
        /**
         * Copies byte by byte and sends the buffer only when it is full and another byte arrives,
         * so a full buffer is held until the next write, flush or close. E.g. with chunkSize 4,
         * writing 10 bytes sends two 4-byte chunks and leaves 2 bytes buffered.
         */
        private void writeChunk(byte buff[], int off, int len) throws IOException {
            int offset = off;
            for (int remaining = len; remaining > 0; remaining--) {
                if (this.currentByte >= this.chunk.length) {
                    this.writeChunkSegment(this.chunk, this.chunk.length);
                    this.currentByte = 0;
                }
                this.chunk[this.currentByte++] = buff[offset++];
            }
            
        }

        private void writeChunkSegment(byte[] data, int len) throws IOException {
            // The size line is lowercase hex followed by "; ", e.g. 8192 bytes gives "2000; ".
            String chunkLen = Integer.toHexString(len) + "; ";
            out.write(EncUtil.getBytes(1, chunkLen));
            out.write(HttpHeader.EOL);
            // The zero-length terminator has only its size line; the trailing EOL comes from
            // close.
            if (len > 0) {
                out.write(data, 0, len);
                out.write(HttpHeader.EOL);
            }
        }
    }
}
