package com.wm.net.mime;

import com.wm.net.mime.resources.MimeExceptionBundle;

import iaik.utils.LineInputStream;
import iaik.utils.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

//-----------------------------------------------------------------------------

/**
 *  The InputStream for reading lines of MIME encoded data in S/MIME message parts,
 *  recognizing CR, LF and CRLF as line delimiters.
 */
//-----------------------------------------------------------------------------

public class SMimeLineInputStream extends LineInputStream {
        /**
         * read the next line of data from this input stream. The line
         * delimiter is not included.
         *
         *@return the next line or null, when the end of the stream is reached
         */
        public String readLine () throws IOException {
        	// lineLength is kept for getBuffer and is -1 once the stream has ended.
        	lineLength = readLineBytes();
        	return lineLength == -1 ? null : Util.toASCIIString (buffer, 0, lineLength);
        }
    	
    private byte lineDelimiter[];
    int lineLength;
   
    @Override
	public byte[] getLineDelimiter() {
		return lineDelimiter;
    }
    
    /**
     * Lines end at CR, LF or CRLF. For a lone CR, the byte after it is pushed back. Replacing in
     * with a PushbackInputStream means later reads through this filter see that byte. An empty
     * line returns 0.
     */
    private int readLineBytes () throws IOException {
        int  num = 0;

        while (true) {
            int readSt = read ();
            if (readSt == -1) {
                // -1 is returned only when no byte was read. A last line without a delimiter is
                // still returned, and lineDelimiter keeps the previous line's value.
                num = (num > 0) ? num : -1;
                break;
            }
            if (readSt =='\r') {
            	// we read a LF char, too ?
            	readSt = read();
                if (readSt != '\n' && readSt != -1)
                {
                	if (!(in instanceof PushbackInputStream))
                			in = new PushbackInputStream(in);
                	// push back the char read
                	((PushbackInputStream)in).unread (readSt);
                	lineDelimiter = new byte[] {'\r'};
                }
                else
            		lineDelimiter = new byte[] { '\r', '\n' };
                break;
            }
            
            if (readSt == '\n') 
            {
        		lineDelimiter = new byte[] { '\n' };
            	break;
            }
            
            buffer[num] = (byte) readSt;
            ++num;
            // The buffer doubles while its length is at most MAX_BUFFER_SIZE, then grows by
            // MAX_BUFFER_SIZE. For example, 1 MiB becomes 2 MiB, then 3 MiB.
            if (num == buffer.length) {
                byte[] bufback = new byte [buffer.length];
                System.arraycopy (buffer, 0, bufback, 0, num);

                // will the buffer grow too large ?
                byte[] newBuf;
                if (buffer.length <= MAX_BUFFER_SIZE)
                    // no, then double the size
                    newBuf = new byte[buffer.length * GROWTH_FACTOR];
                else
                    // yes, then increase only by a fixed amount
                    newBuf = new byte[buffer.length + MAX_BUFFER_SIZE];

                System.arraycopy(bufback,0,newBuf,0,num);
                buffer = newBuf;

            }
        }
        return num;
    }

	/** read-only access to this InputStream's buffer
	    @return a newly allocated byte array containing the data of the
	    current line
	*/
	@Override
	public byte[] getBuffer () throws IOException {
		// Calling this after the end of the stream throws IOException.
		if (lineLength < 0) {
            MimeDataException me = new MimeDataException(MimeExceptionBundle.class,
            						MimeExceptionBundle.NO_DATA_BUFFER,"");
            throw new IOException(me.getMessage());		
		}

		// Returns a copy of the current line without its delimiter.
		byte[] line	= new byte[lineLength];
		System.arraycopy (buffer, 0, line, 0, lineLength);

		return line;
	}

   	public void clearBuffer()
	{
		// Only buffers larger than 4096 bytes are dropped.
		if (buffer !=null && buffer.length >4096)
			buffer = null;
	}

    /** The maximum allowed size for the internal buffer.
     */
    int MAX_BUFFER_SIZE = 1024 * 1024; // 1 Mb

    /** The growth factor for the internal buffer.
     */
    int GROWTH_FACTOR = 2;

    // constructors -------------------------------------------------------------

    /** Create a new SMimeLineInputStream from the provided InputStream
     */
    public SMimeLineInputStream (InputStream inputstream) {
        super (inputstream);
    }
}
