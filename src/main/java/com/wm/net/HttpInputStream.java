package com.wm.net;

import com.wm.net.resources.HttpFormatExceptionBundle;
import com.wm.net.resources.NetExceptionBundle;
import com.wm.util.JournalLogger;
import com.wm.util.io.Streams;

import java.io.InputStream;

/**
 * Reads an HTTP request line or status line and its header fields into an HttpHeader, then serves
 * the body, wrapped as chunked or length-bounded as the header requires. readHeader must succeed
 * before any read method unless ignoreReadHeaderCheck is set.
 */
public
class HttpInputStream extends java.io.InputStream implements Disconnectable
{
	protected HttpHeader        header;
	protected java.io.InputStream   in;
	protected boolean           headerRead;

	/** normally readHeader() must be called before the read methods.
	 * setting this flag to true will make the read methods callable
	 * without readHeader()
	 */
	protected boolean ignoreReadHeaderCheck = false;


  HttpURLConnection urlConnection = null;
  boolean responseValid = true;

	public HttpInputStream(java.io.InputStream in, HttpHeader H) {
		// Buffered so that readStatus can mark and reset.
		this.in          = new java.io.BufferedInputStream(in);
		this.header      = H;
		this.headerRead  = false;
	}

  public HttpInputStream(java.io.InputStream in, HttpHeader H, HttpURLConnection conn) {
	  this(in, H);
    this.urlConnection = conn;
  }

	

	//---------------------------------------------------------------
	// Public interface
	//---------------------------------------------------------------

	/**
	 * @exception java.io.IOException with an underlying IO error occurs
	 * @see java.io.InputStream#available
	 */
	public int available() throws java.io.IOException {
		checkState(true);
		return in.available();
	}

	/**
	* Closes this input stream, performs necessary cleanups,
	* and resets the flags for reuse.
	*
	* @see java.io.InputStream#close
	*/
	public void close() throws java.io.IOException {
    // close releases the connection and drops the body wrapper but leaves the underlying stream
    // open. disconnect also disconnects or closes that stream.
    if (urlConnection!=null) {
      urlConnection.disconnect();
    }
		resetStream();
		headerRead = false;
	}

	/**
	 * Disconnect nondestructively. Done by calling disconnect on the underlying stream, after
	 * resetting, and leaving the HttpInputStream in a reusable state.
	 *
	 * @exception java.io.IOException failed to disconnect the underlying stream
	 */
	public void disconnect() throws java.io.IOException
	{
		if (urlConnection!=null)
		{
			urlConnection.disconnect();
		}
		resetStream();
		headerRead = false;
		if (in instanceof Disconnectable)
		{
			Disconnectable dc = (Disconnectable)in;
			dc.disconnect();
		}
		else
		{
			in.close();
		}
	}

	/**
	 * resets the input stream to the way it was right after giving it
	 * an <code>HttpHeader</code> object.<br>
	 * This does not "undo" header reading, instead this brings the
	 * input stream back to the state where readHeader() can be called.<br>
	 * This call is not usually necessary, but is provided for stream reuse purposes.<p>
	 * <b>streams must be reset in order to re-read header data.</b>.
	 *
	 * @see #setHeader
	 */
	public void resetStreams() throws java.io.IOException {
		resetStream();
		headerRead = false;
	}

	/**
	 * @see java.io.InputStream#mark
	 */
	public synchronized void mark(int readLimit) {
		in.mark(readLimit);
	}

	/**
	 * @exception java.io.IOException with an underlying IO error occurs
	 * @exception NetException the stream is read before readHeader() was called
	 * @see java.io.InputStream#read()
	 */
	public int read() throws java.io.IOException {
		checkState(true);
		return in.read();
	}

	/**
	 * @param b the array into where to read the data
	 * @exception NetException the stream is read before readHeader() was called
	 * @exception java.io.IOException with an underlying IO error occurs
	 * @see java.io.InputStream#read(byte[])
	 */
	public int read(byte b[]) throws java.io.IOException {
		checkState(true);
		return read(b, 0, b.length);
	}

	/**
	 * @param b the array into where to read the data
	 * @param offset the offset into the array
	 * @param len how much data to try and read
	 * @exception NetException the stream is read before readHeader() was called
	 * @exception java.io.IOException with an underlying IO error occurs
	 * @see java.io.InputStream#read(byte[], int, int)
	 */
	public int read(byte b[], int offset, int len) throws java.io.IOException {
		checkState(true);
		return in.read(b, offset, len);
	}

	/**
	 * @param n the number of bytes to skip
	 * @exception NetException the stream is read before readHeader() was called
	 * @exception java.io.IOException with an underlying IO error occurs
	 * @see java.io.InputStream#skip
	 */
	public synchronized long skip(long n) throws java.io.IOException {
		checkState(true);
		return in.skip(n);
	}

	/**
	 * check if there is any more data left for reading.
	 * @return true if there is more data on this input stream, false otherwise
	 * @exception NetException the stream is read before readHeader() was called
	 * @exception java.io.IOException with an underlying IO error occurs
	 * @see java.io.InputStream#available
	 */
	public boolean hasMoreData() throws java.io.IOException {
		checkState(true);
		// Only a bounded body can report remaining data; chunked and unbounded streams always
		// return false.
		if (in instanceof BoundedInputStream)
			return ((BoundedInputStream)in).hasMoreData();
		return false;
	}

	/**
	 * changes the <code>HttpHeader</code> object associated with this stream.
	 *
	 * @param H an HTTP header
	 * @see #resetStreams
	 */
	public void setHeader(HttpHeader H) {
		header    = H;
		headerRead = false;

		resetStream();
	}

	//---------------------------------------------------------------
	// Protected interface
	//---------------------------------------------------------------

	/**
	 *
	 * read Http headers into HttpHeader block.
	 * this method validates the header client-side, and
	 * checks for HTTP version 1.1 protocol.
	 *
	 * you must call this method before calling this stream's
	 * <code>read</code> methods.
	 *
	 * @exception NetException the header has already been read
	 * @exception java.io.IOException with an underlying IO error occurs
	 */
   public void readHeader()  throws java.io.IOException {
	  // Fails if the header was already read. resetStreams or setHeader must be called before
	  // reading it again.
	  checkState(false);

	  // 1 = request header, 2 = status header
	  switch (header.hdrType) {
		case 1:
			readRequest();
			break;
	  case 2:
			readStatus();
			break;
	  }

	  // HTTP/0.9 messages carry no header lines, so none are read.
	  if (!header.httpVer.equals("HTTP/0.9")) {
	  	readAttributes();
	  }

	  // These checks apply only to HTTP/1.1 requests. A missing Host gives 400, a
	  // Transfer-Encoding other than chunked gives 501, and an Expect other than 100-continue
	  // gives 417.
	  if ((header.hdrType == 1)
		  	&&header.httpVer.equals("HTTP/1.1")) {

		  if (header.getFieldValue("Host")==null) {
			  throw new HttpFormatException(HttpFormatExceptionBundle.class,
			  HttpFormatExceptionBundle.HTTP_BAD_REQUEST,
			  "", 400);
		  }

         String TEChunked = header.getFieldValue("Transfer-Encoding");
	  	if (TEChunked!=null) {
	  		if (!TEChunked.equalsIgnoreCase("chunked"))  {
				throw new HttpFormatException(HttpFormatExceptionBundle.class,
				HttpFormatExceptionBundle.HTTP_NOT_IMPLEMENTED,
				"", 501);
			}
		  	else
			  	header.chunked = true;
	  	}

	  	String expect = header.getFieldValue("Expect");
	  	if (expect!=null) {
	  		if (!expect.equalsIgnoreCase("100-continue"))  {
				throw new HttpFormatException(HttpFormatExceptionBundle.class,
				HttpFormatExceptionBundle.HTTP_NOT_EXPECTED,
				"", 417);
			}
		  	else
			  	header.expectContinue = true;
		  }

	 }

	  String contentLength = header.getFieldValue("Content-Length");
	  // Content-Length is honoured only when the body is not chunked, so at most one wrapper ever
	  // sits over in, and resetStream unwraps a single layer. A value such as " 42 " is trimmed to
	  // 42. A negative or non-numeric value leaves the stream unbounded, with bounded set to
	  // false.
	  if (!header.chunked
			  && contentLength!=null  && contentLength.length()>0) {

		  int len = -1;
		  try {
			  len = Integer.parseInt(contentLength.trim());
			  if (len < 0)
				  throw new NumberFormatException(contentLength);
			  header.bounded = true;
			  in = new BoundedInputStream(in, len);
		  }
		  catch (Exception e) {
			  header.bounded = false;
		  }
	  }

	  if (header.chunked)
		  in = new ChunkedInputStream(in);

	  // Set last, so a failure above leaves the header unread and the read methods keep refusing.
	  headerRead = true;
  }

	public void setIgnoreHeaderReadCheck(boolean flag)
	{
		this.ignoreReadHeaderCheck = flag;
	}

    public boolean isResponseValid() {
        return this.responseValid;
    }

  //---------------------------------------------------------------
  // Implementation
  //---------------------------------------------------------------

  private void readRequest() throws java.io.IOException {
		String reqType = readUntil(' ', '\n', true);

		// An empty method token, as at end of stream, is reported as a closed connection.
		if (reqType.length()==0)
			throw new NetException(NetExceptionBundle.class,
				NetExceptionBundle.CONNECTION_CLOSED, "");

		// Method names match case-sensitively; any other name is rejected with 400.
		if (reqType.equals("GET"))
			header.requestType = 0;
		else
		if (reqType.equals("POST"))
			header.requestType = 2;
		else
		if (reqType.equals("PUT"))
			header.requestType = 1;
		else
		if (reqType.equals("HEAD"))
			header.requestType = 3;
		else
		if (reqType.equals("CONNECT"))
			header.requestType = 4;
		else
		if (reqType.equals("OPTIONS"))
			header.requestType = 5;
		else
		if (reqType.equals("TRACE"))
			header.requestType = 7;
		else
		if (reqType.equals("DELETE"))
			header.requestType = 6;
		else
			throw new HttpFormatException(HttpFormatExceptionBundle.class,
			HttpFormatExceptionBundle.HTTP_BAD_REQUEST,
			"", 400);


	    header.requestUrl = getUrl();

		if (header.requestUrl.length() == 0) {
			// only OPTIONS may omit the request target
			if (header.requestType == 5)
				header.requestUrl = "*";
			else
			throw new HttpFormatException(
                              HttpFormatExceptionBundle.class,
				HttpFormatExceptionBundle.HTTP_BAD_REQUEST,
				"",
                                400);
		}

		if (JournalLogger.isLogEnabledDebugPlus(3, 1, JournalLogger.FAC_HTTPREQ))
			JournalLogger.logDebugPlus(3, 1, JournalLogger.FAC_HTTPREQ,
			reqType +" "+ header.requestUrl);

		if (header.requestType == 4) {
			try {
				header.url = new java.net.URL("http://localhost"+header.requestUrl);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (header.lastCh == '\n') {
			header.httpVer  = "HTTP/0.9";
			header.hasBody = false;
		}
		else {
			// Any version ending in .1 maps to HTTP/1.1; anything else, an empty rest of line
			// included, maps to HTTP/1.0.
			String str = readUntil('\n');
			if (str != null && str.endsWith(".1"))
				header.httpVer = "HTTP/1.1";
			else
				header.httpVer  = "HTTP/1.0";
		}
	}

	private String readUntil(int ch) throws java.io.IOException {
		header.poolPos = 0;

		while((header.lastCh = in.read())!=-1) {
			if (header.lastCh==ch)
				break;
			if (header.lastCh!='\r') //skip over returns
				bwrite(header.lastCh);
		}

		return bString();
	}

 private String readUntil(int ch1, int ch2) throws java.io.IOException {
	 return readUntil(ch1, ch2, false);
 }

 private String readUntil(int ch1, int ch2, boolean lenient) throws java.io.IOException {
	header.poolPos = 0;
	header.lastCh = in.read();

	// In lenient mode up to 100 leading characters at or below space are skipped before the method
	// token, blank lines included.
	if (lenient && header.lastCh!=-1 && header.lastCh<=' ') {
		header.lastCh = skipNonChars(header.lastCh);
	}


	while(header.lastCh!=-1) {
		if (header.lastCh==ch1 || header.lastCh==ch2)
			break;

		if (header.lastCh!='\r') //skip over returns
			bwrite(header.lastCh);

		header.lastCh = in.read();
	}

	return bString();
 }

 private void bwrite(int ch) {
	header.lastCh = ch;
	header.pool[header.poolPos++] =(char) ch;
	// The pool doubles as soon as it is full, so poolPos always points at a free slot for the next
	// write; a pool of 16 becomes 32 after the 16th character.
	if (header.poolPos==header.pool.length) {
    	char npool[] = new char[header.pool.length*2];
		System.arraycopy(header.pool, 0, npool, 0, header.pool.length);
		header.pool = npool;
	}
 }

 private String bString() {
	return new String(header.pool, 0, header.poolPos);
 }

 private String parseHeaderName() throws java.io.IOException {
		header.bsize=0;
		// The name ends at ':' or at any control character, including CR, LF and -1. Anything but
		// ':' then makes expect throw.
		while ((header.ch >= 32) && (header.ch != ':')) {
			append((char) header.ch);
			header.ch = in.read();
		}
		expect(':');
		// The four-argument String constructor turns each stored byte into one char with a zero
		// high byte, so names and values are read one byte per character.
		return new String(header.buffer,0,0,header.bsize);
 }

 private String parseHeaderBody() throws java.io.IOException {
     header.bsize=0;
     skipSpaces();
     for (boolean loop = true; loop;) {
         switch (header.ch) {
	 case '\n':
         case '\r':

	   // A lone CR inside a value is kept as data. Only CRLF or a bare LF ends the line.
	   if (header.ch == '\r') {
               header.ch = in.read();
               if (header.ch != '\n') {
                 append('\r');
                 continue;
               }
	   }
           header.ch = in.read();

           /*
            * A line starting with a space or tab continues
            * the previous header value.
            */
           switch (header.ch) {
           case ' ':
           case '\t':
               // Folded parts are joined with no separator. Leading blanks are skipped and the
               // first character of the continuation is appended directly, so "a\r\n  b" yields
               // "ab".
               do {
                   header.ch = in.read(); /* Skip whitespaces. */
               } while (header.ch == ' ' || header.ch == '\t');

               append(header.ch);
               header.ch = in.read();
               break;
           default:
               // Any other character starts the next header line. It stays in header.ch, because
               // readAttributes and parseHeaderName expect it to hold the first character of a
               // line.
               loop = false;
           }
           continue;

         case -1:
           loop = false;
           continue;
         }
         append((char) header.ch);
         header.ch = in.read();
       }

     return new String(header.buffer, 0,0, header.bsize);
 }

	private int skipNonChars(int ch) throws java.io.IOException {
	 int count = 0;
	 // End of stream (-1) also counts as skippable, so at EOF the loop runs to the limit and
	 // returns -1.
	 for (; ch<=' '; ch = in.read(),count++) {
		if (count>=100)
			break;
	 }
	 return ch;
	}

	private void skipSpaces() throws java.io.IOException {
		 while ((header.ch==0x20) || (header.ch==0x9))
		 	 header.ch = in.read();
	}

	private void expect(int car) throws java.io.IOException  {
		 if (car!=header.ch) {
			String sc = new Character((char)car).toString();
			String se = new Character((char)header.ch).toString();
			Object[] args = {sc,new Integer(car),
					se, new Integer(header.ch),
					new String(header.buffer, 0, 0, header.bsize)};
			throw new NetException(NetExceptionBundle.class,
				NetExceptionBundle.EXPECTING_ERROR, "", args);
		}
		 header.ch = in.read();
	}

	private final void append(int c) {
		 // Growth happens one slot early, so at least one free slot remains after each append.
		 if (header.bsize+1>=header.buffer.length) {
        byte[] nb = new byte[2*header.buffer.length];
        System.arraycopy(header.buffer,0,nb,0,header.buffer.length);
        header.buffer = nb;
      }
      // Only the low 8 bits of c are kept.
      header.buffer[header.bsize++] = (byte)c;
  }

  private String getUrl()  throws java.io.IOException {
    	String ret = null;
        // Raw bytes are kept so decoding can be retried with other encodings. The space or newline
        // that ends the target is consumed.
        byte[] ba = readBytesUntil(' ', '\n');
   		byte[] baout = null;

		// try the net encoding first, then the URL encoding, then the default
		ret = EncodeURL.unescape(ba, com.wm.util.EncUtil.getNetEncoding(),
                                 63);
		if (ret==null)
		{
			ret = EncodeURL.unescape(ba, com.wm.util.EncUtil.getURLEncoding(),
                                     63);
			if (ret==null) {
                ret = EncodeURL.unescape(ba, 63);
            }
		}

		return ret==null ? (new String()) : ret;
}

    private byte[] readBytesUntil(int ch1, int ch2) throws java.io.IOException {
        java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
        int data;
        while ((data=in.read())!=-1) {
            if(data==ch1 || data==ch2 )
                break;
            bos.write(data);
        }
        return bos.toByteArray();
    }

	private void readAttributes() throws java.io.IOException {
		 boolean done = false;
		 header.ch = in.read();
		 for (;!done;) {

         // A blank line, either CRLF or a bare LF, ends the header block. A CR not followed by LF
         // is dropped, and the next character starts a header name. At end of stream header.ch is
         // -1, so parseHeaderName collects nothing and expect(':') throws.
         if (header.ch=='\r') {
           if ((header.ch = in.read())=='\n')
             break;
         }
         else
         if (header.ch=='\n')
            break;

		   String attr = parseHeaderName();
		   skipSpaces();
			String val = parseHeaderBody();

	       if (attr.equalsIgnoreCase("Set-Cookie")) {
           JournalLogger.logDebugPlus(4, 1, JournalLogger.FAC_HTTPCOOK, val);
           if (urlConnection!=null && urlConnection.getClientId()!=null)
					header.cookies.addElement(
					    new HttpCookie(val, header.url, urlConnection.getClientId()));
           else
					header.cookies.addElement(new HttpCookie(val, header.url));
	       }
	       else
	       if (attr.equalsIgnoreCase("WWW-Authenticate")) {
	       	// Splitting on space and quote turns Basic realm="x" into Basic, realm= and x, so the
	       	// third token is the realm.
	       	java.util.StringTokenizer st = new java.util.StringTokenizer(val, " \"");
	       	header.authType = new String(st.nextToken()); // Basic or Digest
	           if (header.authType.equalsIgnoreCase("Basic")
           		&& st.countTokens()>=2) {
	           	st.nextToken();   // skip realm
	           	header.authRealm = new String(st.nextToken());
	           }
	       }
           else
           if (attr.equalsIgnoreCase("Content-Base")) {
           JournalLogger.logDebugPlus(3, 2, JournalLogger.FAC_HTTPHDR, val);
               header.baseUrl = val;
           }

		   if (JournalLogger.isLogEnabledDebugPlus(3, 2, JournalLogger.FAC_HTTPHDR))
			   JournalLogger.logDebugPlus(3, 2, JournalLogger.FAC_HTTPHDR,
		  		"<-- "+attr+": "+val);

		   // Every field is stored, including those handled above.
		   header.addField(attr, val);
	  }
  }

  private void readStatus() throws java.io.IOException {
		 boolean isMarked = false;
		 if (in.markSupported()) {
		 	// The mark lets a response without a status line be re-read from its first byte. Reset
		 	// is only assured while at most 20 bytes have been read since the mark.
		 	in.mark(20);
		 	isMarked = true;
		 }

		 String http = readUntil(' ', '\n');
         if(http != null && http.length()!=0)
             responseValid = true;
         else
             responseValid = false;

		 // A first token that does not start with http/ (any case), an empty one included, is
		 // taken as a headerless HTTP/0.9 body and reported as 200 OK. Without a mark this is an
		 // error instead.
		 if (!http.toLowerCase().startsWith("http/")) {
		  	if (!isMarked)
		  		throw new NetException(NetExceptionBundle.class,
							NetExceptionBundle.INVALID_HTTP_RESP, "", http);
		  	in.reset();
		  	header.stat     = 200;
		  	header.statMessage = "OK";
		  	header.httpVer  = "HTTP/0.9";
		  	return;
		 }
		 else {
		  	 // Only the exact tokens HTTP/1.1 and HTTP/1.0 change the version; any other http/
		  	 // token leaves it as it was.
		  	 if ( http.equalsIgnoreCase("HTTP/1.1"))
		  	 	header.setHttpVersion(1);

		  	 if ( http.equalsIgnoreCase("HTTP/1.0"))
		  	 	header.setHttpVersion(0);
		  }

		  String statM = readUntil (' ', '\n');

		  if (JournalLogger.isLogEnabledDebugPlus(3, 1, JournalLogger.FAC_HTTPRSP))
			   JournalLogger.logDebugPlus(3, 1, JournalLogger.FAC_HTTPRSP,
		  			http+" "+statM);

		  // An empty status token leaves stat and statusIsValid unchanged; a non-numeric one is an
		  // error.
		  if ((statM!=null) && (statM.length()>0)) {
			  	try {
				header.stat = Integer.parseInt(statM);
                header.statusIsValid = true;
			  	}
			   	catch (NumberFormatException e) {
					throw new NetException(NetExceptionBundle.class,
						NetExceptionBundle.INVALID_HTTP_RESP_STATUS, "");
			  	}
		}

          // status line without a message
          if(header.lastCh == '\n')
          {
              return;
          }

		  header.statMessage = readStatusMessage('\n');
  }

    private String readStatusMessage(int ch) throws java.io.IOException {
        java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
        while((header.lastCh = in.read()) != -1){
            if(header.lastCh==ch)
                break;
            if(header.lastCh != '\r') //skip over returns
            bos.write(header.lastCh);
        }

        byte[] ba = bos.toByteArray();
        // The reason phrase is decoded as UTF-8, with CRs dropped.
        return new String(ba, "UTF8");
    }

  private void checkState(boolean mustHaveReadHdr)
  throws java.io.IOException {
	 // The ignore flag bypasses the check in both directions.
	 if (ignoreReadHeaderCheck)
	 	return;

	 if (mustHaveReadHdr && !headerRead)
		 throw new NetException(NetExceptionBundle.class,
 			NetExceptionBundle.HTTP_HEADER_NOT_READ,  "");

	else
	if(!mustHaveReadHdr && headerRead)
		 throw new NetException(NetExceptionBundle.class,
 			NetExceptionBundle.HTTP_HEADER_READ,  "");
  }

  /**
   * Only one layer is unwrapped, which matches the single wrapper readHeader adds.
   */
  private void resetStream() {
	 if (in instanceof ChunkedInputStream)
	  	in = (((ChunkedInputStream)in).getStream());
	 else
	 if (in instanceof BoundedInputStream)
	  	in = (((BoundedInputStream)in).getStream());
}

	//---------------------------------------------------------------
	// Inner classes
	//---------------------------------------------------------------

	class ChunkedInputStream extends java.io.FilterInputStream implements Disconnectable {
   private boolean reachedEOF = false;
   /**
    * -1 means the next read must first parse a chunk-size line.
    */
   private int chunkLength = -1;
   private byte[] oneByteBuffer = new byte[1];

   public ChunkedInputStream(java.io.InputStream inputStream) {
      super(inputStream);
   }

	InputStream getStream() {
		return in;
	}

   /**
    *
    * @return the next byte, or -1 at the end of the chunked data
    * @exception java.io.IOException thrown in case of errors while reading the underlying stream
    */
   public synchronized int read() throws java.io.IOException {
      int b = read(oneByteBuffer, 0, 1);
      // Masking keeps data bytes in 0..255, so -1 only ever signals the end.
      return b == 1 ? oneByteBuffer[0] & 0xff : -1;
   }

   /**
    *
    * @return the number of bytes read, or -1 at the end of the chunked data
    * @exception java.io.IOException thrown in case of errors while reading the underlying stream
    */
   public synchronized int read(byte[] buffer, int offset, int length) throws java.io.IOException {
      if (reachedEOF) {
         return -1;
      }
      if (chunkLength == -1) {
         chunkLength = getChunkLength();
      }
      if (chunkLength>0) {
         // Reads never go past the current chunk, so its trailing CRLF is never returned as data.
         if (length > chunkLength) {
            length = chunkLength;
         }
         int totalRead = in.read(buffer, offset, length);
         if (totalRead == -1) {
            throw new java.io.EOFException("eof has been reached too early");
         }
         chunkLength = chunkLength - totalRead;
         if (chunkLength == 0) {
            //discard the terminating CRLF
            in.read();
            in.read();
            chunkLength = -1;
         }
         return totalRead;
      }
      else {
         //end of stream, discard remaining data
         while(!com.wm.util.io.Streams.readLine(in).equals("")) {
            ; //discards data
         }
         // After the zero-size chunk and its trailer are consumed, every later read returns -1.
         reachedEOF = true;
         return -1;
      }
   }

   public void close() {
      // do not close the underlying stream
   }

	public void disconnect()
	{
		try
		{
			if (in instanceof Disconnectable)
			{
				Disconnectable dc = (Disconnectable)in;
				dc.disconnect();
			}
			else
			{
				in.close();
			}
		}
		catch (Exception ioe)
		{}
	}


   /**
    * read the length of the next chunk of data to read
    * @return the chunk length
    * @exception java.io.IOException thrown if the chunk length line cannot be read or parsed
    */
   private int getChunkLength() throws java.io.IOException {
      String chunkLengthLine = Streams.readLine(in);
      int index = chunkLengthLine.indexOf( (int) ';');
      //remove chunk extensions
      if (index != -1) {
         chunkLengthLine = chunkLengthLine.substring(0, index);
      }
      try {
         // The size is hexadecimal, with any extension after ';' removed; "1a;name=v" gives 26.
         return Integer.parseInt(chunkLengthLine.trim(), 16);
      }
      catch (NumberFormatException nfe) {
         throw new java.io.IOException("can not find valid chunk length " + chunkLengthLine);
      }
   }
}

	// TODO: Are long or int a beter length?
	class BoundedInputStream extends java.io.FilterInputStream implements Disconnectable {
		/**
		 * left counts the bytes still allowed; a negative value passes everything through.
		 * markLeft is the value that reset restores.
		 */
		int left;
		int markLeft;

		public BoundedInputStream(java.io.InputStream is, int left)
		{
			super(is);
			this.left = left;
			this.markLeft = left;
		}

		InputStream getStream() {
			return in;
		}

		/**
		 * @return true if there are still bytes left to read within the bound
		 */
		boolean hasMoreData() {
			return (left>0);
		}

		public int available() throws java.io.IOException
		{
			// a negative length means the stream is not bounded
			if (left<0)
				return in.available();
			return Math.min(in.available(), left);
		}

		public void close() throws java.io.IOException
		{
			// do not close the underlying stream
		}

		public void disconnect() throws java.io.IOException
		{
			if (in instanceof Disconnectable)
			{
				Disconnectable dc = (Disconnectable)in;
				dc.disconnect();
			}
			else
			{
				in.close();
			}
		}


		public void mark(int limit) {
			in.mark(limit);
			markLeft = left;
		}

		public void reset() throws java.io.IOException {
			in.reset();
			left = markLeft;
		}

		public boolean markSupported() {
			return in.markSupported();
		}


		public long skip(long n) throws java.io.IOException
		{
			if (left<0)
				return in.skip(n);
			long s = in.skip(Math.min(n, left));
			// With 10 left and 4 skipped, 6 remain.
			left -= s;
			return s;
		}

		public int read() throws java.io.IOException
		{
			if (left<0)
				return in.read();
			if (left>0) {
				left--;
				return in.read();
			}
			return -1;
		}

		public int read(byte[] b) throws java.io.IOException
		{
			return read(b, 0, b.length);
		}

		public int read(byte[] b, int off, int len) throws java.io.IOException
		{
			if (left<0)
				return in.read(b, off, len);
			if (left==0)
				return -1;

			int r = in.read(b, off, Math.min(left,len));
			// End of stream before the bound ends the bound too, so later reads return -1.
			if (r<0)
				left = 0;
			else
				left -=r;
			return r;
		}
	}
}
