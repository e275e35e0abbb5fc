package com.wm.broker.coder;

import com.wm.broker.coder.resources.BrokerCoderExceptionBundle;
import com.wm.broker.coder.resources.BrokerCoderRuntimeExceptionBundle;
import com.wm.broker.encoding.StringValueCoder;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.lang.ns.EventDescription;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.schema.ContentType;
import com.wm.lang.schema.SimpleType;
import com.wm.util.Name;
import com.wm.util.QName;

import java.io.IOException;
import java.lang.reflect.Array;

/**
 * The first generation Broker coder: encodes an IData to a Broker byte message and back.
 * <p/>The message is an envelope (header version, cookie, wire format version, total length and
 * the Broker document type name) followed by the document. Every value carries its nature (normal,
 * reference, null or with a source time zone), its kind (simple, complex or array) and a reference
 * to the registered type coder that wrote it, so it is read back by the same coder.
 * <p/>Values of a field whose declared type is a simple Schema type are written by the coder
 * registered for that Schema type; all others by the coder registered for their Java type.
 * Values of unknown types are handled as strings.
 */
public class BrokerCoder implements IBrokerCoder, BrokerConstants {

  /**
   * Kinds of values, as TagInformation names them.
   */
  private static final int KIND_SIMPLE  = 0;
  private static final int KIND_COMPLEX = 1;
  private static final int KIND_ARRAY   = 2;

  /**
   * Natures of values, as ValueInformation names them.
   */
  private static final int NATURE_NORMAL    = 0;
  private static final int NATURE_REF       = 1;
  private static final int NATURE_NULL      = 2;
  private static final int NATURE_TIME_ZONE = 3;

  /**
   * How the coder of a value is referenced: by its Java type or its Schema type.
   */
  private static final int REF_JAVA_TYPE   = 1;
  private static final int REF_SCHEMA_TYPE = 2;

  /**
   * Envelope: header version, cookie, wire format version and total length.
   */
  private static final int HEADER_SIZE = 16;
  private static final int LENGTH_POSITION = 12;

  private final BrokerEncodingRegistry _registry = BrokerEncodingRegistry.current();
  private final StringValueCoder _tagCoder = new StringValueCoder(true);
  private boolean _useMultiReferences = DEFAULT_USE_MULTIREFERENCES;
  private int _wireFormatVersion;
  private boolean _verbose;

  BrokerCoder() {
    _verbose = Boolean.getBoolean(CONFIG_CODER_VERBOSE);
    _wireFormatVersion = Integer.getInteger(CONFIG_WIRE_FORMAT, DEFAULT_WIRE_FORMAT_VERSION).intValue();
  }

  public void setUseMultiReferences(boolean useMultiReferences) {
    _useMultiReferences = useMultiReferences;
  }

  public void setWireFormatVersion(int wireFormatVersion) throws BrokerCoderException {
    // The accepted range is version one to three.
    if ((wireFormatVersion < __WIRE_FORMAT_VERSION_ONE) ||
        (wireFormatVersion > getLatestSupportedWireFormatVersion())) {
      throw new BrokerCoderException(BrokerCoderExceptionBundle.class,
        BrokerCoderExceptionBundle.UNSUPPORTED_VERSION, null,
        new Object[] {Integer.toString(wireFormatVersion),
                      Integer.toString(getLatestSupportedWireFormatVersion())});
    }
    _wireFormatVersion = wireFormatVersion;
  }

  public int getLatestSupportedWireFormatVersion() {
    return __WIRE_FORMAT_VERSION_THREE;
  }

  //  -------------------------------- Encoding --------------------------------

  public byte[] encodeToBytes(IData doc, NSRecord schema)
    throws IOException, BrokerCoderRuntimeException
  {
    if ((doc == null) || (schema == null)) {
      throw new BrokerCoderRuntimeException(BrokerCoderRuntimeExceptionBundle.class,
        BrokerCoderRuntimeExceptionBundle.NULL_ARGUMENTS, null);
    }
    EventDescription ed = schema.getEventDescription();
    if ((ed == null) || (ed.getBrokerEventTypeName() == null)) {
      throw new BrokerCoderRuntimeException(BrokerCoderRuntimeExceptionBundle.class,
        BrokerCoderRuntimeExceptionBundle.MISSING_EVENT_TYPE_NAME, null);
    }
    Context context = Context.create(Context.FOR_ENCODING, null);
    context.setSchema(schema);
    BytePool pool = context.getPool();
    BytePoolWriter writer = new BytePoolWriter(pool, 0);

    writer.writeInt(HEADER_VERSION);
    writer.writeInt(HEADER_COOKIE);
    writer.writeInt(_wireFormatVersion);
    // Placeholder, patched at LENGTH_POSITION once the message is written.
    writer.writeInt(0);    // total length, written once known
    writeTag(writer, context.getBrokerEventTypeName());
    encodeStructure(context, writer, doc, schema);

    int length = writer.close();
    pool.ensureCapacity(length, 0);
    // The length covers the whole message, header included.
    pool.writeInt(LENGTH_POSITION, length);
    if (_verbose) {
      log("encoded " + context.getBrokerEventTypeName() + " in " + length + " bytes");
    }
    return pool.toByteArray();
  }

  private void encodeStructure(Context context, BytePoolWriter writer, IData data, NSRecord record) {
    IDataCursor cursor = data.getCursor();
    // The count precedes the entries, so the cursor is walked once to count and rewound by home
    // for the writing pass.
    int count = 0;
    while (cursor.next()) {
      count++;
    }
    writer.writeInt(count);
    cursor.home();
    while (cursor.next()) {
      String key = cursor.getKey();
      writeTag(writer, key);
      encodeValue(context, writer, cursor.getValue(), (record == null) ? null : record.getFieldByName(key));
    }
    cursor.destroy();
  }

  private void encodeValue(Context context, BytePoolWriter writer, Object value, NSField field) {
    align(writer);
    if (value == null) {
      writer.writeByte(NATURE_NULL);
      return;
    }

    IBrokerTypeCoder coder = null;
    QName schemaType = null;
    Class javaType = null;
    if (!(value instanceof Object[])) {
      // Only strings are looked up by the field's Schema type.
      if (value instanceof String) {
        schemaType = getSchemaType(field);
        coder = (schemaType == null) ? null : _registry.getTypeCoder(schemaType);
      }
      if (coder == null) {
        // Cleared so the coder is referenced by its Java type below.
        schemaType = null;
        javaType = _registry.findJavaType(value.getClass());
        if ((javaType == null) && (value instanceof IData)) {
          javaType = DEFAULT_COMPLEX_WRAPPER_TYPE;
        }
        if (javaType == null) {
          // unknown types are handled as strings
          javaType = String.class;
          // The value becomes its string, so it decodes as a String.
          value = value.toString();
        }
        coder = _registry.getTypeCoder(javaType);
      }
    }

    // arrays and structures may be referenced more than once
    if ((coder == null) || (coder.getCoderType() == IBrokerTypeCoder.CODER_COMPLEX)) {
      Integer sid = context.getSID(value);
      // A repeated value is written as a reference only when multi references are on or it recurs
      // inside itself; otherwise it is written again in full under a new SID.
      if ((sid != null) && (_useMultiReferences || isRecursive(context, value))) {
        writer.writeByte(NATURE_REF);
        writer.writeInt(sid.intValue());
        return;
      }
      // SIDs are handed out in encoding order; decodeValue assigns them in the same order for
      // arrays and complex values, and references rely on this.
      context.putSID(context.getNextSID(), value);
    }

    Integer timeZone = null;
    // The time zone form is used only for a date coder that reports one for this value.
    if ((coder != null) && (coder.getCoderType() == IBrokerTypeCoder.CODER_SIMPLE_DATE) &&
        ((IBrokerDateTypeCoder)coder).hasTimeZone(value)) {
      timeZone = ((IBrokerDateTypeCoder)coder).retrieveTimeZone(value);
    }
    writer.writeByte((timeZone == null) ? NATURE_NORMAL : NATURE_TIME_ZONE);

    if (coder == null) {
      Object[] array = (Object[])value;
      writer.writeByte(KIND_ARRAY);
      // The component class name lets the decoder rebuild a typed array.
      writeTag(writer, array.getClass().getComponentType().getName());
      writer.writeInt(array.length);
      context.pushValue(value);
      for (int i = 0; i < array.length; i++) {
        // Elements share the array's field, so its Schema type applies to each.
        encodeValue(context, writer, array[i], field);
      }
      context.popValue();
      return;
    }

    boolean complex = (coder.getCoderType() == IBrokerTypeCoder.CODER_COMPLEX);
    writer.writeByte(complex ? KIND_COMPLEX : KIND_SIMPLE);
    writer.writeInt(coder.getBrokerType());
    if (schemaType != null) {
      writer.writeByte(REF_SCHEMA_TYPE);
      // A null namespace is written as an empty name.
      writeTag(writer, (schemaType.getNamespace() == null) ? "" : schemaType.getNamespace());
      writeTag(writer, schemaType.getNCName());
    } else {
      writer.writeByte(REF_JAVA_TYPE);
      writeTag(writer, javaType.getName());
    }

    if (complex) {
      IData children = ((IBrokerComplexTypeCoder)coder).unpackContainer(value);
      context.pushValue(value);
      // Nested fields get Schema types only when the field is itself a record.
      encodeStructure(context, writer, children, (field instanceof NSRecord) ? (NSRecord)field : null);
      context.popValue();
    } else if (timeZone != null) {
      // Layout: the time zone int, then the value on a 4-byte boundary; decodeValue reads it the
      // same way.
      writer.writeInt(timeZone.intValue());
      align(writer);
      ((IBrokerDateTypeCoder)coder).encode(writer, value, timeZone);
    } else {
      align(writer);
      ((IBrokerSimpleTypeCoder)coder).encode(writer, value);
    }
  }

  /**
   * Returns the Schema type whose coder writes the values of the given field, or null when the
   * field is not declared with a simple type.
   */
  private QName getSchemaType(NSField field) {
    ContentType type = (field == null) ? null : field.getContentType();
    if (!(type instanceof SimpleType)) {
      return null;
    }
    return SchemaUtil.computeCoderPrimitiveType((SimpleType)type, _registry);
  }

  /**
   * Whether the value is one of the values being encoded around it.
   */
  private static boolean isRecursive(Context context, Object value) {
    context.pushValue(value);
    boolean recursive = context.isRecursiveValue(value);
    context.popValue();
    return recursive;
  }

  //  -------------------------------- Decoding --------------------------------

  public IData decodeFromBytes(byte[] bytes, NSRecord schema)
    throws IOException, BrokerCoderRuntimeException
  {
    if ((bytes == null) || (schema == null)) {
      throw new BrokerCoderRuntimeException(BrokerCoderRuntimeExceptionBundle.class,
        BrokerCoderRuntimeExceptionBundle.NULL_ARGUMENTS2, null);
    }
    EventDescription ed = schema.getEventDescription();
    // The name is used only in error messages.
    String typeName = ((ed != null) && (ed.getBrokerEventTypeName() != null)) ?
      ed.getBrokerEventTypeName().toString() : String.valueOf(schema.getNSName());
    if (bytes.length < HEADER_SIZE) {
      throw invalidDocument(typeName);
    }

    Context context = Context.create(Context.FOR_DECODING, bytes);
    context.setSchema(schema);
    BytePoolReader reader = new BytePoolReader(context.getPool(), 0);
    if ((reader.readInt() != HEADER_VERSION) || (reader.readInt() != HEADER_COOKIE)) {
      throw invalidDocument(typeName);
    }
    int version = reader.readInt();
    // Older versions are read; only newer ones are refused.
    if (version > getLatestSupportedWireFormatVersion()) {
      throw new BrokerCoderRuntimeException(BrokerCoderRuntimeExceptionBundle.class,
        BrokerCoderRuntimeExceptionBundle.UNSUPPORTED_VERSION, null,
        new Object[] {Integer.toString(version),
                      Integer.toString(getLatestSupportedWireFormatVersion())});
    }
    // bytes cut short
    int length = reader.readInt();
    // From here every read is bounded by the declared length; bytes beyond it are ignored.
    if ((length < HEADER_SIZE) || (length > bytes.length)) {
      throw invalidDocument(typeName);
    }

    try {
      String name = readTag(reader, length);
      if (_verbose) {
        log("decoding " + name + " from " + length + " bytes");
      }
      IData doc = IDataFactory.create();
      decodeStructure(context, reader, length, doc);
      check(reader, length);
      return doc;
    } catch (RuntimeException e) {
      // Any runtime failure while decoding, the bound checks included, is reported as an invalid
      // document of this type.
      throw invalidDocument(typeName);
    }
  }

  private void decodeStructure(Context context, BytePoolReader reader, int end, IData data) {
    int count = reader.readInt();
    // Rejects a count the remaining bytes cannot hold before any entry is read.
    checkCount(reader, end, count);
    IDataCursor cursor = data.getCursor();
    for (int i = 0; i < count; i++) {
      String key = readTag(reader, end);
      cursor.insertAfter(key, decodeValue(context, reader, end));
    }
    cursor.destroy();
  }

  private Object decodeValue(Context context, BytePoolReader reader, int end) {
    align(reader);
    // Fails when alignment has gone past the end.
    check(reader, end);
    int nature = reader.readByte();
    if (nature == NATURE_NULL) {
      return null;
    }
    if (nature == NATURE_REF) {
      // A reference to a SID not yet assigned fails.
      Object value = context.getObject(Integer.valueOf(reader.readInt()));
      if (value == null) {
        throw new BrokerCoderRuntimeException();
      }
      return value;
    }

    int kind = reader.readByte();
    if (kind == KIND_ARRAY) {
      Class component;
      try {
        // The class is loaded but not initialized; an unknown one gives an Object array.
        component = Class.forName(readTag(reader, end), false, BrokerCoder.class.getClassLoader());
      } catch (ClassNotFoundException e) {
        component = Object.class;
      }
      int length = reader.readInt();
      checkCount(reader, end, length);
      Object[] array = (Object[])Array.newInstance(component, length);
      // The SID is taken before the elements are read, in the same order the encoder assigned it,
      // so references inside resolve to this array.
      context.putSID(context.getNextSID(), array);
      for (int i = 0; i < length; i++) {
        array[i] = decodeValue(context, reader, end);
      }
      return array;
    }

    int brokerType = reader.readInt();
    IBrokerTypeCoder coder;
    // Any marker other than REF_SCHEMA_TYPE is read as a Java type reference.
    if (reader.readByte() == REF_SCHEMA_TYPE) {
      String namespace = readTag(reader, end);
      coder = _registry.getTypeCoder(QName.create(Name.create(namespace), Name.create(readTag(reader, end))));
    } else {
      coder = _registry.getTypeCoder(readTag(reader, end));
    }
    if (coder == null) {
      // a type this registry lacks is read by its Broker type
      coder = _registry.getBrokerTypeCoder(brokerType);
    }

    if (kind == KIND_COMPLEX) {
      Integer sid = context.getNextSID();
      IData children = IDataFactory.create();
      // Children are registered first so references from inside the structure resolve while it is
      // read; the packed value then replaces them under the same SID.
      context.putSID(sid, children);
      decodeStructure(context, reader, end, children);
      Object value = ((IBrokerComplexTypeCoder)coder).packContainer(children);
      context.putSID(sid, value);
      return value;
    }
    if (nature == NATURE_TIME_ZONE) {
      Integer timeZone = Integer.valueOf(reader.readInt());
      align(reader);
      return ((IBrokerDateTypeCoder)coder).decode(reader, timeZone);
    }
    align(reader);
    return ((IBrokerSimpleTypeCoder)coder).decode(reader);
  }

  /**
   * Fails when the reader has gone past the end of the message.
   */
  private static void check(BytePoolReader reader, int end) {
    if (reader.getPosition() > end) {
      throw new BrokerCoderRuntimeException();
    }
  }

  /**
   * Fails when the message cannot hold the given number of values, each at least a byte long.
   */
  private static void checkCount(BytePoolReader reader, int end, int count) {
    // Example: 1000 values with 20 bytes left fail, as does any negative count.
    if ((count < 0) || (count > end - reader.getPosition())) {
      throw new BrokerCoderRuntimeException();
    }
  }

  private static BrokerCoderRuntimeException invalidDocument(String typeName) {
    return new BrokerCoderRuntimeException(BrokerCoderRuntimeExceptionBundle.class,
      BrokerCoderRuntimeExceptionBundle.INVALID_DOCUMENT, null, typeName);
  }

  //  -------------------------------- Helpers ---------------------------------

  /**
   * Names are written by the tag coder, on a 4-byte boundary.
   */
  private void writeTag(BytePoolWriter writer, String tag) {
    align(writer);
    _tagCoder.encode(writer, tag);
  }

  private String readTag(BytePoolReader reader, int end) {
    align(reader);
    String tag = (String)_tagCoder.decode(reader);
    // Aligned again after the name so the next read starts on a boundary.
    align(reader);
    check(reader, end);
    return tag;
  }

  /**
   * Every value and name starts on a 4-byte boundary of the message.
   */
  private static void align(BytePoolWriter writer) {
    // Example: position 13 skips 3 bytes to 16; position 16 skips none.
    int diff = writer.getPosition() % 4;
    if (diff > 0) {
      writer.skip(4 - diff);
    }
  }

  private static void align(BytePoolReader reader) {
    int diff = reader.getPosition() % 4;
    if (diff > 0) {
      reader.skip(4 - diff);
    }
  }

  /**
   * Writes the given message to the standard output.
   */
  private static void log(String msg) {
    // Called only when verbose is on.
    System.out.println("\\BROKER-coder\\ > " + msg);
  }
}
