package com.wm.lang.xml.token;

import com.wm.util.EncodingNames;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

/**
 * A DocReader handles character data from an InputStream of bytes,
 * automatically detecting the character encoding by the initial stream bytes.
 * A character encoding name can also be supplied as a default.
 * Unicode data may be bigendian or littleendian, and character encoding
 * names use the Java scheme.
 *
 * The following character encodings are auto-detected:
 *  - UTF8 (a leading "&#60;?xm")
 *  - UTF16 (with a byte order mark)
 *  - UTF16 Bigendian
 *  - UTF16 Littleendian
 *  - EBCDIC
 *
 * The following character encodings are not auto-detected:
 *  - ASCII
 *
 * Documents which do not start with a recognizable XML or HTML tag are
 * assumed to be in 8859_1, or in UTF8 when the caller states that the
 * document contains XML.
 *
 * The syntax &#60;?xml  can be detected in several encodings, in which
 * case a DOCTYPE XML is implied.
 */
public class WmDocReader extends Reader {
    
    /**
     * A DOCTYPE was not detected (default).
     */
    public static final int DOCTYPE_UNKNOWN = 0;
    
    /**
     * A DOCTYPE is HTML
     */
    public static final int DOCTYPE_HTML = 1;
    
    /**
     * A DOCTYPE is XML
     */
    public static final int DOCTYPE_XML = 2;
    
    /**
     * The UTF8 JDK encoding name.
     */
    private static final String JAVA_UTF8 = "UTF8";
    
    /**
     * The Latin1 JDK encoding name.
     */
    private static final String JAVA_8859_1 = "8859_1";
    
    /**
     * The Latin2 JDK encoding name.
     */
    private static final String JAVA_8859_2 = "ISO8859_2";
    
    /**
     * The Latin3 JDK encoding name.
     */
    private static final String JAVA_8859_3 = "ISO8859_3";
    
    /**
     * The Latin4 JDK encoding name.
     */
    private static final String JAVA_8859_4 = "ISO8859_4";
    
    /**
     * The Latin5 JDK encoding name.
     */
    private static final String JAVA_8859_5 = "ISO8859_5";
    
    /**
     * The Latin6 JDK encoding name.
     */
    private static final String JAVA_8859_6 = "ISO8859_6";
    
    /**
     * The Latin7 JDK encoding name.
     */
    private static final String JAVA_8859_7 = "ISO8859_7";
    
    /**
     * The Latin8 JDK encoding name.
     */
    private static final String JAVA_8859_8 = "ISO8859_8";
    
    /**
     * The Latin9 JDK encoding name.
     */
    private static final String JAVA_8859_9 = "ISO8859_9";
    
    /**
     * The Latin15 JDK encoding name.
     */
    private static final String JAVA_8859_15 = "ISO8859_15_FDIS";
    
    /**
     * The ISO2022JP JDK encoding name.
     */
    private static final String JAVA_2022_JP = "ISO2022JP";
    
    /**
     * The Shift_JIS encoding name - use the Java name.
     */
    private static final String JAVA_SHIFT_JIS = "SJIS";
    
    /**
     * The EUC_JP encoding name - use the Java name.
     */
    private static final String JAVA_EUC_JP = "EUC_JP";
    
    /**
     * The UTF16 JDK encoding name.
     */
    private static final String JAVA_UCS = "Unicode";
    
    /**
     * The UTF16 JDK encoding name.
     */
    private static final String JAVA_UCS_BIG = "UnicodeBig";
    
    /**
     * The UTF16 JDK encoding name.
     */
    private static final String JAVA_UCS_LITTLE = "UnicodeLittle";
    
    /**
     * The EBCDIC encoding name.  Default to Cp037, though EDCDIC has many varieties.
     */
    private static final String JAVA_EBCDIC = "Cp037";
    
    /**
     * The Big5 encoding name.
     */
    private static final String JAVA_BIG5 = "Big5";
    
    /**
     * The GB2312 encoding name.
     */
    private static final String JAVA_GB2312 = "GB2312";
    
    // Instance variables
    
    /**
     * Set to true to enable DEBUG (print statements).
     */
    private boolean _debug = false;
    
    /**
     * The size of the pushback stream - and internal buffer.
     */
    private int _pushbackSize = 8192;
    
    /**
     * our unreadable input stream.
     */
    private PushbackInputStream _baseInputStream;
    
    /**
     * The base URL - for construction of status message.
     */
    private String _baseStreamUrl;
    
    /**
     * The current reader (may or may not be a DocReader).
     */
    private Reader _theReader;
    
    /**
     * True when we created the reader.
     */
    private boolean _ourReader = false;
    
    /**
     * The current encoding name.
     */
    private String _encoding;
    
    /**
     * If true we still need to check for those silly meta content-type tags.
     */
    private boolean _allowTranscoding = false;
    
    /**
     * One of DOCTYPE_XXX
     */
    private int _docType = DOCTYPE_UNKNOWN;
    
    /**
     * Scanner for XML
     */
    private WmDocReaderXmlScanner _xmlScanner = null;
    
    /**
     * Scanner for HTML
     */
    private WmDocReaderHtmlScanner _htmlScanner = null;
    
    // Public methods
    
    /**
     * Creates a DocReader - with default buffering.
     * The encoding is auto-detected.
     *
     * @param is An input stream.
     * @param url The base stream URL - for construction of status messages.
     * @exception IOException Thrown from the detector.
     */
    public static WmDocReader create(InputStream is, String url)
    throws IOException {
        return new WmDocReader(is, url, null, 0, false);
    }
    
    /**
     * Creates a DocReader - with default buffering.
     * The encoding is auto-detected.
     * The isXml flag effects default reader/detection behavior, e.g., a setting
     * of true will set the current encoding to UTF8 and default
     * the docType to XML.
     *
     * @param is An input stream.
     * @param url The base stream URL - for construction of status messages.
     * @param isXml Set to true if you know the document contains XML data.
     * @exception IOException Thrown from the detector.
     */
    public static WmDocReader create(InputStream is, String url, boolean isXml)
    throws IOException {
        return new WmDocReader(is, url, null, 0, isXml);
    }
    
    /**
     * Creates a DocReader - with default buffering.
     * Behavior overrides the auto-detected encoding.
     *
     * @param is An input stream.
     * @param url The base stream URL - for construction of status messages.
     * @param encoding The default and overriding encoding.  If null, detect.
     * @exception IOException Thrown from the detector.
     */
    public static WmDocReader create(InputStream is, String url,
    String encoding)
    throws IOException {
        return new WmDocReader(is, url, encoding, 0, false);
    }
    
    /**
     * Creates a DocReader - with default buffering.
     * The isXml flag effects default reader/detection behavior, e.g., a setting
     * of true will set the current encoding to UTF8 and default
     * the docType to XML.
     *
     * @param is An input stream.
     * @param url The base stream URL - for construction of status messages.
     * @param encoding The default and overriding encoding.  If null, detect.
     * @param isXml Set to true if you know the document contains XML data.
     * @exception IOException Thrown from the detector.
     */
    public static WmDocReader create(InputStream is, String url,
    String encoding, boolean isXml)
    throws IOException {
        return new WmDocReader(is, url, encoding, 0, isXml);
    }
    
    /**
     * Creates a DocReader.
     * Behavior overrides the auto-detected encoding.
     *
     * @param is An input stream.
     * @param url The base stream URL - for construction of status messages.
     * @param encoding The default and overriding encoding.  If null, detect.
     * @param bufferSize The size of the pushback/input buffer.  If insufficient,
     *    exceptions will occur.
     * @exception IOException Thrown from the detector.
     */
    public static WmDocReader create(InputStream is, String url,
    String encoding, int bufferSize)
    throws IOException {
        return new WmDocReader(is, url, encoding, bufferSize, false);
    }
    
    /**
     * Creates a DocReader.  Used exclusively by the static constructors.
     *
     * Behavior overrides the auto-detected encoding.
     *
     * @param is An input stream.
     * @param url The base stream URL - for construction of status messages.
     * @param encoding The default and overriding encoding.  If null, detect.
     * @param bufferSize The size of the pushback/input buffer.  If insufficient,
     *    exceptions will occur.
     * @param isXml Tells if this reader should assume xml/xml encoding by defaulting.
     * @exception IOException Thrown from the detector.
     */
    private WmDocReader(InputStream is, String url,
    String encoding,
    int bufferSize,
    boolean isXml)
    throws IOException {
        
        // Buffer sizes under 16 are ignored and the default 8192 stays, so the pushback stream
        // always has room for the six-byte detection probe and a three-byte BOM.
        if (bufferSize >= 16) {
            _pushbackSize = bufferSize;
        }
        
        // Every reader created below, including any made after transcoding, reads from this one
        // pushback stream, so bytes a reader buffered but never decoded can be unread here for its
        // successor.
        _baseInputStream = new PushbackInputStream(is, _pushbackSize);
        _baseStreamUrl = url;
         
        // A caller-supplied encoding skips detection entirely, so _docType stays DOCTYPE_UNKNOWN
        // unless setDocType is called afterwards.
        if (encoding != null) {
            // For UTF8, remove any BOM.
            _encoding = encoding;
            // Only the UTF-8 spellings strip a BOM; for any other supplied encoding the leading
            // bytes reach the reader unchanged.
            if (_encoding.equalsIgnoreCase("utf-8")
            || _encoding.equalsIgnoreCase(JAVA_UTF8)) {
                removeUTF8BOM();
            }
            
        } else {
            detectEncoding(isXml);
            if (_debug) {
                System.out.print("WmDocReader: detected: encoding="+_encoding+" docType=");
                switch (_docType) {
                    case DOCTYPE_HTML:
                        System.out.println("HTML");
                        break;
                        
                    case DOCTYPE_XML:
                        System.out.println("XML");
                        break;
                        
                    default:
                        System.out.println("UNKNOWN");
                        break;
                }
            }
        }
        
        // Create the input reader.
        _theReader = createReader(_baseInputStream, _encoding);
    }
    
    // Methods implemented from Reader
    
    /**
     * Reads into a buffer.
     *
     * @param cbuf The buffer to read into.
     * @param off The starting offset for reading.
     * @param len The length of data to read.
     * @return The number of characters read, -1 for EOF.
     * @exception IOException if an I/O error occurs or character encoding error.
     */
    public int read(char[] cbuf, int off, int len)
    throws IOException {
        // Transcoding is only ever enabled while one of our own readers is active, since
        // createReader clears the flag when it falls back to InputStreamReader.
        if (_allowTranscoding) {
            return readWithScan(cbuf, off, len);
        } else {
            return _theReader.read(cbuf, off, len);
        }
    }
    
    /**
     * Closes the input stream.
     */
    public void close()
    throws IOException {
        _theReader.close();
        _baseInputStream.close();
    }
    
    /**
     * Sets the mode of a file - XML or HTML or UNKNOWN.  The purpose is to
     * tell us if we have to scan for encoding in HTML/XML.  If the state is
     * UNKNOWN we will scan for <meta http-equiv="Content-Type"
     * content="text/html; charset=...">
     * or
     * <?xml ... encoding="?"?>.
     *
     * @param type One of the DOCTYPE_XXX values.
     */
    public void setDocType(int type) {
        switch (type) {
            case DOCTYPE_HTML:
            case DOCTYPE_XML:
                _docType = type;
                break;
                
            default:
                _docType = DOCTYPE_UNKNOWN;
                break;
        }
        // Calling this again with the current flag creates any scanner the new doc type needs;
        // when the flag is false it only records the value.
        allowTranscoding(_allowTranscoding);
    }
    
    /**
     * Allows reading to scan for an internal encoding declaration and switch
     * to a new reader when one is found.  Only possible while our own reader
     * is in use.  Use after setDocType().
     */
    public void allowTranscoding(boolean b) {
        // A JDK InputStreamReader buffers bytes it cannot hand back, so a later switch could lose
        // input; the flag therefore stays off unless our own reader is in use.
        if (!_ourReader) {
            return;
        }
        _allowTranscoding = b;
        if (b) {
            // DOCTYPE_UNKNOWN creates both scanners, so a document of unknown type is checked for
            // an XML declaration and for an HTML meta tag.
            if (_docType == DOCTYPE_UNKNOWN || _docType == DOCTYPE_XML) {
                if (_xmlScanner == null) {
                    _xmlScanner = new WmDocReaderXmlScanner();
                }
            }
            if (_docType == DOCTYPE_UNKNOWN || _docType == DOCTYPE_HTML) {
                if (_htmlScanner == null) {
                    _htmlScanner = new WmDocReaderHtmlScanner();
                }
            }
        }
    }
    
    /**
     * Gets the base URL.
     */
    public String getBaseStreamUrl() {
        return _baseStreamUrl;
    }
    
    /**
     * Gets the encoding.
     *
     * Returns the JDK encoding name.
     */
    public String getEncoding() {
        // When the current reader is itself a WmDocReader, its own encoding is reported in
        // preference to this one's.
        if (_theReader instanceof WmDocReader) {
            return ((WmDocReader)_theReader)._encoding;
        } else {
            return _encoding;
        }
    }
    
    // Private methods
    
    /**
     * Reads and scans for internal encoding.
     */
    private int readWithScan(char[] cbuf, int off, int len)
    throws IOException {
        // Characters are read one at a time while scanning, so that a reader switch inside
        // scanForEncoding takes effect for the very next character of this same call.
        int count = 0;
        int c;
        
        int ixOff = off;
        while (count < len) {
            // This is checked on every pass because scanForEncoding can clear it in the middle of
            // a call; the rest of the request is then filled in bulk from the new reader.
            if (_allowTranscoding) {
                // Scan for encoding
                c = _theReader.read();
                if (c != -1) {
                    cbuf[ixOff++] = (char)c;
                    count++;
                    scanForEncoding(cbuf[ixOff-1]);
                } else {
                    // Returns -1 only when nothing was read at all, matching the Reader contract;
                    // a partial fill returns its count.
                    if (count == 0) {
                        count = -1;
                    }
                    break;
                }
            } else {
                // Pass through
                int i = _theReader.read(cbuf, off+count, len-count);
                // A pass-through read can return 0 without reaching end of stream; the loop then
                // simply calls it again.
                if (i != -1) {
                    count += i;
                } else {
                    break;
                }
            }
        }
        
        return count;
    }
    
    /**
     * Scans past UTF8 BOM (byte order mark).
     * All errors are ignored.
     */
    private void removeUTF8BOM() {
        int i=0;
        byte[] possibleBOMData = new byte[3];
        
        try {
            // This loops so that several BOMs in a row are all removed: for example, bytes ef bb
            // bf ef bb bf 3c leave only 3c to be read.
            while(true) {
                // A short read that returns fewer than three bytes ends the search, even if a BOM
                // might follow on a later read.
                i = _baseInputStream.read(possibleBOMData);
                if (i>0) {
                    // The bytes are pushed back first so the stream is left unchanged when they
                    // turn out not to be a BOM; a confirmed BOM is then skipped.
                    _baseInputStream.unread(possibleBOMData,0,i);
                }
                // UTF-8 BOM (ef bb bf), skip it.
                if (i==3) {
                    char c1 = (char)(possibleBOMData[0] & 0xff);
                    char c2 = (char)(possibleBOMData[1] & 0xff);
                    char c3 = (char)(possibleBOMData[2] & 0xff);
                    if ((c1 == 0xef) && (c2 == 0xbb) && (c3 == 0xbf)) {
                        _baseInputStream.skip(3);
                        continue;
                    }
                }
                return;
            }
        } catch (IOException ioe) {
        }
    }
    
    /**
     * Detects encoding from Byte Order Mark or other bytes.
     * All errors are ignored.
     */
    private void detectEncoding(boolean isXml) {
        
        byte[] first6 = new byte[6];
        
        // These defaults remain in force whenever the probe below fails, is too short, or matches
        // no known pattern.
        if (isXml) {
            _docType = DOCTYPE_XML;
            _encoding = JAVA_UTF8;
        } else {
            _encoding = JAVA_8859_1;
            _docType = DOCTYPE_UNKNOWN;
        }
        
        try {
            // The BOM must be removed before the probe so that a UTF-8 file beginning with a BOM
            // still has "<?xm" as its first four bytes.
            removeUTF8BOM();
            int i = _baseInputStream.read(first6);
            if (i <= 0) {
                return;
            } else {
                // The probe bytes are always pushed back, so the reader created next decodes them
                // as normal content.
                _baseInputStream.unread(first6,0,i);
                // Input shorter than six bytes keeps the defaults chosen above, even if it begins
                // with a recognizable pattern.
                if (i < 6) {
                    // String not long enough for recognition.
                    return;
                } else {
                    char c1 = (char)(first6[0] & 0xff);
                    char c2 = (char)(first6[1] & 0xff);
                    char c3 = (char)(first6[2] & 0xff);
                    char c4 = (char)(first6[3] & 0xff);
                    char c5 = (char)(first6[4] & 0xff);
                    char c6 = (char)(first6[5] & 0xff);
                    
                    // Only the first four bytes are compared, and the check ignores case, so
                    // "<?XM" also matches.
                    if (c1 == '<' && c2 == '?'
                        && Character.toLowerCase(c3) == 'x'
                        && Character.toLowerCase(c4) == 'm')
                    {   // Not necessarily "<?xml version="1.0" encoding="UTF-8"?>
                        _docType = DOCTYPE_XML;
                        _encoding = JAVA_UTF8;
                        
                    } else if (c1 == '<'
                        && Character.toLowerCase(c2) == 'h'
                        && Character.toLowerCase(c3) == 't'
                        && Character.toLowerCase(c4) == 'm')
                    {   // Probably HTML.
                        _docType = DOCTYPE_HTML;
                        _encoding = JAVA_8859_1;
                    } else if (c1 == 0 && c2 == '<') {
                        _encoding = JAVA_UCS_BIG;
                        if (c4 == '?') {
                            _docType = DOCTYPE_XML;
                        } else if (c4 == 'H' || c4 == 'h') {
                            _docType = DOCTYPE_HTML;
                        }
                    } else if (c1 == '<' && c2 == 0) {
                        _encoding = JAVA_UCS_LITTLE;
                        if (c3 == '?') {
                            _docType = DOCTYPE_XML;
                        } else if (c3 == 'H' || c3 == 'h') {
                            _docType = DOCTYPE_HTML;
                        }
                    } else if (c1 == 'L') {
                        // 'L' is '<' in EBCDIC
                        _encoding = JAVA_EBCDIC;
                        if (c2 == 'o') {
                            _docType = DOCTYPE_XML;
                        } else if (c2 == 0xc8 || c2 == 0x88) {
                            _docType = DOCTYPE_HTML;
                        }
                    } else if (c1 == 0xfe && c2 == 0xff) {
                        _encoding = JAVA_UCS;
                        if (c4 == '<' && c6 == '?') {
                            _docType = DOCTYPE_XML;
                        } else if (c4 == '<' && (c6 == 'h' || c6 == 'H')) {
                            _docType = DOCTYPE_HTML;
                        }
                    } else if (c1 == 0xff && c2 == 0xfe) {
                        _encoding = JAVA_UCS;
                        if (c3 == '<' && c5 == '?') {
                            _docType = DOCTYPE_XML;
                        } else if (c3 == '<' && (c5 == 'h' || c5 == 'H')) {
                            _docType = DOCTYPE_HTML;
                        }
                    }
                }
            }
        } catch (IOException ioe) {
        }
    }
    
    /**
     * Scans a character for internal encoding information.
     * If the scanners report that no encoding was found
     * then scanning is switched off.
     *
     * Once an encoding is detected, we build a new reader for it over the
     * remaining input.
     */
    private void scanForEncoding(char c) {
        String encoding = null;
        if (_xmlScanner != null) {
            encoding = _xmlScanner.process(c);
        }
        if (encoding == null && _htmlScanner != null) {
            encoding = _htmlScanner.process(c);
        }
        if (encoding == null) {
            return;
        }
        
        // An empty string means a scanner has passed the point where a declaration could appear,
        // so scanning stops without changing reader.
        if ( encoding.equals("") ) {
            // Emtpy name -- not transcoding
            allowTranscoding(false);
        } else {
            if (_debug) System.out.println("<<<WmDocReader: transcoding: "+encoding+">>>");
            // Try a new Reader with the new encoding
            allowTranscoding(false);
            _xmlScanner = null;
            _htmlScanner = null;
            try {
                // For our own readers, close pushes buffered but undecoded bytes back onto the
                // pushback stream, so the new reader starts right after the last character already
                // returned.
                _theReader.close();
                int availableBytes = _baseInputStream.available();
                // The new reader's byte buffer is sized from _pushbackSize, so capping it at the
                // bytes available keeps a later close from pushing back more than the stream can
                // hold.
                if (availableBytes > 0 && availableBytes < _pushbackSize) {
                    _pushbackSize = availableBytes;
                }
                Reader newReader = createReader(_baseInputStream, encoding);
                _theReader = newReader;
                _encoding = encoding;
            } catch (IOException ioe) {
                if (_debug) System.out.println("<<<WmDocReader: new encoding exception: "+ioe+">>>");
            } catch (IllegalArgumentException iae) {
                if (_debug) System.out.println("<<<WmDocReader: new encoding exception: "+iae+">>>");
            }
        }
    }
    
    /**
     * Creates a Reader given an input stream and an encoding name.
     * UTF8, 8859_1 and ASCII are handled by our own readers; any other
     * encoding uses an InputStreamReader.
     *
     * @param is The input stream.
     * @param enc The name of an encoding.
     * @return A new java.io.Reader object.
     */
    private Reader createReader(PushbackInputStream is, String enc)
    throws UnsupportedEncodingException {
        // Names are normalised first, so internet names such as "utf-8" select the same reader as
        // the JDK name.
        enc = EncodingNames.getJavaName(enc);
        
        if (enc.equals(JAVA_UTF8)) {
            _ourReader = true;
            return new WmDocReaderUtf8(is);
        } else if (enc.equals(JAVA_8859_1)) {
            _ourReader = true;
            return new WmDocReader8859_1(is);
        } else if (enc.equals("ASCII")) {
            _ourReader = true;
            return new WmDocReaderASCII(is);
        } else {
            // Any other encoding turns transcoding off, because InputStreamReader holds its
            // buffered bytes and cannot return them for a later switch.
            _ourReader = false;
            _allowTranscoding = false;
            return new InputStreamReader(is, enc);
        }
    }
    
    /**
     * A reader which understands encodings.  Buffers bytes from the
     * pushback stream and returns unused bytes to it on close.
     */
    abstract class WmDocReaderBase extends Reader {
        
        /**
         * Processing buffer.
         */
        private byte[] _buffer = new byte[_pushbackSize];
        
        /**
         * The input stream.
         */
        protected PushbackInputStream _input;
        
        /**
         * The number of bytes read into _buffer.
         */
        private int _inBufCount = 0;
        
        /**
         * The next index in _buffer.
         */
        protected int _inBufNext = 0;
        
        /**
         * The number of bytes left in _buffer.
         */
        private int _inBufLeft = 0;
        
        /**
         * Constructor
         */
        public WmDocReaderBase(PushbackInputStream is) {
            _input = is;
        }
        
        /**
         * A common routine for refilling the buffer from the
         * underlying stream.
         */
        private int fillBuffer()
        throws IOException {
            int i;
            try {
                // A read may return 0 bytes; that is stored as "nothing left", so the caller reads
                // again and does not treat it as end of stream.
                i = _input.read(_buffer);
            } catch (EOFException eofe) {
                i = -1;
            }
            
            _inBufCount = i;
            _inBufNext = 0;
            if (i > 0) {
                _inBufLeft = i;
            } else {
                _inBufLeft = 0;
            }
            return i;
        }
        
        /**
         * Gets the next byte from the stream as an int.
         */
        public int readBuf()
        throws IOException {
            if (_inBufLeft == 0 && fillBuffer() == -1) {
                return -1;
            }
            int ret = _buffer[_inBufNext++] & 0xff;
            _inBufLeft--;
            return ret;
        }
        
        /**
         * Gets the next length bytes from the stream.
         */
        public int readBuf(byte[] buf, int off, int len)
        throws IOException {
            int count = 0;
            // Returns -1 only when no bytes at all are available; a short count means end of
            // stream was reached part way through.
            if (_inBufLeft == 0 && fillBuffer() == -1) {
                return -1;
            }
            
            // Whole buffers are copied and refilled until the remainder fits: for example, len 10
            // with 4 left copies 4, refills, then copies 6.
            while (len > _inBufLeft) {
                System.arraycopy(_buffer, _inBufNext, buf, off, _inBufLeft);
                count += _inBufLeft;
                len -= _inBufLeft;
                off += _inBufLeft;
                if (fillBuffer() == -1) {
                    return count;
                }
            }
            
            System.arraycopy(_buffer, _inBufNext, buf, off, len);
            count += len;
            _inBufNext += len;
            _inBufLeft -= len;
            
            return count;
        }
        
        /**
         * Pushes unread buffered bytes back onto the underlying stream.
         */
        public void closeBuf()
        throws IOException {
            // Only the undecoded tail is unread, so the stream position matches exactly the
            // characters already returned.
            if (_inBufLeft > 0) {
                _input.unread(_buffer, _inBufNext, _inBufLeft);
                _inBufLeft = 0;
            }
        }
    }
    
    /**
     * UTF8 implementation
     */
    class WmDocReaderUtf8 extends WmDocReaderBase {
        
        /**
         * Low surrogate still to be returned, or -1.
         */
        private int _lowSurrogate = -1;
        
        /**
         * Constructor.
         */
        public WmDocReaderUtf8(PushbackInputStream is) {
            super(is);
        }
        
        /**
         * Reads into a buffer.
         *
         * @param cbuf The buffer to read into.
         * @param off The starting offset fpr reading.
         * @param len The length of data to read.
         * @return The number of characters read, -1 for EOF.
         * @exception IOException if an I/O error occurs or character encoding error.
         */
        public int read(char[] cbuf, int off, int len)
        throws IOException {
            int b1, b2, b3, b4, ix;
            for (ix = 0; ix < len; ix++) {
                if (_lowSurrogate != -1) {
                    cbuf[off++] = (char)_lowSurrogate;
                    _lowSurrogate = -1;
                    continue;
                }
                b1 = readBuf();
                if (b1 == -1) {
                    // ix will be 0 for EOF, > 0 for buffer.
                    break;
                }
                int iChar;
                // Each code is built from the low bits of the lead byte plus six bits from each
                // continuation byte: for example, c3 a9 gives (3<<6)|0x29 = 0xe9.
                if ((b1 & 0x80) == 0) {
                    iChar = b1;
                } else if ((b1 & 0xe0) == 0xc0) {
                    b2 = readBuf();
                    if (b2 == -1) {
                        throw new UTFDataFormatException();
                    }
                    iChar = ((b1 & 0x1f) << 6);
                    iChar = iChar | (b2 & 0x3f);
                } else if ((b1 & 0xf0) == 0xe0) {
                    b2 = readBuf();
                    b3 = readBuf();
                    if (b2 == -1 || b3 == -1) {
                        throw new UTFDataFormatException();
                    }
                    iChar = ((b1 & 0x0f) << 12);
                    iChar = (iChar | ((b2 & 0x3f) << 6));
                    iChar = (iChar | (b3 & 0x3f));
                } else if ((b1 & 0xf8) == 0xf0) {
                    b2 = readBuf();
                    b3 = readBuf();
                    b4 = readBuf();
                    if (b2 == -1 || b3 == -1 || b4 == -1) {
                        throw new UTFDataFormatException();
                    }
                    // Four-byte sequences yield values above 0xffff, which are returned as a
                    // surrogate pair.
                    iChar = ((b1 & 0x07) << 18);
                    iChar = (iChar | ((b2 & 0x3f) << 12));
                    iChar = (iChar | ((b3 & 0x3f) << 6));
                    iChar = (iChar | (b4 & 0x3f));
                    if (iChar > 0xffff) {
                        iChar -= 0x10000;
                        _lowSurrogate = 0xdc00 | (iChar & 0x3ff);
                        iChar = 0xd800 | (iChar >> 10);
                    }
                } else {
                    // A lead byte of the form 10xxxxxx or 11111xxx is rejected; the offset
                    // reported is a position in the internal buffer.
                    throw new UTFDataFormatException("char="+ ((char)b1) + "; offset="+_inBufNext);
                }
                cbuf[off++] = (char)iChar;
            }
            // A zero-length request also returns -1 here, since no character was stored.
            if (ix == 0) {
                return -1;
            } else {
                return ix;
            }
        }
        
        /**
         * Returns unread bytes to the underlying stream.
         */
        public void close()
        throws IOException {
            closeBuf();
        }
    }
    
    /**
     * 8859_1 implementation
     */
    class WmDocReader8859_1 extends WmDocReaderBase {
        
        /**
         * Constructor.
         */
        public WmDocReader8859_1(PushbackInputStream is) {
            super(is);
        }
        
        /**
         * Reads into a buffer.
         *
         * @param cbuf The buffer to read into.
         * @param off The starting offset fpr reading.
         * @param len The length of data to read.
         * @return The number of characters read, -1 for EOF.
         * @exception IOException if an I/O error occurs or character encoding error.
         */
        public int read(char[] cbuf, int off, int len)
        throws IOException {
            int iChar, ix;
            for (ix = 0; ix < len; ix++) {
                iChar = readBuf();
                if (iChar == -1) {
                    // ix will be 0 for EOF, > 0 for buffer.
                    break;
                }
                cbuf[off++] = (char)iChar;
            }
            if (ix == 0) {
                return -1;
            } else {
                return ix;
            }
        }
        
        /**
         * Returns unread bytes to the underlying stream.
         */
        public void close()
        throws IOException {
            closeBuf();
        }
    }
    
    /**
     * ASCII implementation
     */
    class WmDocReaderASCII extends WmDocReaderBase {
        
        /**
         * Constructor.
         */
        public WmDocReaderASCII(PushbackInputStream is) {
            super(is);
        }
        
        /**
         * Reads into a buffer.
         *
         * @param cbuf The buffer to read into.
         * @param off The starting offset fpr reading.
         * @param len The length of data to read.
         * @return The number of characters read, -1 for EOF.
         * @exception IOException if an I/O error occurs or character encoding error.
         */
        public int read(char[] cbuf, int off, int len)
        throws IOException {
            int iChar, ix;
            for (ix = 0; ix < len; ix++) {
                iChar = readBuf();
                if (iChar == -1) {
                    // ix will be 0 for EOF, > 0 for buffer.
                    break;
                }
                cbuf[off++] = (char)iChar;
            }
            if (ix == 0) {
                return -1;
            } else {
                return ix;
            }
        }
        
        /**
         * Returns unread bytes to the underlying stream.
         */
        public void close()
        throws IOException {
            closeBuf();
        }
    }
    
    /**
     * Unicode implementation; a leading byte order mark selects little-endian.
     */
    class WmDocReaderUnicode extends WmDocReaderBase {
        
        /**
         * On the first read we determine little-endian.
         */
        boolean _firstTime = true;
        
        /**
         * True if little-endian (initial = false).
         */
        boolean _littleEndian = false;
        
        /**
         * Buffer for constructing pairs of bytes.
         */
        byte[] _bData = new byte[2];
        
        /**
         * Constructor.
         */
        public WmDocReaderUnicode(PushbackInputStream is) {
            super(is);
        }
        
        /**
         * Reads into a buffer.
         *
         * @param cbuf The buffer to read into.
         * @param off The starting offset fpr reading.
         * @param len The length of data to read.
         * @return The number of characters read, -1 for EOF.
         * @exception IOException if an I/O error occurs or character encoding error.
         */
        public int read(char[] cbuf, int off, int len)
        throws IOException {
            int i, ix;
            ix = 0;
            while (ix < len) {
                i = readBuf(_bData, 0, 2);
                // A lone trailing odd byte is dropped at end of stream.
                if (i < 2) {
                    // ix will be 0 for EOF, > 0 for buffer.
                    break;
                }
                // Only the first pair is checked for a byte-order mark; with no mark the data is
                // read as big-endian, and the first pair is decoded as a normal character.
                if (_firstTime) {
                    _firstTime = false;
                    // A mark is consumed without storing a character, so it never appears in the
                    // output.
                    if ((_bData[0] & 0xff) == 0xfe && (_bData[1] & 0xff) == 0xff) {
                        continue;
                    } else if ((_bData[0] & 0xff) == 0xff && (_bData[1] & 0xff) == 0xfe) {
                        _littleEndian = true;
                        continue;
                    }
                }
                
                if (!_littleEndian) {
                    i = (_bData[0] & 0xff) << 8 | ((_bData[1] & 0xff));
                    cbuf[off++] = (char)i;
                } else {
                    i = (_bData[1] & 0xff) << 8 | ((_bData[0] & 0xff));
                    cbuf[off++] = (char)i;
                }
                ix++;
            }
            if (ix == 0) {
                return -1;
            } else {
                return ix;
            }
        }
        
        /**
         * Returns unread bytes to the underlying stream.
         */
        public void close()
        throws IOException {
            closeBuf();
        }
    }
}
