/*
 * Turns an IData tree into indented XML and back. Encoding runs startDocument, which resets the
 * object-id map, then writeEntry, which picks an element form by runtime type and recurses into
 * records, arrays and vectors, then endDocument. The whole document is built in a StringBuilder
 * and written in one go as UTF-8 or the platform file encoding. Decoding parses with the document
 * reader, checks the root tag and maps each element back through readElement, with readRecord and
 * readArray handling nesting and byOid resolving idrefs. The oid maps exist only for the length of
 * one encode or decode call.
 */
package com.wm.util.coder;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataPortable;
import com.wm.lang.xml.Document;
import com.wm.lang.xml.Node;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.Base64;
import com.wm.util.EncUtil;
import com.wm.util.Name;
import com.wm.util.Values;
import com.wm.util.coder.resources.CoderExceptionBundle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Vector;

/**
 * Encodes an IData as XML under the root <code>&lt;IDataXMLCoder version="1.0"&gt;</code>
 * holding one <code>record</code>, and decodes it back; it also does the element work for
 * {@link XMLCoder}, whose root is <code>&lt;Values version="2.0"&gt;</code>.
 * <p>
 * Elements: <code>value</code> (a String; with javaclass a StringCodable object),
 * <code>null</code>, <code>number</code> (javaclass names the wrapper), <code>boolean</code>,
 * <code>date</code> (ISO-8601, UTC), <code>bytes</code> (base64), <code>record</code> (an IData,
 * or a codable object, of class javaclass), <code>array</code> (type value, record or object,
 * depth the number of dimensions, javaclass the element class), <code>vector</code>, and
 * <code>object</code> (any other Serializable, base64 of its Java serialization). An entry of
 * a record has a name attribute, an element of an array or vector has none. With object ids on,
 * a record met again is written as <code>&lt;record idref="n"/&gt;</code> pointing at the
 * record carrying oid="n". Objects of other types are left out.
 */
public class IDataXMLCoder extends IDataCoder {

    static final String ctype = "application/x-wmidata-xml";
    static final String ROOT = "IDataXMLCoder";

    /**
     * Attribute names used with attr(Node, Name) when decoding.
     */
    static final Name N_NAME = Name.create("name"), N_JAVACLASS = Name.create("javaclass"),
        N_TYPE = Name.create("type"), N_DEPTH = Name.create("depth"), N_OID = Name.create("oid"),
        N_IDREF = Name.create("idref");

    // records decode to Values (the Values coder) or to IData
    final boolean valuesMode;
    /**
     * Chooses both the bytes encode writes and the charset handed to the document reader, so
     * encoder and decoder must be set alike.
     */
    boolean useUTF8 = true;
    /**
     * Only affects encoding; the header names an encoding only when useUTF8 is set.
     */
    boolean useXMLHeader = true;
    /**
     * Off by default, so a record reached twice is written in full each time and decodes as two
     * separate records.
     */
    boolean useOIDs = false;

    // class loading and codable rebuilding, shared with the binary coder
    private final IDataBinCoder classes = new IDataBinCoder();
    /**
     * Identity map from each record already written to its id, numbered 1, 2, … in order of first
     * writing; it exists only between startDocument and endDocument.
     */
    private IdentityHashMap<Object, Integer> oids;
    /**
     * Maps an oid attribute string to its decoded record; it is filled during one decode and
     * dropped afterwards.
     */
    private HashMap<String, Object> byOid;

    public IDataXMLCoder() {
        this(false);
    }

    /**
     * With valuesMode true, records decode as Values and record arrays default to Values[].
     */
    IDataXMLCoder(boolean valuesMode) {
        this.valuesMode = valuesMode;
    }

    public String getContentType() {
        return ctype;
    }

    String encoding() {
        return useUTF8 ? "UTF-8" : EncUtil.getFileEncoding();
    }

    public void encode(OutputStream os, IData data) throws IOException, InvalidDatatypeException {
        StringBuilder sb = new StringBuilder(1024);
        // The single top-level record is written at indent 1 with no name attribute.
        startDocument(sb, ROOT, "1.0");
        writeEntry(sb, 1, null, data);
        endDocument(sb, ROOT);
        // The text is turned into bytes only here, with the charset choice that also decides the
        // header.
        os.write(sb.toString().getBytes(encoding()));
        os.flush();
    }

    public IData decode(InputStream is) throws IOException, InvalidDatatypeException {
        return decode(parse(is));
    }

    public IData decode(Document doc) throws IOException, InvalidDatatypeException {
        Node root = root(doc, ROOT);
        if (root == null)
            throw new InvalidDatatypeException(CoderExceptionBundle.class,
                CoderExceptionBundle.IDATAXMLCODER_DATATYPE, "");
        // Each decode gets a fresh id table, and the finally block drops it even when decoding
        // fails.
        byOid = new HashMap<String, Object>();
        try {
            // Only the first element child counts; any text or comment nodes before it are
            // skipped.
            for (Node n = root.getFirstChildWm(); n != null; n = root.getNextSiblingOfChild(n)) {
                if (n.getNodeType() == Node.ELEMENT_NODE) {
                    Object o = readElement(n, null);
                    // A top-level <null/> decodes to null; any other element that is not a record
                    // is an error.
                    if (o == null || o instanceof IData)
                        return (IData) o;
                    throw decoding(n);
                }
            }
            // A root with no element children decodes to null.
            return null;
        } catch (WMDocumentException e) {
            throw new InvalidDatatypeException(e.toString());
        } finally {
            byOid = null;
        }
    }

    Document parse(InputStream is) throws IOException {
        try {
            // The reader gets "UTF8" or the platform file encoding, matching encoding().
            return new Document(is, "XMLCoderFile", useUTF8 ? "UTF8" : EncUtil.getFileEncoding(),
                false, true);
        } catch (WMDocumentException e) {
            throw new InvalidDatatypeException(e.toString());
        }
    }

    /** The first element of the document when it is named rootTag, else null. */
    static Node root(Document doc, String rootTag) throws IOException {
        try {
            for (Node n = doc.getFirstChildWm(); n != null; n = doc.getNextSiblingOfChild(n)) {
                // Only the first element is checked: a different name there returns null rather
                // than searching further.
                if (n.getNodeType() == Node.ELEMENT_NODE)
                    return rootTag.equals(String.valueOf(n.getLocalNameWm())) ? n : null;
            }
            return null;
        } catch (WMDocumentException e) {
            throw new InvalidDatatypeException(e.toString());
        }
    }

    // ----------------------------------------------------------------- encoding

    void startDocument(StringBuilder sb, String root, String version) {
        // Each document starts with an empty id map, so ids restart at 1.
        oids = new IdentityHashMap<Object, Integer>();
        if (useXMLHeader) {
            if (useUTF8)
                sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\n");
            else
                sb.append("<?xml version=\"1.0\"?>\n\n");
        }
        // Example: <IDataXMLCoder version="1.0">.
        sb.append('<').append(root).append(" version=\"").append(version).append("\">\n");
    }

    void endDocument(StringBuilder sb, String root) {
        // Drops the id map so written records are no longer referenced after encoding.
        oids = null;
        sb.append("</").append(root).append(">\n");
    }

    /** Markup characters and CR as references; so are characters past U+FFFF, which the
     *  document reader cuts to 16 bits when they come as UTF-8 bytes. */
    static void escape(StringBuilder sb, String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A valid surrogate pair becomes one hex reference, e.g. U+1F600 as &#x1f600;, and
            // both chars are consumed. A lone surrogate falls through and is copied as is.
            if (Character.isHighSurrogate(c) && i + 1 < s.length()
                && Character.isLowSurrogate(s.charAt(i + 1))) {
                sb.append("&#x").append(Integer.toHexString(s.codePointAt(i))).append(';');
                i++;
                continue;
            }
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            // CR is written as a reference so XML line-end normalization on reading cannot turn it
            // into LF. Apostrophes need no escape because attributes use double quotes.
            case '\r': sb.append("&#13;"); break;
            default: sb.append(c);
            }
        }
    }

    /**
     * Writes two spaces per indent level and an unclosed start tag; the caller adds attributes and
     * then '>' or '/>'.
     */
    private static void open(StringBuilder sb, int indent, String tag, String name) {
        for (int i = 0; i < indent; i++)
            sb.append("  ");
        sb.append('<').append(tag);
        if (name != null) {
            sb.append(" name=\"");
            escape(sb, name);
            sb.append('"');
        }
    }

    private static void attr(StringBuilder sb, String attr, String value) {
        sb.append(' ').append(attr).append("=\"");
        escape(sb, value);
        sb.append('"');
    }

    /**
     * Closes the start tag, then writes the escaped text and the end tag on the same line.
     */
    private static void text(StringBuilder sb, String tag, String text) {
        sb.append('>');
        escape(sb, text);
        sb.append("</").append(tag).append(">\n");
    }

    private static void close(StringBuilder sb, int indent, String tag) {
        for (int i = 0; i < indent; i++)
            sb.append("  ");
        sb.append("</").append(tag).append(">\n");
    }

    /** The entries of an IData, values as stored (Values.get would rewrap them). */
    void writeEntries(StringBuilder sb, int indent, IData data) throws IOException {
        IDataCursor c = data.getCursor();
        // Null keys are skipped, since an element written for one would carry no name attribute.
        while (c.next()) {
            if (c.getKey() != null)
                writeEntry(sb, indent, c.getKey(), c.getValue());
        }
        c.destroy();
    }

    static boolean isNumber(Object val) {
        // Exactly these eight types count as numbers; any other Number subclass goes down the
        // later branches.
        return val instanceof Integer || val instanceof Long || val instanceof Short
            || val instanceof Byte || val instanceof Float || val instanceof Double
            || val instanceof BigInteger || val instanceof BigDecimal;
    }

    /** One element for the value; name is null inside arrays and vectors. */
    void writeEntry(StringBuilder sb, int indent, String name, Object val) throws IOException {
        // Branch order matters: IData is tested before the codable interfaces, Codable before
        // StringCodable, and Serializable last. A value matching several types gets the first
        // matching form.
        if (val == null) {
            open(sb, indent, "null", name);
            sb.append("/>\n");
        } else if (val instanceof String) {
            open(sb, indent, "value", name);
            text(sb, "value", (String) val);
        } else if (isNumber(val)) {
            open(sb, indent, "number", name);
            attr(sb, "javaclass", val.getClass().getName());
            // Uses the wrapper's toString; e.g. Integer 42 gives <number
            // javaclass="java.lang.Integer">42</number>, which decoding feeds back to the String
            // constructor.
            text(sb, "number", val.toString());
        } else if (val instanceof Boolean) {
            open(sb, indent, "boolean", name);
            text(sb, "boolean", val.toString());
        } else if (val.getClass() == Date.class) {
            open(sb, indent, "date", name);
            text(sb, "date", ((Date) val).toInstant().toString());
        } else if (val instanceof byte[]) {
            open(sb, indent, "bytes", name);
            text(sb, "bytes", new String(Base64.encode((byte[]) val, false), StandardCharsets.US_ASCII));
        } else if (val instanceof IData) {
            open(sb, indent, "record", name);
            // The oid is assigned before the children are written, so a record nested inside
            // itself meets its own id and is written as an idref.
            if (useOIDs) {
                Integer oid = oids.get(val);
                if (oid != null) {
                    attr(sb, "idref", oid.toString());
                    sb.append("/>\n");
                    return;
                }
                // Ids count up from 1: after the put, size() is the new id, so the first record
                // gets oid 1 and the second gets 2.
                oids.put(val, oids.size() + 1);
                attr(sb, "oid", String.valueOf(oids.size()));
            }
            // The concrete class is recorded so decoding can rebuild the same IData
            // implementation.
            attr(sb, "javaclass", val.getClass().getName());
            sb.append(">\n");
            writeEntries(sb, indent + 1, (IData) val);
            close(sb, indent, "record");
        } else if (val instanceof Object[]) {
            // Finds the innermost component type and the number of dimensions, e.g. String[][]
            // gives base String and depth 2. Primitive arrays other than byte[] are not Object[]
            // and reach the Serializable branch.
            Class base = val.getClass();
            int depth = 0;
            while (base.isArray()) {
                base = base.getComponentType();
                depth++;
            }
            writeArray(sb, indent, name, (Object[]) val, base, depth);
        } else if (val instanceof Vector) {
            Vector v = (Vector) val;
            open(sb, indent, "vector", name);
            sb.append(">\n");
            for (int i = 0; i < v.size(); i++)
                writeEntry(sb, indent + 1, null, v.elementAt(i));
            close(sb, indent, "vector");
        } else if (val instanceof IDataPortable) {
            // These three kinds are written as records of their exported data, tagged with the
            // object's own class so readRecord can rebuild the object.
            writeCodable(sb, indent, name, val, ((IDataPortable) val).getAsData());
        } else if (val instanceof ValuesCodable) {
            writeCodable(sb, indent, name, val, ((ValuesCodable) val).getValues());
        } else if (val instanceof IDataCodable) {
            writeCodable(sb, indent, name, val, ((IDataCodable) val).getIData());
        } else if (val instanceof Codable) {
            // A plain Codable is written key by key from getValueKeys; a null key list gives an
            // empty record.
            Codable cd = (Codable) val;
            open(sb, indent, "record", name);
            attr(sb, "javaclass", val.getClass().getName());
            sb.append(">\n");
            String[] keys = cd.getValueKeys();
            for (int i = 0; keys != null && i < keys.length; i++)
                writeEntry(sb, indent + 1, keys[i], cd.getValue(keys[i]));
            close(sb, indent, "record");
        } else if (val instanceof StringCodable) {
            open(sb, indent, "value", name);
            attr(sb, "javaclass", val.getClass().getName());
            String s = ((StringCodable) val).getValue();
            // A null string value is written as empty text.
            text(sb, "value", s == null ? "" : s);
        } else if (val instanceof Serializable) {
            // Any other Serializable value is Java-serialized and base64 encoded. A value of none
            // of these types writes nothing, not even a null element.
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bo);
            oos.writeObject(val);
            oos.close();
            open(sb, indent, "object", name);
            attr(sb, "javaclass", val.getClass().getName());
            text(sb, "object", new String(Base64.encode(bo.toByteArray(), false), StandardCharsets.US_ASCII));
        }
    }

    private void writeCodable(StringBuilder sb, int indent, String name, Object val, IData data)
        throws IOException
    {
        open(sb, indent, "record", name);
        attr(sb, "javaclass", val.getClass().getName());
        sb.append(">\n");
        // A null export gives an empty record.
        if (data != null)
            writeEntries(sb, indent + 1, data);
        close(sb, indent, "record");
    }

    private void writeArray(StringBuilder sb, int indent, String name, Object[] a, Class base,
        int depth) throws IOException
    {
        open(sb, indent, "array", name);
        // The type follows the base class: String gives value, any IData subtype gives record, and
        // anything else gives object. String arrays omit javaclass because value already implies
        // it.
        String type = base == String.class ? "value"
            : IData.class.isAssignableFrom(base) ? "record" : "object";
        attr(sb, "type", type);
        attr(sb, "depth", String.valueOf(depth));
        if (base != String.class)
            attr(sb, "javaclass", base.getName());
        sb.append(">\n");
        for (int i = 0; i < a.length; i++) {
            // Inner arrays become nested array elements with one less depth and no name; a null or
            // non-array item at that level goes through writeEntry instead.
            if (depth > 1 && a[i] instanceof Object[])
                writeArray(sb, indent + 1, null, (Object[]) a[i], base, depth - 1);
            else
                writeEntry(sb, indent + 1, null, a[i]);
        }
        close(sb, indent, "array");
    }

    // ----------------------------------------------------------------- decoding

    static String attr(Node n, Name attr) {
        // Attributes are looked up with a null namespace.
        return n.getAttributeValue(null, attr);
    }

    private InvalidDatatypeException decoding(Node n) {
        // The error names the tag that could not be decoded.
        return new InvalidDatatypeException(CoderExceptionBundle.class,
            CoderExceptionBundle.IDATAXMLCODER_DECODING_2, "", String.valueOf(n.getLocalNameWm()));
    }

    private IData newRecord(String cname) {
        // Without a javaclass, the kind of record follows valuesMode.
        if (cname == null)
            return valuesMode ? new Values() : IDataFactory.create();
        if (valuesMode)
            cname = Coder.getEquiv(cname);
        IData d = classes.newIData(cname);
        // a class that is not here gives the coder's own kind of record
        if (valuesMode && !cname.equals(d.getClass().getName()))
            return new Values();
        return d;
    }

    /** Decodes the entries under the root of a Values document into v. */
    void decodeEntries(Node root, IData v) throws IOException, WMDocumentException {
        // Sets up its own id table, as decode does, for callers that hand over a Values root
        // themselves.
        byOid = new HashMap<String, Object>();
        try {
            readEntries(root, v);
        } finally {
            byOid = null;
        }
    }

    /** Fills an IData from the named child elements of a record (or of the Values root). */
    void readEntries(Node parent, IData d) throws IOException, WMDocumentException {
        IDataCursor c = d.getCursor();
        // Moving to the end makes each child append after any existing entries, keeping document
        // order.
        c.last();
        for (Node n = parent.getFirstChildWm(); n != null; n = parent.getNextSiblingOfChild(n)) {
            if (n.getNodeType() == Node.ELEMENT_NODE)
                c.insertAfter(attr(n, N_NAME), readElement(n, null));
        }
        c.destroy();
    }

    private String text(Node n) throws WMDocumentException {
        return n.getText();
    }

    /** The value of one element; arrayClass is the array type when n is a nested array. */
    Object readElement(Node n, Class arrayClass) throws IOException, WMDocumentException {
        String tag = String.valueOf(n.getLocalNameWm());
        String cname = attr(n, N_JAVACLASS);
        if (tag.equals("null")) {
            return null;
        } else if (tag.equals("value")) {
            // Plain value text is returned untrimmed, so leading and trailing whitespace survives
            // a round trip.
            if (cname == null)
                return text(n);
            return classes.createCodable(IDataBinCoder.T_STRINGCODABLE, cname, text(n));
        } else if (tag.equals("number")) {
            // Number text is trimmed and passed to the class's String constructor; with no
            // javaclass, <number>7</number> decodes as Double 7.0.
            String s = text(n).trim();
            try {
                Class cls = classes.loadClass(cname == null ? "java.lang.Double" : cname);
                // A class that is not a Number is rejected before any constructor is called.
                if (!Number.class.isAssignableFrom(cls))
                    throw decoding(n);
                return cls.getConstructor(String.class).newInstance(s);
            } catch (InvalidDatatypeException e) {
                // Rethrows the not-a-number error as is, so the general catch below does not wrap
                // it.
                throw e;
            } catch (Exception e) {
                // Reflection wraps constructor failures, so the cause, such as a
                // NumberFormatException, is reported when there is one.
                Throwable t = e.getCause() != null ? e.getCause() : e;
                throw new InvalidDatatypeException(CoderExceptionBundle.class,
                    CoderExceptionBundle.IDATAXMLCODER_DECODING, "",
                    new Object[] {cname + " " + s, t.toString()});
            }
        } else if (tag.equals("boolean")) {
            String s = text(n).trim();
            // Only true or false, in any case, are accepted; Boolean.valueOf alone would read
            // anything else as false.
            if (!s.equalsIgnoreCase("true") && !s.equalsIgnoreCase("false"))
                throw new InvalidDatatypeException(CoderExceptionBundle.class,
                    CoderExceptionBundle.IDATAXMLCODER_DECODING_1, "", s);
            return Boolean.valueOf(s);
        } else if (tag.equals("date")) {
            try {
                // Instant.parse reports bad text with runtime exceptions, which are reported here
                // together with the element text.
                return Date.from(Instant.parse(text(n).trim()));
            } catch (RuntimeException e) {
                throw new InvalidDatatypeException(CoderExceptionBundle.class,
                    CoderExceptionBundle.IDATAXMLCODER_DECODING, "",
                    new Object[] {"date " + text(n), e.toString()});
            }
        } else if (tag.equals("bytes")) {
            return Base64.decode(text(n).trim().getBytes(StandardCharsets.US_ASCII));
        } else if (tag.equals("object")) {
            byte[] b = Base64.decode(text(n).trim().getBytes(StandardCharsets.US_ASCII));
            try {
                // The decoded bytes are read as one serialized object; any failure, including an
                // unknown class, is reported with javaclass.
                return new ObjectInputStream(new ByteArrayInputStream(b)).readObject();
            } catch (Exception e) {
                throw new InvalidDatatypeException(CoderExceptionBundle.class,
                    CoderExceptionBundle.IDATAXMLCODER_DECODING, "",
                    new Object[] {"object " + cname, e.toString()});
            }
        } else if (tag.equals("record")) {
            return readRecord(n, cname);
        } else if (tag.equals("vector")) {
            Vector v = new Vector();
            // Vector elements carry no names; each element child becomes one entry, in order.
            for (Node c = n.getFirstChildWm(); c != null; c = n.getNextSiblingOfChild(c)) {
                if (c.getNodeType() == Node.ELEMENT_NODE)
                    v.addElement(readElement(c, null));
            }
            return v;
        } else if (tag.equals("array")) {
            return readArray(n, arrayClass);
        }
        throw decoding(n);
    }

    private Object readRecord(Node n, String cname) throws IOException, WMDocumentException {
        String idref = attr(n, N_IDREF);
        // An idref resolves only to a record decoded earlier in the document, and an unknown or
        // forward id is an error. The same instance is returned, so shared records stay shared.
        if (idref != null) {
            if (!byOid.containsKey(idref))
                throw decoding(n);
            return byOid.get(idref);
        }
        Class cls = null;
        // A javaclass that cannot be loaded is not an error: cls stays null and newRecord builds a
        // record from the name.
        if (cname != null) {
            try {
                cls = classes.loadClass(cname);
            } catch (ClassNotFoundException e) {
            }
        }
        if (cls == null || IData.class.isAssignableFrom(cls)) {
            IData d = newRecord(cname);
            // The oid is registered before the children are read, so an idref among the record's
            // own entries resolves to it.
            if (attr(n, N_OID) != null)
                byOid.put(attr(n, N_OID), d);
            readEntries(n, d);
            return d;
        }
        // A Codable that has none of the three data-export interfaces is rebuilt by setting each
        // child value by name. A loaded class of none of these kinds is treated as IDataCodable
        // below.
        if (!IDataPortable.class.isAssignableFrom(cls) && !ValuesCodable.class.isAssignableFrom(cls)
            && !IDataCodable.class.isAssignableFrom(cls) && Codable.class.isAssignableFrom(cls)) {
            Codable cd;
            try {
                cd = (Codable) IDataBinCoder.instantiate(cls);
            } catch (Exception e) {
                throw new InvalidDatatypeException(CoderExceptionBundle.class,
                    CoderExceptionBundle.IDATAXMLCODER_RECORDDECODE, "", cname);
            }
            for (Node c = n.getFirstChildWm(); c != null; c = n.getNextSiblingOfChild(c)) {
                if (c.getNodeType() == Node.ELEMENT_NODE)
                    cd.setValue(attr(c, N_NAME), readElement(c, null));
            }
            return cd;
        }
        // The interfaces are tried in the encoder's order, so a class with several of them is
        // rebuilt through the same one it was written with.
        int tag = IDataPortable.class.isAssignableFrom(cls) ? IDataBinCoder.T_PORTABLE
            : ValuesCodable.class.isAssignableFrom(cls) ? IDataBinCoder.T_VALUESCODABLE
            : IDataBinCoder.T_IDATACODABLE;
        // ValuesCodable data is read into a Values and the others into a plain IData before the
        // object is rebuilt from it.
        IData data = tag == IDataBinCoder.T_VALUESCODABLE ? new Values() : IDataFactory.create();
        readEntries(n, data);
        return classes.createCodable(tag, cname, data);
    }

    private Object readArray(Node n, Class arrayClass) throws IOException, WMDocumentException {
        if (arrayClass == null) {
            // For a top-level array, the array class is built from type, javaclass and depth.
            String type = attr(n, N_TYPE);
            String cname = attr(n, N_JAVACLASS);
            Class base = "value".equals(type) ? String.class
                : "record".equals(type) ? (valuesMode ? Values.class : IData.class) : Object.class;
            if (cname != null) {
                try {
                    base = classes.loadClass(cname);
                } catch (ClassNotFoundException e) {
                }
            }
            int depth;
            try {
                // A missing or non-numeric depth counts as 1, since parseInt(null) also throws
                // NumberFormatException.
                depth = Integer.parseInt(attr(n, N_DEPTH));
            } catch (NumberFormatException e) {
                depth = 1;
            }
            arrayClass = base;
            // A depth below 1 still yields one dimension.
            for (int i = 0; i < Math.max(depth, 1); i++)
                arrayClass = Array.newInstance(arrayClass, 0).getClass();
        }
        Class comp = arrayClass.getComponentType();
        java.util.List<Object> items = new java.util.ArrayList<Object>();
        for (Node c = n.getFirstChildWm(); c != null; c = n.getNextSiblingOfChild(c)) {
            if (c.getNodeType() == Node.ELEMENT_NODE) {
                // Children of a multi-dimensional array get the inner array class, so nested
                // arrays do not read their own attributes.
                Object o = readElement(c, comp.isArray() ? comp : null);
                // A decoded value that does not fit the component type is stored as null instead
                // of failing.
                items.add(o == null || comp.isInstance(o) ? o : null);
            }
        }
        // toArray fills this exactly sized array, so the result has the component class, e.g.
        // String[] rather than Object[].
        Object[] a = (Object[]) Array.newInstance(comp, items.size());
        return items.toArray(a);
    }
}
