package com.wm.util.codec;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataPortable;
import com.wm.io.codec.CodecException;
import com.wm.io.codec.IDecodeContainer;
import com.wm.io.codec.IObjectCodec;
import com.wm.io.codec.IObjectReference;
import com.wm.io.codec.IObjectReferer;
import com.wm.util.BasisRuntimeException;
import com.wm.util.data.MemData;
import com.wm.util.ByteOutputBuffer;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Date;

/**
 * Provides methods to encode/decode objects into a Binary format.
 * It handles Strings, primitive wrappers, dates, byte arrays, object
 * arrays, anything that is declared as 'IData' or implements the
 * 'IDataPortable' interface, and falls back to Java serialization for
 * other Serializable objects.
 *
 * Within the Binary data format an encoded null is used to
 * end a list of key/values.
 */
public class BinaryCodec implements IObjectCodec {

    /** Current version */
    private static final int version = 1;

    /** Long data flag */
    private static final int LONG_DATA = 128;

    /** 0-bit data types */
    private static final int DT_NULL     = 0x00; // null

    // Reference to an object encoded earlier; followed by the encoded
    // reference value.
    protected static final int DT_OBJREF = 0x01; //ref:object

    // The length gives the number of UTF16 characters
    private static final int DT_STRING   = 0x02;
    private static final int DT_DATA     = 0x03; // key=val

    private static final int DT_CODABLE  = 0x04; //className,IData

    // these use the length as the element count
    private static final int DT_BINARY   = 0x05; // Binary data (byte[])
    private static final int DT_ARRAY    = 0x06; //componentType[]

    // the value is stored in the length field
    private static final int DT_INTEGER  = 0x07; // native int

    // followed by 8 bytes
    private static final int DT_LONG     = 0x08; 
    private static final int DT_DOUBLE   = 0x09;
    // float bits are stored in the length field
    private static final int DT_FLOAT    = 0x0A;

    // the rest use the length as the data value still, with no
    // additional bytes required
    private static final int DT_SHORT    = 0x0B;
    private static final int DT_BOOLEAN  = 0x0C;

    // An embedded java serialized object
    private static final int DT_JAVA_SER = 0x0D;

	// dates are written as a long
    private static final int DT_DATE1    = 0x0E;
	private static final int DT_BYTE     = 0x0F;

    /** So we don't have to allocate arrays all the time */
    private static Object[]   initArgs  = new Object[0];

    /** So we don't have to allocate arrays all the time */
    private static Class[]    parmTypes = new Class[0];

    private static ClassLoader globalLoader = null;

    private int asVersion;

    /**
     * Constructor
     */
    public BinaryCodec() {

        this( version );
    }

    /**
     * Constructor : this is for encoding data as a specific version.
     *
     * Version number is a simple integer value and must not exceed the current version.
     */
    public BinaryCodec(int version) {

        // no forward compatibility is assumed, so newer versions are rejected
        if (version > this.version) {
            throw new BasisRuntimeException ("BAC.0009.0031", new String[]{"version:"+version+">"+this.version});
        }

        asVersion = version;
    }

    /**
     * Writes the version byte followed by the encoded object.
     */
    public void encode(Object toEncode, OutputStream os, 
                       IObjectReferer referer) throws IOException, CodecException {

        // write out *my* version
        os.write(asVersion);

        _encode(os, toEncode, referer);
    }

    /**
     * Reads the version byte followed by the encoded object.
     */
    public Object decode(InputStream is, IObjectReferer referer) 
        throws IOException, CodecException {

        // read in the version byte of the binary data, set *my* asVersion
        // variable to this value
        asVersion = is.read();

        return _decode(is, referer);
    }

    public static void setClassLoader(ClassLoader cl) {

        globalLoader = cl;
    }

    /**
     * Encoded lengths can be in excess of 255 so I have to encode it appropriately.
     * Since there's not much space given that lengths less than 255 are certainly
     * more common than not I'll use the MSB of the dataType to indicate if this
     * is a big model or a small one.
     */
    protected final void writeHeader(OutputStream os, int length, int dtype) throws IOException {

        if (length > 255 || length < 0) {
            // write a long model
            os.write(LONG_DATA | dtype);
            writeInt(os, length);

        } else {
            // write a short model
            os.write(dtype);
            os.write(length);
        }
    }

    /**
     * Writes out a big-endian 16bit value.
     */
    private final void writeShort(OutputStream os, int iv) throws IOException {

        os.write((iv >> 8) & 0xFF);
        os.write((iv) & 0xFF);
    }

    /**
     * Writes out an integer representing a specific big-endian 32bit value.
     */
    private final void writeInt(OutputStream os, int iv) throws IOException {

        os.write((iv >> 24) & 0xFF);
        os.write((iv >> 16) & 0xFF);
        os.write((iv >> 8) & 0xFF);
        os.write((iv) & 0xFF);
    }
    
    /**
     * Writes out the 64-bit big-endian long value.
     */
    private final void writeLong(OutputStream os, long lv) throws IOException {

        os.write((int)((lv >> 56) & 0xFFL));
        os.write((int)((lv >> 48) & 0xFFL));
        os.write((int)((lv >> 40) & 0xFFL));
        os.write((int)((lv >> 32) & 0xFFL));
        os.write((int)((lv >> 24) & 0xFFL));
        os.write((int)((lv >> 16) & 0xFFL));
        os.write((int)((lv >> 8) & 0xFFL));
        os.write((int)((lv) & 0xFFL));
    }

    /**
     * This method is where all the work is done.  This performs recursion on nested encoder objects
     * until an encoder can not be recursed into, and writes out any bytes for any primitive data.
     * Derivative classes that have their own encoding/ecoder stuff should override this method,
     * and call it as the super() only if they don't get it first.  Types this class can't handle
     * are passed to unknownEncodeType(), which throws a CodecException.
     */
    protected void _encode(OutputStream os, Object value, IObjectReferer referer) 
        throws IOException, CodecException {

        // first, handle any object references
        IObjectReference ref = referer.beginEncode(value);
        if (ref != null && !(value instanceof Integer)) {

            // it's an object reference  
            writeHeader(os, 0, DT_OBJREF);
            _encode(os, ref.getReferenceValue(), referer);

        } else if (value==null) {
            // it's null
            writeHeader(os, 0, DT_NULL);

        } else if (value instanceof String) {
            // convert the characters to utf-16, keeping the length the same
            String stmp = (String)value;

            int len = stmp.length();
            char[] c = new char[len];

            // convert the string to chars
            stmp.getChars(0, len, c, 0);

            // write the data
            writeHeader(os, len, DT_STRING);
           
            for (int i=0; i<len; i++) {
                os.write((c[i] >> 8) & 0xFF);
                os.write((c[i]) & 0xFF);
            }

        } else if (value instanceof IData) {
            // easiest form to write
            writeHeader(os, 1, DT_DATA);

            IDataCursor c = ((IData)value).getCursor();
            // store the class name so the same class can be used on decoding
            _encode(os, value.getClass().getName(), referer);
           
            while (c.next()) {
                Object k = c.getKey();
                if (k==null) {
                    // entries without a key are skipped
                    continue;
                }
                _encode(os, k, referer);
                _encode(os, c.getValue(), referer);
            }
            c.destroy();
            
            _encode(os, null, referer);

        } else if (value instanceof IDataPortable) {

            writeHeader(os, 1, DT_CODABLE);
            _encode(os, value.getClass().getName(), referer);
            _encode(os, ((IDataPortable)value).getAsData(), referer);

        } else if (value instanceof byte[]) {

            byte[] b = (byte[])value;
            writeHeader(os, b.length, DT_BINARY);
            os.write(b);

        } else if (value instanceof Object[]) {
            // value arrays can not be null
            Object[] o = (Object[])value;
            writeHeader(os, o.length, DT_ARRAY);
            _encode(os, o.getClass().getComponentType().getName(), referer);
            for (int i=0; i<o.length; i++) {
                _encode(os, o[i], referer);
            }
            
        } else if (value instanceof Integer) {
            // the value goes in the length field
            int iv = ((Integer)value).intValue();
            writeHeader(os, iv, DT_INTEGER);

        } else if (value instanceof Long) {
            // header followed by 8 bytes
            long lv = ((Long)value).longValue();
            writeHeader(os, 8, DT_LONG);
            writeLong(os, lv);

        } else if (value instanceof Double) {
            long lv = Double.doubleToLongBits(((Double)value).doubleValue());
            writeHeader(os, 8, DT_DOUBLE);
            writeLong(os, lv);

        } else if (value instanceof Float) {
            int iv = Float.floatToIntBits(((Float)value).floatValue());
            writeHeader(os, iv, DT_FLOAT);

        } else if (value instanceof Short) {
            // length essentially
            writeHeader(os, ((Short)value).intValue(), DT_SHORT);

        } else if (value instanceof Boolean) {
            // length essentially
            writeHeader(os, (((Boolean)value).booleanValue()?1:0), DT_BOOLEAN);

        } else if (value instanceof java.util.Date) {
            // just goes by long value
			writeHeader(os, 1, DT_DATE1);
            writeLong(os, ((java.util.Date)value).getTime());

        } else if (value instanceof Byte) {

			writeHeader(os, 1, DT_BYTE);
            // the byte follows the header as 2 bytes
            writeShort(os, ((Byte)value).byteValue());

        } else if (value instanceof Serializable) {

            // serialize first so the length is known
            ByteOutputBuffer bob = new ByteOutputBuffer();
            ObjectOutputStream oos = new ObjectOutputStream(bob);
            oos.writeObject(value);

            writeHeader(os, bob.size(), DT_JAVA_SER);
            // then write the serialized bytes after the header
            bob.writeToStream(os);

        } else {
            // throw an exception and let our derivative take over
            unknownEncodeType(os, value, referer);

        }
    }

    protected void unknownEncodeType(OutputStream os, Object value, 
                                     IObjectReferer referer) 
        throws IOException, CodecException {

        // this is a quick sanity check
        throw new CodecException("BAC.0005.0001",new String[]{value.getClass().getName()});
    }
    
    /**
     * Returns the next byte, handling EOF as an exception, its OK to throw exceptions here.
     */
    private final int nextByte(InputStream is) throws IOException {

        int i = is.read();
        if (i<0) throw new EOFException();
        return i;
    }

    /**
     * Reads a big-endian 16bit value.
     */
    private final int readShort(InputStream is) throws IOException {

        return (nextByte(is) << 8) | nextByte(is);
    }

    /**
     * Reads an integer representing a specific big-endian 32bit value.
     */
    private final int readInt(InputStream is) throws IOException {

        return (nextByte(is) << 24) | (nextByte(is) << 16) | (nextByte(is) << 8) | nextByte(is);
    }

    /** 
     * Returns the next 64 bits as a long value. 
     */
    private final long readLong(InputStream is) throws IOException {

        return 
            ((((long)nextByte(is)) << 56) |
             (((long)nextByte(is)) << 48) |
             (((long)nextByte(is)) << 40) |
             (((long)nextByte(is)) << 32) |
             (((long)nextByte(is)) << 24) |
             (((long)nextByte(is)) << 16)|
             (((long)nextByte(is)) << 8) |
             ((long)nextByte(is)));

    }

    /**
     * Reads one encoded object, recursing into nested objects.
     * Derivative classes that have their own decoding should override this method,
     * and call it as the super() only if they don't get it first.  Types this class can't
     * handle are passed to unknownDecodeType(), which throws a CodecException.
     */
    protected Object _decode(InputStream is, IObjectReferer referer) 
        throws IOException, CodecException {

        // if we are called as the super(), then we should ASSUME the
        // InputStream's data at this point is still valid and continue
        // to read from it.  Derivative classes can reset it if needed.

        // Read the data
        int hdrByte = nextByte(is);

        // Setup stuff
        int dtype = hdrByte & 0x7F;
        int length;
        // MSB set means a 32-bit length follows, otherwise a single byte
        if (((hdrByte & LONG_DATA)>0)) length = readInt(is);
        else                           length = nextByte(is);

        // Setup the container
        IDecodeContainer idc = referer.beginDecode();

        // Now, find the correct model
        String cname;
        switch(dtype) {
        case DT_NULL:
            idc.setDecodedValue(null);
            break;
        case DT_OBJREF:
            // object reference
            idc.setReferenceValue(_decode(is, referer));
            break;
        case DT_STRING:
            // String
            char[] ca = new char[length];
            for (int ci = 0; ci < ca.length; ci++) {
                // decode is always big-endian...
                ca[ci] = (char)((nextByte(is) << 8) | (nextByte(is)));
            }
            // decode UTF-16 bytes into a string
            idc.setDecodedValue(new String(ca));
            break;
        case DT_DATA:
            // IData
            cname = (String)_decode(is, referer);

            IData dat;
            try {
                dat = (IData)getInstance(loadClass(cname).asSubclass(IData.class));
            } catch (Throwable e) {
                dat = getNewIData();
                if (dat==null) throw new CodecException("BAC.0005.0002",new String[]{cname});
            }

            idc.setDecodedValue(dat);
            IDataCursor cur = dat.getCursor();

            for (;;) {
                String k = (String)_decode(is, referer);
                if (k==null) break;
                Object v = _decode(is, referer);
                cur.insertAfter(k, v);
            }
            cur.destroy();

            break;

        case DT_CODABLE:

            cname = (String)_decode(is, referer);
            IData data = (IData)_decode(is, referer);

            try {
                IDataPortable dc = (IDataPortable)getInstance(loadClass(cname).asSubclass(IDataPortable.class));
                // register the instance before populating it
                idc.setDecodedValue(dc);
                dc.setFromData(data);                
            } catch (Throwable e) {
                throw new CodecException(e);
            }
            break;

        case DT_BINARY:

            byte[] b = new byte[length];
            int toRead = b.length;
            int blen= toRead;
            while (toRead>0) {
                int read = is.read(b, blen-toRead, toRead);
                if (read<0) {
                    throw new CodecException("BAC.0005.0003");
                }
                toRead -= read;
            }

            idc.setDecodedValue(b);

            break;

        case DT_ARRAY:
            // Object[]
            Object[] o;

            try {
                String componentType = (String)_decode(is, referer);
                o = (Object[])(Array.newInstance(loadClass(componentType), length));
            } catch (Throwable t) {
                o = new Object[length];
            }

            idc.setDecodedValue(o);

            for (int i=0; i<length; i++) {
                o[i] = _decode(is, referer);
            }
            break;

        case DT_INTEGER:

            idc.setDecodedValue(new Integer(length));

            break;

        case DT_LONG:

            idc.setDecodedValue(new Long(readLong(is)));
            break;

        case DT_DOUBLE:

            idc.setDecodedValue(new Double(Double.longBitsToDouble(readLong(is))));
            break;

        case DT_FLOAT:
            idc.setDecodedValue(new Float(Float.intBitsToFloat(length)));

            break;

        case DT_SHORT:

            idc.setDecodedValue(new Short((short)length));

            break;

        case DT_BOOLEAN:

            idc.setDecodedValue(new Boolean(length==1));

            break;

        case DT_JAVA_SER:

            try {
                idc.setDecodedValue(new CodecObjectInputStream(is).readObject());
            } catch (Throwable t) {
                // yes, translate it into a CodecException
                throw new CodecException(t);
            }
            break;

		case DT_DATE1:
            idc.setDecodedValue(new Date(readLong(is)));

			break;

		case DT_BYTE:
            idc.setDecodedValue(new Byte((byte)readShort(is)));

			break;

        default:
            unknownDecodeType(is, dtype, idc, referer);
        }

        return idc.getValue();
    }

    protected void unknownDecodeType(InputStream is, int dtype, 
                                     IDecodeContainer idc, 
                                     IObjectReferer referer) 
        throws IOException, CodecException {

        // this is a quick sanity check
        throw new CodecException("BAC.0005.0004",new String[]{(""+dtype)});
    }   

    // important to understand that you should override this method, not
    // the one in 'MemData'!
    public IData getNewIData() throws CodecException {

        return new MData();
    }

    private final class MData extends MemData {

        public MemData newInstance() {
            
            return new MData();
        }

        public String toString() {
            
            return "BC-MData:" + super.toString();
        }
    }

    public Class loadClass(String cname) throws ClassNotFoundException {

        ClassNotFoundException notFound = null;
        try {
            return Class.forName(cname, false, BinaryCodec.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            notFound = e;

            ClassLoader[] loaders = {
                Thread.currentThread().getContextClassLoader(), globalLoader };
            
            for( ClassLoader loader: loaders ) {
                if (loader != null) {
                    try {
                        return loader.loadClass(cname);
                    } catch (ClassNotFoundException e2) {
                        notFound = e2;
                    }
                }
            }

            throw notFound;
        }
    }

    public Object getInstance(Class clazz) throws CodecException {

        try {
            return clazz.newInstance();
        } catch (Throwable nm) { }
        
        try {

            Method meth = clazz.getMethod("create", parmTypes);
                    
            return meth.invoke(null, initArgs);

        } catch (Throwable t) {
                    
            throw new CodecException("BAC.0005.0005",new String[]{clazz.getName()}, t);
        }
    }

    public static int getVersion() {
        
        return version;
    }
}
