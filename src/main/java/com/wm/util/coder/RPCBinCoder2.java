/*
 * Writes and reads Values records as a byte stream of NUL-ended text fields and length-prefixed
 * blocks, in a format version fixed at construction. encode clears the reference table, builds the
 * whole body in memory through doEncode, encodeItem and recordOrRef, and only then writes the
 * header and body. decode reads the header, then the top value block, and rebuilds entries through
 * readValues and readItem. During one call, the written table (version 2 encode) or the read list
 * (decode) numbers records in the order they are first met, and an "R0" item points back by that
 * number. Both public methods are synchronized because these tables are instance fields that live
 * only for the length of one call.
 */
package com.wm.util.coder;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataPortable;
import com.wm.util.List;
import com.wm.util.Values;
import com.wm.util.coder.resources.CoderExceptionBundle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Vector;

/**
 * <code>RPCBinCoder2</code> encodes <code>Values</code> for the RPC server in the layout of
 * {@link RPCBinCoder}: a "version\0" header and a header block, then the record as
 * "length\0bytes" blocks of "name\0type\0value" entries ("-\0" is a null value). Text is UTF-8.
 * <p>
 * Version 1 carries what RPCBinCoder carries. Version 2 adds Short, Byte, Boolean, Character,
 * Dates to the millisecond, byte[], IData, arrays of any type, Vectors, the codable objects and
 * other Serializable objects, and writes a record met again as a reference to the first
 * (shared and cyclic records survive). Values of other types are left out.
 */
public class RPCBinCoder2 extends Coder
{
    /**
     * Highest version the constructor accepts and readHeader allows in an incoming stream.
     */
    static final int HIGHEST_VERSION = 2;
    static final String ctype = "application/x-wmrpc2-bin";

    /**
     * Between 1 and 2 after the constructor's clamp; encodeItem and recordOrRef branch on it, and
     * encode writes it as the stream's first field.
     */
    int version;
    // class loading and codable rebuilding, shared with the IData coder
    private final IDataBinCoder classes = new IDataBinCoder();

    // records by encounter order, for references
    private RPCHash written;
    /**
     * Next reference number to hand out; reset to 0 on each encode, so the top record gets 0 and
     * each newly met record gets the following number.
     */
    private int nwritten;
    /**
     * Records decoded so far, in the order they were started; an "R0" item carrying N returns
     * element N, and the field is null outside decode.
     */
    private List read;

    public RPCBinCoder2(int version) {
        // Clamps to 1..HIGHEST_VERSION, so 0 gives version 1 and 5 gives version 2.
        this.version = Math.max(1, Math.min(version, HIGHEST_VERSION));
    }

    public static int getHighestVersionSupported() {
        return HIGHEST_VERSION;
    }

    public String getContentType() {
        return ctype;
    }

    public synchronized void encode(OutputStream os, Values data)
        throws IOException, InvalidDatatypeException
    {
        // A fresh table on each call, so references never point into a record from an earlier
        // encode.
        written = new RPCHash();
        nwritten = 0;
        try {
            // The top record takes number 0, matching readValues, which registers the top record
            // first when decoding; version 1 writes no references, so it skips this.
            if (version >= 2 && data != null) written.put(data, nwritten++);
            // The body is built in full before anything is written, so an exception while encoding
            // leaves the output stream untouched.
            byte[] body = doEncode(data);
            // The header is the version, then "0\0", a header block of length zero that readHeader
            // reads and decode discards.
            os.write(text(version + "\0" + "0\0"));
            os.write(body);
        } finally {
            // Dropping the table after the call releases its references to the encoded objects.
            written = null;
        }
    }

    public synchronized Values decode(InputStream is)
        throws IOException, InvalidDatatypeException
    {
        read = new List();
        try {
            // Rejects a version outside 1..2 before any value is read.
            readHeader(is);
            byte[] value = readValue(is);
            // A top block of "-\0" decodes to null; otherwise a new Values is filled, which
            // readValues registers as record 0.
            return value == null ? null : readValues(value, new Values());
        } finally {
            read = null;
        }
    }

    // ----------------------------------------------------------------- encoding

    private static byte[] text(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] block(byte[] value) {
        // Example: null gives "-\0", and the bytes of "abc" give "3\0abc"; the length counts
        // bytes, so "é" in UTF-8 gives "2\0" followed by two bytes.
        if (value == null) return text("-\0");
        byte[] len = text(value.length + "\0");
        ByteArrayOutputStream output = new ByteArrayOutputStream(value.length + len.length);
        output.write(len, 0, len.length);
        output.write(value, 0, value.length);
        return output.toByteArray();
    }

    private static byte[] block(String value) {
        return block(value == null ? null : text(value));
    }

    private static byte[] item(String type, byte[] valueBlock) {
        ByteArrayOutputStream output = new ByteArrayOutputStream(valueBlock.length + 4);
        byte[] t = text(type + "\0");
        output.write(t, 0, t.length);
        output.write(valueBlock, 0, valueBlock.length);
        return output.toByteArray();
    }

    /** The record's entries as a value block. */
    private byte[] doEncode(Values data) throws IOException {
        // A null record becomes the null block "-\0" rather than an empty block, so decode can
        // tell null from empty (length 0).
        if (data == null) return block((byte[]) null);
        return block(doEncodeEntries(data));
    }

    /** The entries of an IData, read through its cursor (values as stored, not rewrapped). */
    private byte[] doEncodeEntries(IData data) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        IDataCursor c = data.getCursor();
        while (c.next()) {
            byte[] item = encodeItem(c.getValue());
            // An entry whose value type is not carried (encodeItem returned null), or whose key is
            // null, is left out entirely, name included.
            if (item != null && c.getKey() != null) {
                output.write(text(c.getKey() + "\0"));
                output.write(item);
            }
        }
        c.destroy();
        return output.toByteArray();
    }

    private byte[] classBlock(Object val, byte[] rest) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The class name comes first, ended by NUL, so the decoder can read it with readName
        // before the payload.
        output.write(text(val.getClass().getName() + "\0"));
        output.write(rest);
        return block(output.toByteArray());
    }

    /** "type\0" and the value block for one value, or null when the value is not carried. */
    private byte[] encodeItem(Object val) throws IOException {
        // A null value is written as a null string item, "s0" followed by "-\0".
        if (val == null) return item("s0", block((byte[]) null));
        if (val instanceof String) return item("s0", block((String) val));
        if (val instanceof String[] && val.getClass() == String[].class)
            return item("s1", block(stringArray((String[]) val)));
        // Each row is its own block, and a null row is "-\0", so decode rebuilds the ragged outer
        // array row by row.
        if (val instanceof String[][] && val.getClass() == String[][].class) {
            String[][] s = (String[][]) val;
            ByteArrayOutputStream sb = new ByteArrayOutputStream();
            for (int i = 0; i < s.length; i++)
                sb.write(s[i] == null ? block((byte[]) null) : block(stringArray(s[i])));
            return item("s2", block(sb.toByteArray()));
        }
        // Numbers travel as their decimal toString text, which the matching valueOf in readItem
        // parses back.
        if (val instanceof Integer) return item("I0", block(val.toString()));
        if (val instanceof Long) return item("L0", block(val.toString()));
        if (val instanceof Float) return item("F0", block(val.toString()));
        if (val instanceof Double) return item("D0", block(val.toString()));
        // Version 1 writes a Date as its toString text, which has no milliseconds, and reads it
        // back with the Date(String) parser.
        if (val instanceof Date && version < 2) return item("d0", block(val.toString()));
        // Values is tested before the version split, so version 1 also encodes nested records,
        // through recordOrRef without references.
        if (val instanceof Values) return recordOrRef(val);
        if (version < 2) {
            // as RPCBinCoder sees them: any IData as a Values, IData arrays as Values arrays
            if (val instanceof IData) return item("r0", doEncode(Values.use((IData) val)));
            if (!(val instanceof IData[])) return null;
            IData[] v = (IData[]) val;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            for (int i = 0; i < v.length; i++)
                output.write(doEncode(Values.use(v[i])));
            return item("r1", block(output.toByteArray()));
        }

        // The types from here on are written only in version 2; order matters, since a value that
        // matches several tests takes the first.
        if (val instanceof Short) return item("S0", block(val.toString()));
        if (val instanceof Byte) return item("Y0", block(val.toString()));
        if (val instanceof Boolean) return item("B0", block(val.toString()));
        if (val instanceof Character) return item("C0", block(val.toString()));
        // Only an exact Date gets the millisecond "T0" form; a subclass fails this test and goes
        // on to the later checks.
        if (val.getClass() == Date.class)
            return item("T0", block(String.valueOf(((Date) val).getTime())));
        if (val instanceof byte[]) return item("b0", block((byte[]) val));
        // Any IData that is not a Values is written as "i0" with its class name, so decode can
        // recreate that class.
        if (val instanceof IData) return recordOrRef(val);
        // Arrays of reference types, IData arrays included, go through arrayItem; int[] and other
        // primitive arrays are not Object[], so they end up in the Java serialization branch
        // below.
        if (val instanceof Object[]) return arrayItem((Object[]) val);
        if (val instanceof Vector) {
            Vector v = (Vector) val;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            for (int i = 0; i < v.size(); i++) {
                byte[] it = encodeItem(v.elementAt(i));
                // An element that cannot be written becomes a null item, so positions are kept:
                // [1, x, 2] with x not carried reads back as [1, null, 2].
                output.write(it != null ? it : encodeItem(null));
            }
            return item("v1", block(output.toByteArray()));
        }
        // Codable wrappers write their class name, then their data as a nested item; a nested
        // IData or Values goes through recordOrRef and so gets a reference number too.
        if (val instanceof IDataPortable)
            return item("p0", classBlock(val, encodeItem(((IDataPortable) val).getAsData())));
        if (val instanceof ValuesCodable)
            return item("V0", classBlock(val, encodeItem(((ValuesCodable) val).getValues())));
        if (val instanceof IDataCodable)
            return item("q0", classBlock(val, encodeItem(((IDataCodable) val).getIData())));
        if (val instanceof Codable) {
            Codable cd = (Codable) val;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // A null key array writes the codable with no entries.
            String[] keys = cd.getValueKeys();
            for (int i = 0; keys != null && i < keys.length; i++) {
                byte[] it = encodeItem(cd.getValue(keys[i]));
                if (it != null) {
                    output.write(text(keys[i] + "\0"));
                    output.write(it);
                }
            }
            return item("c0", classBlock(val, output.toByteArray()));
        }
        if (val instanceof StringCodable)
            return item("x0", classBlock(val, block(((StringCodable) val).getValue())));
        // Any remaining Serializable object is written as an opaque "j0" block of Java
        // serialization bytes.
        if (val instanceof Serializable) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bo);
            oos.writeObject(val);
            oos.close();
            return item("j0", block(bo.toByteArray()));
        }
        // The value is not carried, and the caller drops it or writes a null item in its place.
        return null;
    }

    private byte[] stringArray(String[] value) throws IOException {
        ByteArrayOutputStream sb = new ByteArrayOutputStream();
        for (int i = 0; i < value.length; i++)
            sb.write(block(value[i]));
        return sb.toByteArray();
    }

    private byte[] arrayItem(Object[] a) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The component type name lets decode rebuild an array of the same type, such as
        // com.wm.data.IData for IData[].
        output.write(text(a.getClass().getComponentType().getName() + "\0"));
        for (int i = 0; i < a.length; i++) {
            byte[] it = encodeItem(a[i]);
            output.write(it != null ? it : encodeItem(null));
        }
        return item("a1", block(output.toByteArray()));
    }

    /**
     * A Values as "r0", another IData as "i0" with its class name, or "R0" and the number of
     * the record when it was written before (version 2).
     */
    private byte[] recordOrRef(Object rec) throws IOException {
        if (rec == null) return item("r0", block((byte[]) null));
        if (version >= 2) {
            // Example: the top record is 0 and a nested record first met becomes 1; meeting it
            // again writes "R0\0" and the block "1\01", and decode returns the same object, so a
            // record that holds itself does not recurse forever.
            int idx = written.get(rec);
            if (idx >= 0) return item("R0", block(String.valueOf(idx)));
            // Numbered before its entries are written, in the same preorder in which readValues
            // and the "i" case register records while decoding.
            written.put(rec, nwritten++);
        }
        if (rec instanceof Values) return item("r0", doEncode((Values) rec));
        return item("i0", classBlock(rec, doEncodeEntries((IData) rec)));
    }

    // ----------------------------------------------------------------- decoding

    private byte[] readValue(InputStream stream) throws IOException {
        // A "-" length means null, 0 gives an empty array, and any other count reads exactly that
        // many bytes.
        int len = readLength(stream);
        if (len > 0) return getLenBlock(stream, len);
        if (len == 0) return new byte[]{};
        return null;
    }

    private List readItems(InputStream stream) throws IOException {
        List v = new List();
        // On the ByteArrayInputStream that callers pass, available() is the number of bytes left,
        // so items are read until the block ends.
        while (stream.available() > 0) {
            String type = readName(stream);
            v.addElement(readItem(type, readValue(stream)));
        }
        return v;
    }

    private String readString(byte[] data) {
        if (data == null) return null;
        return new String(data, StandardCharsets.UTF_8);
    }

    private String[] readStringArray(byte[] data) throws IOException {
        if (data == null) return null;
        ByteArrayInputStream bi = new ByteArrayInputStream(data);
        List v = new List();
        while (bi.available() > 0) v.addElement(readString(readValue(bi)));
        String[] s = new String[v.size()];
        v.copyInto(s);
        return s;
    }

    private Values readValues(byte[] value, Values d) throws IOException {
        // Registered before its entries are read, so a nested "R0" pointing back at this record
        // gets the partly built object.
        read.addElement(d);
        ByteArrayInputStream bi = new ByteArrayInputStream(value);
        while (bi.available() > 0) {
            String name = readName(bi);
            String type = readName(bi);
            d.put(name, readItem(type, readValue(bi)));
        }
        return d;
    }

    private Object readItem(String type, byte[] data) throws IOException {
        // Every type code is exactly two characters; only "s" and "r" check the second one, so the
        // other letters accept any second character.
        if (type.length() != 2) throw unsupported(type);
        // A null block decodes to null for every two-character type code.
        if (data == null) return null;
        switch (type.charAt(0)) {
        case 's':
            if (type.charAt(1) == '0') return readString(data);
            if (type.charAt(1) == '1') return readStringArray(data);
            if (type.charAt(1) == '2') {
                ByteArrayInputStream bi = new ByteArrayInputStream(data);
                List v = new List();
                while (bi.available() > 0) v.addElement(readStringArray(readValue(bi)));
                String[][] s = new String[v.size()][];
                v.copyInto(s);
                return s;
            }
            break;
        case 'r':
            if (type.charAt(1) == '0') return readValues(data, new Values());
            if (type.charAt(1) == '1') {
                ByteArrayInputStream bis = new ByteArrayInputStream(data);
                List v = new List();
                while (bis.available() > 0) {
                    byte[] rec = readValue(bis);
                    v.addElement(rec == null ? null : readValues(rec, new Values()));
                }
                Values[] s = new Values[v.size()];
                v.copyInto(s);
                return s;
            }
            break;
        case 'R': {
            int idx = Integer.parseInt(readString(data));
            // The number must point at a record already started in this decode; a negative or
            // forward number is rejected.
            if (idx < 0 || idx >= read.size()) throw new IOException("invalid reference: " + idx);
            return read.elementAt(idx);
        }
        case 'i': {
            ByteArrayInputStream bi = new ByteArrayInputStream(data);
            String cname = readName(bi);
            // The written class name passes through getEquiv before classes builds the instance,
            // which is registered before its entries for the same reason as in readValues.
            IData d = classes.newIData(getEquiv(cname));
            read.addElement(d);
            IDataCursor c = d.getCursor();
            // Each entry is inserted after the last one, which keeps the written order.
            c.last();
            while (bi.available() > 0) {
                String name = readName(bi);
                String t = readName(bi);
                c.insertAfter(name, readItem(t, readValue(bi)));
            }
            c.destroy();
            return d;
        }
        case 'a': {
            ByteArrayInputStream bi = new ByteArrayInputStream(data);
            String cname = readName(bi);
            List v = readItems(bi);
            Object[] a;
            try {
                // An array of the written component type when that class loads, otherwise a plain
                // Object[].
                a = (Object[]) Array.newInstance(classes.loadClass(cname), v.size());
            } catch (ClassNotFoundException e) {
                a = new Object[v.size()];
            }
            for (int i = 0; i < a.length; i++) {
                Object o = v.elementAt(i);
                // An element that is not an instance of the component type is left null rather
                // than failing the store.
                if (o == null || a.getClass().getComponentType().isInstance(o)) a[i] = o;
            }
            return a;
        }
        case 'v': {
            List v = readItems(new ByteArrayInputStream(data));
            Vector vec = new Vector(v.size());
            for (int i = 0; i < v.size(); i++) vec.addElement(v.elementAt(i));
            return vec;
        }
        case 'p': case 'V': case 'q': case 'x': {
            ByteArrayInputStream bi = new ByteArrayInputStream(data);
            String cname = readName(bi);
            Object payload;
            // An "x0" payload is a bare string block; the other codes carry a full nested item
            // with its own type code.
            if (type.charAt(0) == 'x') payload = readString(readValue(bi));
            else payload = readItem(readName(bi), readValue(bi));
            int tag = type.charAt(0) == 'p' ? IDataBinCoder.T_PORTABLE
                : type.charAt(0) == 'V' ? IDataBinCoder.T_VALUESCODABLE
                : type.charAt(0) == 'q' ? IDataBinCoder.T_IDATACODABLE
                : IDataBinCoder.T_STRINGCODABLE;
            return classes.createCodable(tag, cname, payload);
        }
        case 'c': {
            ByteArrayInputStream bi = new ByteArrayInputStream(data);
            String cname = readName(bi);
            Codable cd;
            try {
                // Any failure to load, instantiate or cast the class becomes an
                // InvalidDatatypeException naming the class.
                cd = (Codable) IDataBinCoder.instantiate(classes.loadClass(cname));
            } catch (Exception e) {
                throw new InvalidDatatypeException(CoderExceptionBundle.class,
                    CoderExceptionBundle.IDATAXMLCODER_RECORDDECODE, "", cname);
            }
            while (bi.available() > 0) {
                String name = readName(bi);
                String t = readName(bi);
                cd.setValue(name, readItem(t, readValue(bi)));
            }
            return cd;
        }
        case 'j': {
            // Rebuilt by Java deserialization; a class named in the bytes that cannot be found
            // becomes an IOException.
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
            try {
                return ois.readObject();
            } catch (ClassNotFoundException e) {
                throw new IOException(e.toString());
            }
        }
        // Version 1 Date text, parsed back by the Date(String) constructor.
        case 'd': return new Date(readString(data));
        case 'T': return new Date(Long.parseLong(readString(data)));
        case 'I': return Integer.valueOf(readString(data));
        case 'L': return Long.valueOf(readString(data));
        case 'F': return Float.valueOf(readString(data));
        case 'D': return Double.valueOf(readString(data));
        case 'S': return Short.valueOf(readString(data));
        case 'Y': return Byte.valueOf(readString(data));
        case 'B': return Boolean.valueOf(readString(data));
        case 'C': return readString(data).charAt(0);
        case 'b': return data;
        }
        throw unsupported(type);
    }

    private InvalidDatatypeException unsupported(String type) {
        return new InvalidDatatypeException(CoderExceptionBundle.class,
            CoderExceptionBundle.RPCBINCODER_UNSUPPORT, "", type);
    }

    /**
     * Names and type codes end at NUL and are decoded as UTF-8.
     */
    private String readName(InputStream stream) throws IOException {
        return readString(getTermBlock(stream, 0));
    }

    private int readLength(InputStream stream) throws IOException {
        byte[] b = getTermBlock(stream, 0);
        // Any field that starts with '-' counts as the null length -1; "12" gives 12, and an empty
        // or non-numeric field throws IOException.
        if (b.length > 0 && b[0] == '-') return -1;
        try {
            return Integer.parseInt(new String(b, StandardCharsets.US_ASCII));
        } catch (NumberFormatException e) {
            throw new IOException("invalid length: " + e.getMessage());
        }
    }

    // the header holds the protocol version followed by a length-prefixed block
    private byte[] readHeader(InputStream stream) throws IOException {
        int ver = readLength(stream);
        if (ver < 1 || ver > HIGHEST_VERSION)
            throw unsupported("version " + ver);
        return getLenBlock(stream, readLength(stream));
    }

    /** Bytes up to the terminator; the end of the stream before it is an error. */
    private byte[] getTermBlock(InputStream in, int termChar) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(32);
        int c;
        while ((c = in.read()) != termChar) {
            // End of stream before the NUL is an error, so a truncated name is never returned as
            // complete.
            if (c == -1) throw new EOFException();
            out.write(c);
        }
        return out.toByteArray();
    }

    private byte[] getLenBlock(InputStream in, int length) throws IOException {
        if (length < 0)
            throw new IOException("invalid block length: " + length);
        // The buffer grows only as bytes arrive, at most 8192 per read, so a large declared length
        // does not allocate that much up front; a length of 0 returns an empty array.
        int chunkSize = Math.min(length, 8192);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int total = length;
        while (total > 0) {
            // read may return fewer bytes than asked for, so the loop goes on until the declared
            // count is met.
            int n = in.read(chunk, 0, Math.min(total, chunk.length));
            if (n < 0)
                throw new EOFException();
            out.write(chunk, 0, n);
            total -= n;
        }
        return out.toByteArray();
    }
}
