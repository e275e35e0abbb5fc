/*
 * Encodes Values maps into a length-prefixed byte format and decodes them back. Each value is
 * written as its decimal byte length, a NUL, then the bytes; a null value is written as "-" and a
 * NUL. A map is a run of key, NUL, two-character type code, NUL, value, and the whole run is
 * wrapped as one such length-prefixed value. encode writes a fixed four-byte header and then the
 * encoded map. decode skips the header, reads one length-prefixed block and parses it recursively
 * into strings, string arrays, numbers, dates and nested maps.
 */
package com.wm.util.coder;

import com.wm.util.List;
import com.wm.util.Values;
import com.wm.util.coder.resources.CoderExceptionBundle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <code>RPCBinCoder</code> is a class that provides implementations for
 * encoding/decoding <code> Values </code>  to/from an RPC Server
 */

public class RPCBinCoder extends Coder
{
    int datalen;
    /**
     * Set by readHeader from the first number in the header, which is 1 for a stream produced by
     * writeHeader.
     */
    int version;
    /**
     * When true, a value of an unsupported type makes encoding throw InvalidDatatypeException;
     * when false, that entry is left out.
     */
    boolean strict = false;
    /**
     * On decoding these bytes are read as two length fields, "1" and then "0", so the version is 1
     * and the header block that follows is empty.
     */
    static final byte header[] = { '1', 0 , '0' , 0 };
    static final String ctype = "application/x-wmrpc-bin";

    public String getContentType() {
        return ctype;
    }

    public void encode(OutputStream os, Values data) 
                throws IOException, InvalidDatatypeException 
    {
	  writeHeader(os);
	  // The whole map is built in memory before any of it reaches the stream.
	  os.write(doEncode(data));
    }

    public Values decode(InputStream is)
                throws IOException, InvalidDatatypeException
    {
        return _decode(is);
    }

    private void writeHeader(OutputStream stream) throws IOException {
        stream.write(header);
    }

    /**
     * A string "ab" becomes the bytes 2, NUL, a, b; the length counts bytes, not characters.
     */
    private byte[] doEncode(byte[] value) throws IOException {
        if (value == null) return doEncode();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        output.write((value.length + "\0").getBytes());
        output.write(value);
        return output.toByteArray();
    }

    /**
     * Keys and type codes end with a NUL instead of carrying a length; readName reads them back
     * through getTermBlock.
     */
    private void writeName(OutputStream stream, String name) throws IOException {
        stream.write(name.getBytes());
        stream.write(0);
    }
    /**
     * This null marker makes readLength return -1, which readValue turns into null.
     */
    private byte[] doEncode() {
        return "-\0".getBytes();
    }

    private byte[] doEncode(String value)  throws IOException {
        if (value == null) return doEncode();
	  // getBytes uses the platform default charset, and readString decodes with the same charset.
	  return doEncode(value.getBytes());
    }

    /**
     * Each element is encoded by itself and the joined result gets one more length prefix, so
     * {"a", null} gives 5, NUL, 1, NUL, a, -, NUL.
     */
    private byte[] doEncode(String[] value)  throws IOException {
        if (value == null) return doEncode();
        ByteArrayOutputStream sb = new ByteArrayOutputStream();
        for (int i = 0; i < value.length; i++) {
            sb.write(doEncode(value[i]));
        }
	  return doEncode(sb.toByteArray());
    }

    /**
     * The same nesting goes one level deeper: each row is a length-prefixed array, and a null row
     * becomes the null marker.
     */
    private byte[] doEncode(String[][] value)  throws IOException {
        if (value == null) return doEncode();
        ByteArrayOutputStream sb = new ByteArrayOutputStream();
        for (int i = 0; i < value.length; i++) {
            sb.write(doEncode(value[i]));
        }
	  return doEncode(sb.toByteArray());
    }

    private byte[] doEncode(Values data) throws IOException {
        if (data == null) return doEncode();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Entries are written in the order the Values enumeration gives the keys.
        for (Enumeration e = data.keys(); e.hasMoreElements();) {
            String key = (String)e.nextElement();
            Object val = data.get(key);
            // On decoding, the s0 type with the null marker gives a null entry back under the same
            // key.
            if (val == null) {
                // null is written as a string with the '-' marker
                writeName(output, key);
                writeName(output, "s0");
                output.write(doEncode());
            } else if (val instanceof String[][]) {
                writeName(output, key);
                writeName(output, "s2");
                output.write(doEncode((String[][])val));
            } else if (val instanceof String[]) {
                writeName(output, key);
                writeName(output, "s1");
                output.write(doEncode((String[])val));
            } else if (val instanceof String) {
                writeName(output, key);
                writeName(output, "s0");
                output.write(doEncode((String)val));
            } else if (val instanceof Values[]) {
                writeName(output, key);
                writeName(output, "r1");
                output.write(doEncode((Values[])val));
            } else if (val instanceof Values) {
                writeName(output, key);
                writeName(output, "r0");
                output.write(doEncode((Values)val));
            } else if (val instanceof Vector) {
                // vectors are not encoded
            } else if (val instanceof Integer) {
                writeName(output, key);
                writeName(output, "I0");
                output.write(doEncode(val.toString()));
            } else if (val instanceof Long) {
                writeName(output, key);
                writeName(output, "L0");
                output.write(doEncode(val.toString()));
            } else if (val instanceof Float) {
                writeName(output, key);
                writeName(output, "F0");
                output.write(doEncode(val.toString()));
            } else if (val instanceof Double) {
                writeName(output, key);
                writeName(output, "D0");
                output.write(doEncode(val.toString()));
            } else if (val instanceof Date) {
                writeName(output, key);
                writeName(output, "d0");
                output.write(doEncode(val.toString()));
            } else {
              // Without strict, the entry is skipped as Vectors are, and the decoded map has no
              // such key.
              if (strict) {
		    throw new InvalidDatatypeException(
			CoderExceptionBundle.class,
			CoderExceptionBundle.IDATAXMLCODER_ENCODING,
			"",
			val.getClass().getName() );
              }
	  }
        }
        // The map's entries are wrapped as one length-prefixed block, so a nested map under r0 or
        // r1 reads back as a single value.
        return doEncode(output.toByteArray());
    }

    /**
     * Each element is a full length-prefixed map, and the array is wrapped once more.
     */
    private byte[] doEncode(Values[] data) throws IOException {
        if (data == null) return doEncode();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i++) {
            output.write(doEncode(data[i]));
        }
        return doEncode(output.toByteArray());
    }

    public Values _decode(InputStream stream) throws IOException {
        // the header is read and skipped
        readHeader(stream);
        return readValues(stream);
    }

    /**
     * readLength gives -1 for the null marker and 0 for an empty value; only a positive length
     * reads payload bytes.
     */
    private byte[] readValue(InputStream stream) throws IOException {
        int len = readLength(stream);
        if (len > 0) return getLenBlock(stream, len);
        if (len == 0) return new byte[]{};
        return null;
    }

    private byte[][] readArray(byte[] b) throws IOException {
        return readArray(new ByteArrayInputStream(b));
    }
    /**
     * The loop stops when available() reports zero, which for the ByteArrayInputStream that
     * readArray(byte[]) passes is exactly the end of the block; null elements are kept as null.
     */
    private byte[][] readArray(InputStream stream) throws IOException {
        List v = new List();
        while (stream.available() > 0) {
          v.addElement(readValue(stream));
        }
        byte[][] b = new byte[v.size()][];
        v.copyInto(b);
        return b;
    }
    private String readString(byte[] data) {
        if (data == null) return null;
        return new String(data);
    }

    /**
     * Splits a block of length-prefixed strings into a String array, keeping null elements as
     * null.
     */
    private String[] readStringArray(byte[] data) throws IOException {
	byte[][] b = readArray(data);
        String[] s = new String[b.length];
        for (int i = 0; i < b.length; i++) s[i] = readString(b[i]);
        return s;
    }

    private Values readValues(InputStream stream) throws IOException {
        // One byte is read ahead and pushed back, so an empty stream yields an empty Values
        // instead of reaching readLength with no length field.
        PushbackInputStream in = new PushbackInputStream(stream);
        int c = in.read();
        if (c == -1) return new Values();
        in.unread(c);
        byte[] value = readValue(in);
        return readValues(value);
    }
    private Values readValues(byte[] value) throws IOException {
        Values d = new Values();
        // A null marker for a nested map decodes to null, not to an empty Values.
        if (value == null) return null;
        if (value == null) return null;
        ByteArrayInputStream bi = new ByteArrayInputStream(value);
        while (bi.available() > 0) {
            // Each entry is name, NUL, two type characters, NUL, then a length-prefixed value; for
            // k = "x" that is k, NUL, s, 0, NUL, 1, NUL, x.
            String name = readName(bi);
            byte[] type = new byte[2]; // two-byte type code
            type[0] = (byte)bi.read();
            type[1] = (byte)bi.read();
            // The NUL after the type code is skipped without being checked.
            bi.read(); //get rid of the \0
            byte[] data = readValue(bi);
            // The first type character picks the kind, and for s and r the second character gives
            // the nesting depth. An unknown first character throws; an unknown second character
            // under s or r stores nothing.
            switch (type[0]) {
                default:
                    throw new InvalidDatatypeException(
                        CoderExceptionBundle.class,
                        CoderExceptionBundle.IDATAXMLCODER_DECODING_2, "",
			  new String(type));
                case 'd':
                    d.put(name, new Date(readString(data)));
                    break;
                case 's':
		    if (type[1] == '0') d.put(name, readString(data));
                    else if (type[1] == '1')
		      d.put(name, readStringArray(data));
		    else if (type[1] == '2') {
                        byte[][] b = readArray(data);
			String[][] s = new String[b.length][];
                        for (int i = 0; i < b.length; i++)
			    s[i] = b[i] == null ? null : readStringArray(b[i]);
			d.put(name, s);
		    }
                    break;
                case 'I':
                    d.put(name, new Integer(readString(data)));
                    break;
                case 'L':
                    d.put(name, new Long(readString(data)));
                    break;
                case 'F':
                    d.put(name, new Float(readString(data)));
                    break;
                case 'D':
                    d.put(name, new Double(readString(data)));
                    break;
                case 'r':
                    // readValue has already removed this map's own length prefix, so
                    // readValues(byte[]) parses the entries directly.
                    if (type[1] == '0') d.put(name, readValues(data));
                    else if (type[1] == '1') {
                        List v = new List();
                        // Each readValues(bis) call takes one length-prefixed map from the r1
                        // block. The PushbackInputStream it creates serves the byte it read ahead
                        // before reading more from bis, so no byte is lost between calls.
                        ByteArrayInputStream bis = new ByteArrayInputStream(data);
                        while (bis.available() > 0) v.addElement(readValues(bis));
                        Values[] s = new Values[v.size()];
                        v.copyInto(s);
                        d.put(name, s);
                    }
                    break;
            }

        }
        return d;
    }
    private String readName(InputStream stream) throws IOException {
        // The name bytes are decoded with the platform default charset, as they were encoded.
        return new String(getTermBlock(stream,0));
    }
    /**
     * Reads characters up to a NUL; "-" gives -1 and "12" gives 12.
     */
    private int readLength(InputStream stream) throws IOException {
        byte[] b = getTermBlock(stream,0);
        if (b[0] == '-') return -1;
        else return Integer.parseInt( new String(b));
    }

    // the header holds the protocol version followed by a length-prefixed block
    private byte[] readHeader(InputStream stream) throws IOException {
        //read version
        version = readLength(stream);
        //read version block length
        byte[] hdr = getLenBlock(stream,readLength(stream));
        return hdr;
    }

    /**
     * Collects bytes up to, but not including, termChar, and consumes the terminator. The end of
     * the stream also stops it, so a missing terminator returns whatever was read.
     */
    private byte[] getTermBlock(InputStream in, int termChar)
        throws IOException
    {
        byte[] lineBuffer;
        int room = 128, offset = 0;
	lineBuffer = new byte[128];
        byte buf[] = lineBuffer;

        boolean done;
        int c;
        int numRead = 0;
     
        // Read bytes into buffer until we hit the terminator or end of stream
        done = false;
        while (!done) 
        {
            // read a single byte
            c = in.read();
            if (c == -1) {
                done = true;
                continue;
            }
     
            // break on stopchar
            if (c == termChar) { 
                done = true;
                continue;
            }
     
            // decrement available space
            room--;
     
            // need to grow?
            if (room < 0) {
                // The buffer grows by 128 bytes when it fills, and room becomes the free space
                // less the slot about to be used: at offset 128 the new buffer is 256 long and
                // room becomes 127.
                buf = new byte[offset + 128];
                room = buf.length - offset - 1;
                System.arraycopy(lineBuffer, 0, buf, 0, offset);
                lineBuffer = buf;
            }
     
            // stuff the byte into the buffer
            buf[offset++] = (byte) c;
        }

        // The bytes are copied into an array of exact size, so callers see only what was read.
        byte[] ret = new byte[offset];
        System.arraycopy(buf,0,ret,0,offset);
        return ret;
    }
    /**
     * Reads exactly length bytes. At most 8192 bytes are set aside before data arrives, and the
     * output grows only as bytes are read, so a large declared length does not allocate a whole
     * array up front.
     */
    private byte[] getLenBlock(InputStream in, int length) throws IOException{
        if (length < 0)
            throw new IOException("invalid block length: " + length);
        int chunkSize = Math.min(length, 8192);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int total = length;
        while (total > 0) {
            // A single read may return fewer bytes than asked; the loop continues until all are
            // read and throws EOFException if the stream ends first.
            int n = in.read(chunk, 0, Math.min(total, chunk.length));
            if (n < 0)
                throw new EOFException();
            out.write(chunk, 0, n);
            total -= n;
        }
        return out.toByteArray();
    }
}
