package com.wm.util.coder;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataPortable;
import com.wm.util.Values;
import com.wm.util.coder.resources.CoderExceptionBundle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

/**
 * Encodes an IData and everything it holds into a compact binary form, and decodes it back.
 * <p>
 * The stream starts with the two bytes 'I','D' and the version byte; the tagged body follows in
 * length-prefixed blocks ended by an empty block, so a reader takes exactly one message off a
 * stream. Version 2 writes a repeated string, or an object met again, as a back-reference
 * (this keeps shared and cyclic structures); version 3 also gzips the body.
 * Objects the format cannot carry go through the ReferenceManager as keyed references.
 */
public class IDataBinCoder extends IDataCoder {

    static final String ctype = "application/x-wmidatabin";
    /**
     * Bounds both the version setVersion accepts and the versions decode accepts.
     */
    static final int HIGHEST_VERSION = 3;

    // value tags
    static final int T_NULL = 0, T_STRING = 1, T_REF = 2, T_IDATA = 3, T_END = 4, T_ARRAY = 5,
        T_BYTES = 6, T_INT = 7, T_LONG = 8, T_SHORT = 9, T_BYTE = 10, T_FLOAT = 11, T_DOUBLE = 12,
        T_BOOLEAN = 13, T_CHAR = 14, T_DATE = 15, T_VECTOR = 16, T_STRINGCODABLE = 17,
        T_VALUESCODABLE = 18, T_PORTABLE = 19, T_IDATACODABLE = 20, T_CODABLE = 21, T_SERIAL = 22,
        T_REMOTEREF = 23;

    /**
     * A new coder writes version 3, the gzipped form.
     */
    int version = HIGHEST_VERSION;
    ReferenceManager refmgr;
    ClassLoader priorityLoader;
    /**
     * Counts keys made by newKey across all calls, so this coder never makes the same key twice.
     */
    long refSeq;

    // per-call state: written objects (encode) and read objects (decode) by index
    private IDataCoderHash written;
    /**
     * The index the next new string or object receives; it must equal the index decode gives the
     * same value in read.
     */
    private int nwritten;
    private ArrayList<Object> read;

    public IDataBinCoder() {
        this(new DefaultReferenceManager());
    }

    public IDataBinCoder(ReferenceManager refmgr) {
        this.refmgr = refmgr;
    }

    public static int getHighestVersionSupported() {
        return HIGHEST_VERSION;
    }

    /** Versions above the highest supported are written as the highest. */
    public void setVersion(int version) {
        // Clamped to 1..3: 0 becomes 1 and 5 becomes 3.
        this.version = Math.max(1, Math.min(version, HIGHEST_VERSION));
    }

    /** Classes named in the data are looked up in this loader first. */
    public void setPriorityClassLoader(ClassLoader cl) {
        this.priorityLoader = cl;
    }

    public String getContentType() {
        return ctype;
    }

    /**
     * Synchronized because the written and read tables live in fields; one coder handles one
     * message at a time.
     */
    public synchronized void encode(OutputStream os, IData data)
        throws IOException, InvalidDatatypeException
    {
        // The body is built in memory before the header is written, so a failure while encoding
        // writes nothing to os.
        ByteArrayOutputStream body = new ByteArrayOutputStream(1024);
        // Back-reference numbering starts afresh for each message.
        written = new IDataCoderHash();
        nwritten = 0;
        try {
            writeValue(new DataOutputStream(body), data);
        } finally {
            // Cleared even on failure, so the table does not keep the encoded objects after the
            // call.
            written = null;
        }
        os.write('I');
        os.write('D');
        // The version byte tells decode whether the body is block-framed or gzipped.
        os.write(version);
        if (version >= 3) {
            ZOutputStream z = new ZOutputStream(new BlockOutputStream(os));
            body.writeTo(z);
            z.end();
        } else {
            IDataCoderBlockOutputStream b = new IDataCoderBlockOutputStream(os);
            body.writeTo(b);
            // Writes the closing empty block that marks where the message ends.
            b.finish();
        }
        os.flush();
    }

    public synchronized IData decode(InputStream is)
        throws IOException, InvalidDatatypeException
    {
        // The header is read byte by byte, so nothing past it is taken before the body stream is
        // chosen.
        int m1 = is.read(), m2 = is.read(), ver = is.read();
        // A stream that ends inside the header is reported as EOFException, not as a format error.
        if (m1 < 0 || m2 < 0 || ver < 0)
            throw new EOFException();
        if (m1 != 'I' || m2 != 'D' || ver < 1 || ver > HIGHEST_VERSION)
            throw new InvalidDatatypeException(CoderExceptionBundle.class,
                CoderExceptionBundle.IDATABINCODER_DECODE_IO, "", "header " + m1 + "," + m2 + "," + ver);
        read = new ArrayList<Object>();
        try {
            Object o;
            if (ver >= 3) {
                ZInputStream z = new ZInputStream(new BlockInputStream(is));
                o = readValue(new DataInputStream(z));
                z.end();
            } else {
                IDataCoderBlockInputStream b = new IDataCoderBlockInputStream(is);
                o = readValue(new DataInputStream(b));
                // Consumes the rest of this message's blocks, so is is left at the next message.
                b.finish();
            }
            // A null top value decodes to null; any other value that is not an IData is rejected.
            if (o != null && !(o instanceof IData))
                throw new InvalidDatatypeException(CoderExceptionBundle.class,
                    CoderExceptionBundle.IDATAXMLCODER_DECODING_2, "", o.getClass().getName());
            return (IData) o;
        } finally {
            read = null;
        }
    }

    // ----------------------------------------------------------------- encoding

    /** Writes a back-reference if the key was written before (version 2 on), else numbers it. */
    private boolean writeRef(DataOutputStream out, Object key) throws IOException {
        // Version 1 has no back-references: repeated strings and shared objects are written out in
        // full each time.
        if (version < 2)
            return false;
        // A negative index means the key has not been written yet.
        int idx = written.get(key);
        if (idx >= 0) {
            out.writeByte(T_REF);
            out.writeInt(idx);
            return true;
        }
        // Numbered only on first write, in the order decode registers values, so T_REF indices
        // line up on both sides.
        written.put(key, nwritten++);
        return false;
    }

    private void writeString(DataOutputStream out, String s) throws IOException {
        if (s == null) {
            out.writeByte(T_NULL);
            return;
        }
        if (writeRef(out, s))
            return;
        // The length is the UTF-8 byte count, not the char count: "é" is 1 char but 2 bytes.
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.writeByte(T_STRING);
        out.writeInt(b.length);
        out.write(b);
    }

    void writeValue(DataOutputStream out, Object val) throws IOException {
        if (val == null) {
            out.writeByte(T_NULL);
        } else if (val instanceof String) {
            writeString(out, (String) val);
        } else if (val instanceof Integer) {
            out.writeByte(T_INT);
            out.writeInt((Integer) val);
        } else if (val instanceof Long) {
            out.writeByte(T_LONG);
            out.writeLong((Long) val);
        } else if (val instanceof Short) {
            out.writeByte(T_SHORT);
            out.writeShort((Short) val);
        } else if (val instanceof Byte) {
            out.writeByte(T_BYTE);
            out.writeByte((Byte) val);
        } else if (val instanceof Float) {
            out.writeByte(T_FLOAT);
            out.writeFloat((Float) val);
        } else if (val instanceof Double) {
            out.writeByte(T_DOUBLE);
            out.writeDouble((Double) val);
        } else if (val instanceof Boolean) {
            out.writeByte(T_BOOLEAN);
            out.writeBoolean((Boolean) val);
        } else if (val instanceof Character) {
            out.writeByte(T_CHAR);
            out.writeChar((Character) val);
        } else if (val.getClass() == Date.class) {
            out.writeByte(T_DATE);
            out.writeLong(((Date) val).getTime());
        } else if (val instanceof byte[]) {
            byte[] b = (byte[]) val;
            out.writeByte(T_BYTES);
            out.writeInt(b.length);
            out.write(b);
        } else if (writeRef(out, val)) {
            // an object written before
        } else if (val instanceof IData) {
            // The order of these tests picks the tag for a class that matches several of them, and
            // with it how decode rebuilds it.
            out.writeByte(T_IDATA);
            writeString(out, val.getClass().getName());
            IDataCursor c = ((IData) val).getCursor();
            while (c.next()) {
                writeString(out, c.getKey());
                writeValue(out, c.getValue());
            }
            c.destroy();
            out.writeByte(T_END);
        } else if (val instanceof Object[]) {
            Object[] a = (Object[]) val;
            out.writeByte(T_ARRAY);
            // The element type's name lets decode rebuild a typed array; a String[] writes
            // "java.lang.String".
            writeString(out, a.getClass().getComponentType().getName());
            out.writeInt(a.length);
            for (int i = 0; i < a.length; i++)
                writeValue(out, a[i]);
        } else if (val instanceof Vector) {
            Vector v = (Vector) val;
            out.writeByte(T_VECTOR);
            out.writeInt(v.size());
            for (int i = 0; i < v.size(); i++)
                writeValue(out, v.elementAt(i));
        } else if (val instanceof RemoteReferenceCodable) {
            // A RemoteReferenceCodable keeps its own key when it has one; otherwise a new key is
            // made.
            String key = ((RemoteReferenceCodable) val).getValue();
            writeReference(out, key != null ? key : newKey(val), val);
        } else if (val instanceof IDataPortable) {
            out.writeByte(T_PORTABLE);
            writeString(out, val.getClass().getName());
            writeValue(out, ((IDataPortable) val).getAsData());
        } else if (val instanceof ValuesCodable) {
            out.writeByte(T_VALUESCODABLE);
            writeString(out, val.getClass().getName());
            writeValue(out, ((ValuesCodable) val).getValues());
        } else if (val instanceof IDataCodable) {
            out.writeByte(T_IDATACODABLE);
            writeString(out, val.getClass().getName());
            writeValue(out, ((IDataCodable) val).getIData());
        } else if (val instanceof Codable) {
            Codable cd = (Codable) val;
            out.writeByte(T_CODABLE);
            writeString(out, val.getClass().getName());
            // A null key list writes no entries, only the T_END.
            String[] keys = cd.getValueKeys();
            for (int i = 0; keys != null && i < keys.length; i++) {
                writeString(out, keys[i]);
                writeValue(out, cd.getValue(keys[i]));
            }
            out.writeByte(T_END);
        } else if (val instanceof StringCodable) {
            out.writeByte(T_STRINGCODABLE);
            writeString(out, val.getClass().getName());
            writeString(out, ((StringCodable) val).getValue());
        } else if (val instanceof Serializable) {
            // Serialized into a buffer first because its size must precede the bytes.
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bo);
            oos.writeObject(val);
            oos.close();
            out.writeByte(T_SERIAL);
            out.writeInt(bo.size());
            bo.writeTo(out);
        } else {
            // not carried by value: handed to the reference manager under a new key
            writeReference(out, newKey(val), val);
        }
    }

    /**
     * An object of class p.Foo with identity hash 1f, as the third key made, gives "p.Foo@1f#3".
     */
    private String newKey(Object val) {
        return val.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(val))
            + "#" + (++refSeq);
    }

    private void writeReference(DataOutputStream out, String key, Object val) throws IOException {
        // The manager gets the object under the key before the key is written; decode looks it up
        // by the same key.
        refmgr.put(key, val);
        out.writeByte(T_REMOTEREF);
        writeString(out, key);
    }

    // ----------------------------------------------------------------- decoding

    private byte[] readBlock(DataInputStream in) throws IOException {
        // The length is the 4-byte big-endian int written by writeInt.
        int len = in.readInt();
        if (len < 0)
            throw new IOException("invalid block length: " + len);
        // grows as data arrives, so a damaged length cannot claim a huge buffer up front
        ByteArrayOutputStream bo = new ByteArrayOutputStream(Math.min(len, 8192));
        // A zero length reads nothing and gives an empty array.
        byte[] chunk = new byte[Math.min(len, 8192)];
        while (len > 0) {
            // read may return fewer bytes than asked, so the loop goes on until all len bytes have
            // arrived.
            int n = in.read(chunk, 0, Math.min(len, chunk.length));
            if (n < 0)
                throw new EOFException();
            bo.write(chunk, 0, n);
            len -= n;
        }
        return bo.toByteArray();
    }

    private String readString(DataInputStream in) throws IOException {
        Object o = readValue(in);
        // A back-reference that points at a value other than a String is rejected here.
        if (o == null || o instanceof String)
            return (String) o;
        throw new InvalidDatatypeException(CoderExceptionBundle.class,
            CoderExceptionBundle.IDATAXMLCODER_DECODING_2, "", o.getClass().getName());
    }

    /**
     * The returned index is the position in read, the number the encoder gave the same value.
     */
    private int register(Object o) {
        read.add(o);
        return read.size() - 1;
    }

    Object readValue(DataInputStream in) throws IOException {
        // read() returns -1 at the end of the stream, which the first case turns into
        // EOFException.
        int tag = in.read();
        String cname;
        int slot;
        switch (tag) {
        case -1:
            throw new EOFException();
        case T_NULL:
            return null;
        case T_STRING: {
            String s = new String(readBlock(in), StandardCharsets.UTF_8);
            // Every string is registered; in version 1 this only keeps the count, as no T_REF
            // points at it.
            register(s);
            return s;
        }
        case T_REF: {
            int idx = in.readInt();
            if (idx < 0 || idx >= read.size())
                throw new IOException("invalid reference: " + idx);
            // A back-reference may point at an object still being read, such as an enclosing
            // IData, which rebuilds shared and cyclic structures.
            return read.get(idx);
        }
        case T_INT:
            return in.readInt();
        case T_LONG:
            return in.readLong();
        case T_SHORT:
            return in.readShort();
        case T_BYTE:
            return in.readByte();
        case T_FLOAT:
            return in.readFloat();
        case T_DOUBLE:
            return in.readDouble();
        case T_BOOLEAN:
            return in.readBoolean();
        case T_CHAR:
            return in.readChar();
        case T_DATE:
            return new Date(in.readLong());
        case T_BYTES:
            return readBlock(in);
        case T_IDATA: {
            // The slot is taken before the class name, because the encoder numbers the IData
            // before writing its name.
            slot = register(null);
            cname = readString(in);
            IData d = newIData(cname);
            // Set before the entries are read, so an entry referring back to this IData gets the
            // object itself.
            read.set(slot, d);
            IDataCursor c = d.getCursor();
            // Each entry is inserted after the one before, keeping the written order.
            c.last();
            for (;;) {
                // Every key begins with its own tag byte, so its first byte tells T_END apart from
                // a key.
                int t = in.read();
                if (t == T_END)
                    break;
                if (t < 0)
                    throw new EOFException();
                String key = readStringAfter(in, t);
                c.insertAfter(key, readValue(in));
            }
            c.destroy();
            return d;
        }
        case T_ARRAY: {
            slot = register(null);
            cname = readString(in);
            int len = in.readInt();
            if (len < 0)
                throw new IOException("invalid array length: " + len);
            Object[] a;
            try {
                // An element class that does not load falls back to Object[].
                a = (Object[]) Array.newInstance(loadClass(cname), len);
            } catch (ClassNotFoundException e) {
                a = new Object[len];
            }
            // Set before the elements are read, so an element referring back to the array gets the
            // array itself.
            read.set(slot, a);
            for (int i = 0; i < len; i++) {
                Object o = readValue(in);
                // an element of a class that did not load stays out of a typed array
                if (o == null || a.getClass().getComponentType().isInstance(o))
                    a[i] = o;
            }
            return a;
        }
        case T_VECTOR: {
            Vector v = new Vector();
            // Registered before its length and elements are read, keeping the numbering in step
            // with the encoder.
            register(v);
            int len = in.readInt();
            for (int i = 0; i < len; i++)
                v.addElement(readValue(in));
            return v;
        }
        case T_PORTABLE:
        case T_VALUESCODABLE:
        case T_IDATACODABLE:
        case T_STRINGCODABLE: {
            // The object is made only after its data, so a back-reference to it from inside that
            // data reads as null.
            slot = register(null);
            cname = readString(in);
            Object data = readValue(in);
            Object o = createCodable(tag, cname, data);
            read.set(slot, o);
            return o;
        }
        case T_CODABLE: {
            slot = register(null);
            cname = readString(in);
            // Throws when the class cannot be made or is not a Codable; unlike the other codables,
            // the data is not kept as a fallback.
            Codable cd = (Codable) newInstance(cname, Codable.class);
            read.set(slot, cd);
            for (;;) {
                int t = in.read();
                if (t == T_END)
                    break;
                if (t < 0)
                    throw new EOFException();
                String key = readStringAfter(in, t);
                cd.setValue(key, readValue(in));
            }
            return cd;
        }
        case T_SERIAL: {
            // The slot is taken first to keep the numbering in step; the serialized bytes hold no
            // back-references into this stream.
            slot = register(null);
            byte[] b = readBlock(in);
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(b)) {
                // Classes resolve through loadClass first, and through the default resolution only
                // when that fails.
                protected Class resolveClass(ObjectStreamClass desc)
                    throws IOException, ClassNotFoundException
                {
                    try {
                        return loadClass(desc.getName());
                    } catch (ClassNotFoundException e) {
                        return super.resolveClass(desc);
                    }
                }
            };
            try {
                Object o = ois.readObject();
                read.set(slot, o);
                return o;
            } catch (ClassNotFoundException e) {
                // Reported as an IOException because decode does not declare
                // ClassNotFoundException.
                throw new IOException(e.toString());
            }
        }
        case T_REMOTEREF: {
            slot = register(null);
            // The key is read after the slot is taken, as the encoder numbered the object before
            // its key.
            Object o = refmgr.get(readString(in));
            read.set(slot, o);
            return o;
        }
        default:
            throw new InvalidDatatypeException(CoderExceptionBundle.class,
                CoderExceptionBundle.IDATABINCODER_DECODE_IO, "", String.valueOf(tag));
        }
    }

    /** Reads a string whose tag byte was already taken. */
    private String readStringAfter(DataInputStream in, int tag) throws IOException {
        if (tag == T_STRING) {
            String s = new String(readBlock(in), StandardCharsets.UTF_8);
            register(s);
            return s;
        }
        if (tag == T_REF) {
            int idx = in.readInt();
            // Only a back-reference to a String is taken as a key.
            if (idx >= 0 && idx < read.size() && read.get(idx) instanceof String)
                return (String) read.get(idx);
            throw new IOException("invalid reference: " + idx);
        }
        // A null key is allowed.
        if (tag == T_NULL)
            return null;
        throw new InvalidDatatypeException(CoderExceptionBundle.class,
            CoderExceptionBundle.IDATABINCODER_DECODE_IO, "", String.valueOf(tag));
    }

    // ----------------------------------------------------------------- classes

    Class loadClass(String cname) throws ClassNotFoundException {
        cname = getEquiv(cname);
        if (priorityLoader != null) {
            try {
                // initialize is false, so the class's static initializers do not run yet.
                return Class.forName(cname, false, priorityLoader);
            } catch (ClassNotFoundException e) {
            }
        }
        try {
            // This form uses this class's own loader and initializes the class.
            return Class.forName(cname);
        } catch (ClassNotFoundException e) {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            // Without a context loader, the ClassNotFoundException from this class's loader is
            // rethrown.
            if (cl == null)
                throw e;
            return Class.forName(cname, false, cl);
        }
    }

    /** An instance of the named IData class, or a plain IData when it cannot be made. */
    IData newIData(String cname) {
        // Any failure to load or make the class gives a plain IData, so decoding goes on with the
        // entries.
        try {
            Object o = instantiate(loadClass(cname));
            if (o instanceof IData)
                return (IData) o;
        } catch (Exception e) {
        }
        return IDataFactory.create();
    }

    /** Makes an object through its no-arg constructor, else its static no-arg create(). */
    static Object instantiate(Class cls) throws Exception {
        try {
            // setAccessible lets a private no-arg constructor be used as well.
            Constructor ctor = cls.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (NoSuchMethodException e) {
            // getMethod finds only a public create(); it is invoked with a null target, so it must
            // be static.
            Method m = cls.getMethod("create");
            return m.invoke(null);
        }
    }

    private Object newInstance(String cname, Class type) {
        try {
            Object o = instantiate(loadClass(cname));
            if (type.isInstance(o))
                return o;
        } catch (Exception e) {
        }
        throw new InvalidDatatypeException(CoderExceptionBundle.class,
            CoderExceptionBundle.IDATAXMLCODER_RECORDDECODE, "", cname);
    }

    /**
     * Rebuilds a codable object from its data: through the class's static create(data) when it
     * has one (read-only classes such as QName or NSName), else a new instance given the data.
     * A class that is not here, or that cannot be made without its context (no create(data) and
     * no no-arg constructor, as NSRecord), leaves the data itself.
     */
    Object createCodable(int tag, String cname, Object data) {
        Class cls;
        try {
            cls = loadClass(cname);
        } catch (ClassNotFoundException e) {
            return data;
        }
        // T_STRINGCODABLE looks for create(String), T_VALUESCODABLE for create(Values), and the
        // others for create(IData).
        Class argType = tag == T_STRINGCODABLE ? String.class
            : tag == T_VALUESCODABLE ? Values.class : IData.class;
        // Values data is read back as a plain IData and goes through Values.use to fit
        // create(Values) and setValues.
        if (tag == T_VALUESCODABLE && data instanceof IData && !(data instanceof Values))
            data = Values.use((IData) data);
        try {
            Method m = cls.getMethod("create", argType);
            // create must be static and return the class or a subtype; otherwise, or if it throws,
            // the no-arg path below is used.
            if (Modifier.isStatic(m.getModifiers()) && cls.isAssignableFrom(m.getReturnType()))
                return m.invoke(null, data);
        } catch (Exception e) {
        }
        Object o;
        try {
            o = newInstance(cname, Object.class);
        } catch (InvalidDatatypeException e) {
            return data;
        }
        // The new object must implement the interface its tag names, and the data must have the
        // matching type; otherwise a cast throws ClassCastException.
        if (tag == T_PORTABLE)
            ((IDataPortable) o).setFromData((IData) data);
        else if (tag == T_VALUESCODABLE)
            ((ValuesCodable) o).setValues((Values) data);
        else if (tag == T_IDATACODABLE)
            ((IDataCodable) o).setIData((IData) data);
        else
            ((StringCodable) o).setValue((String) data);
        return o;
    }
}
