package com.wm.broker.coder;

import com.wm.broker.coder.resources.BrokerCoderExceptionBundle;
import com.wm.broker.encoding.*;
import com.wm.data.BasicData;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.ISMemDataImpl;
import com.wm.util.Name;
import com.wm.util.QName;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The registry of the type coders the BrokerCoder uses: coders for Java types (the Java class of a
 * value) and coders for Schema types (the simple type of a declared field).
 * <p/>One registry is shared by every coder; BrokerEncodingRegistrar changes it.
 */
public class BrokerEncodingRegistry {

  /**
   * One registry is built when the class loads and current() returns it; coders registered through
   * it are seen by every caller.
   */
  private static final BrokerEncodingRegistry CURRENT = new BrokerEncodingRegistry();

  /**
   * Key names of the IData elements returned by list().
   */
  public static final String KEY_JAVA_TYPE   = "javaType";
  public static final String KEY_SCHEMA_TYPE = "schemaType";
  public static final String KEY_CODER       = "coder";
  public static final String KEY_BROKER_TYPE = "brokerType";

  /**
   * LinkedHashMap keeps registration order, which list() reports and the Broker-type fill loop
   * below relies on.
   */
  private final Map _javaCoders   = new LinkedHashMap();
  private final Map _schemaCoders = new LinkedHashMap();

  /**
   * Coders used to read a value when the wire names only its Broker type.
   */
  private final Map _brokerTypeCoders = new LinkedHashMap();

  /**
   * Package-private so that outside the package the shared instance from current() is the only
   * registry.
   */
  BrokerEncodingRegistry() {
    // Java types: the coders named after the class they handle
    _javaCoders.put(String.class, new UnicodeValueCoder());
    _javaCoders.put(Byte.class, new ByteCoder());
    _javaCoders.put(Short.class, new ShortCoder());
    _javaCoders.put(Integer.class, new IntegerCoder());
    _javaCoders.put(Long.class, new LongCoder());
    _javaCoders.put(Float.class, new FloatCoder());
    _javaCoders.put(Double.class, new DoubleCoder());
    _javaCoders.put(Boolean.class, new BooleanCoder());
    _javaCoders.put(Character.class, new CharacterCoder());
    _javaCoders.put(Date.class, new DateCoder());
    _javaCoders.put(GregorianCalendar.class, new GregorianCalendarCoder());
    _javaCoders.put(BigDecimal.class, new BigDecimalCoder());
    _javaCoders.put(BigInteger.class, new BigIntegerCoder());
    _javaCoders.put(byte[].class, new byteArrayCoder());
    _javaCoders.put(ISMemDataImpl.class, new ISMemDataCoder());
    _javaCoders.put(BasicData.class, new BasicDataCoder());

    // Schema types: the Schema* coders, under the XML Schema namespace
    putSchema("boolean", new SchemaBooleanCoder());
    putSchema("byte", new SchemaByteCoder());
    putSchema("short", new SchemaShortCoder());
    putSchema("int", new SchemaIntCoder());
    putSchema("long", new SchemaLongCoder());
    putSchema("float", new SchemaFloatCoder());
    putSchema("double", new SchemaDoubleCoder());
    putSchema("date", new SchemaDateCoder());
    putSchema("dateTime", new SchemaDateTimeCoder());
    putSchema("time", new SchemaTimeCoder());
    putSchema("string", new UnicodeValueCoder());

    // Broker types alone: the Legacy coders read the one-byte char and string types
    _brokerTypeCoders.put(Integer.valueOf(BrokerTypes.BROKER_CHAR), new LegacyCharacterCoder());
    _brokerTypeCoders.put(Integer.valueOf(BrokerTypes.BROKER_STRING), new LegacyStringCoder());
    // When several Java coders report the same Broker type, the one registered earliest above
    // wins. This map is filled only here, so coders added later through register(Class, ...) are
    // never found by Broker type.
    for (Iterator it = _javaCoders.values().iterator(); it.hasNext(); ) {
      IBrokerTypeCoder coder = (IBrokerTypeCoder)it.next();
      Integer type = Integer.valueOf(coder.getBrokerType());
      if (!_brokerTypeCoders.containsKey(type)) {
        _brokerTypeCoders.put(type, coder);
      }
    }
  }

  private void putSchema(String name, IBrokerTypeCoder coder) {
    _schemaCoders.put(QName.create(BrokerConstants.SCHEMA_10_NS, Name.create(name)), coder);
  }

  /**
   * Returns the registry shared by every coder.
   */
  public static final BrokerEncodingRegistry current() {
    return CURRENT;
  }

  /**
   * An existing registration is never replaced; unregister the type first, or this throws.
   */
  public synchronized void register(Class javaType, IBrokerTypeCoder coder) throws BrokerCoderException {
    if (_javaCoders.containsKey(javaType)) {
      throw new BrokerCoderException(BrokerCoderExceptionBundle.class,
        BrokerCoderExceptionBundle.DUPLICATE_JAVA_TYPE_CODER, null, javaType.getName());
    }
    _javaCoders.put(javaType, coder);
  }

  public synchronized void register(QName schemaType, IBrokerTypeCoder coder) throws BrokerCoderException {
    if (_schemaCoders.containsKey(schemaType)) {
      throw new BrokerCoderException(BrokerCoderExceptionBundle.class,
        BrokerCoderExceptionBundle.DUPLICATE_SCHEMA_TYPE_CODER, null, schemaType.toString());
    }
    _schemaCoders.put(schemaType, coder);
  }

  public synchronized void unregister(Class javaType) throws BrokerCoderException {
    // remove returns null when nothing was registered, which throws rather than passing silently.
    if (_javaCoders.remove(javaType) == null) {
      throw new BrokerCoderException(BrokerCoderExceptionBundle.class,
        BrokerCoderExceptionBundle.NON_EXISTENT_JAVA_TYPE_CODER, null, javaType.getName());
    }
  }

  public synchronized void unregister(QName schemaType) throws BrokerCoderException {
    if (_schemaCoders.remove(schemaType) == null) {
      throw new BrokerCoderException(BrokerCoderExceptionBundle.class,
        BrokerCoderExceptionBundle.NON_EXISTENT_SCHEMA_TYPE_CODER, null, schemaType.toString());
    }
  }

  /**
   * Returns one IData for each registration: the Java type (class name) or the Schema type
   * (QName), the coder's class name and its Broker type.
   */
  public synchronized IData[] list() {
    // The array is sized from both maps; holding the lock keeps the sizes fixed while it is
    // filled.
    IData[] list = new IData[_javaCoders.size() + _schemaCoders.size()];
    int i = 0;
    for (Iterator it = _javaCoders.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry e = (Map.Entry)it.next();
      // Java types are reported by class name, Schema types by the QName itself.
      list[i++] = describe(KEY_JAVA_TYPE, ((Class)e.getKey()).getName(), (IBrokerTypeCoder)e.getValue());
    }
    for (Iterator it = _schemaCoders.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry e = (Map.Entry)it.next();
      list[i++] = describe(KEY_SCHEMA_TYPE, e.getKey(), (IBrokerTypeCoder)e.getValue());
    }
    return list;
  }

  private static IData describe(String key, Object type, IBrokerTypeCoder coder) {
    IData d = IDataFactory.create();
    IDataCursor c = d.getCursor();
    c.insertAfter(key, type);
    c.insertAfter(KEY_CODER, coder.getClass().getName());
    c.insertAfter(KEY_BROKER_TYPE, Integer.valueOf(coder.getBrokerType()));
    // The cursor is released before the IData is handed out.
    c.destroy();
    return d;
  }

  /**
   * Returns the Broker type of the coder for the given Java type, or -1 if there is none.
   */
  public int getBrokerType(Class javaType) {
    IBrokerTypeCoder coder = getTypeCoder(javaType);
    return (coder == null) ? -1 : coder.getBrokerType();
  }

  /**
   * Returns the coder registered for the given Schema type, or null.
   */
  public synchronized IBrokerTypeCoder getTypeCoder(QName schemaType) {
    return (IBrokerTypeCoder)_schemaCoders.get(schemaType);
  }

  /**
   * Returns the coder registered for the given Java type or, failing that, for its nearest
   * superclass; null if there is none.
   */
  synchronized IBrokerTypeCoder getTypeCoder(Class javaType) {
    Class registered = findJavaType(javaType);
    return (registered == null) ? null : (IBrokerTypeCoder)_javaCoders.get(registered);
  }

  /**
   * Returns the given Java type or its nearest superclass that has a coder; null if none has.
   */
  synchronized Class findJavaType(Class javaType) {
    // Walks superclasses only, not interfaces. A null type, or a class with no registered
    // ancestor, gives null.
    for (Class c = javaType; c != null; c = c.getSuperclass()) {
      if (_javaCoders.containsKey(c)) {
        return c;
      }
    }
    return null;
  }

  /**
   * Returns the coder registered for the Java type of the given name, or null.
   */
  synchronized IBrokerTypeCoder getTypeCoder(String javaTypeName) {
    // Linear scan that matches the exact Class.getName() form (byte[] is "[B") with no superclass
    // fallback.
    for (Iterator it = _javaCoders.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry e = (Map.Entry)it.next();
      if (((Class)e.getKey()).getName().equals(javaTypeName)) {
        return (IBrokerTypeCoder)e.getValue();
      }
    }
    return null;
  }

  /**
   * Returns the coder that reads values the wire gives only as a Broker type, or null.
   */
  synchronized IBrokerTypeCoder getBrokerTypeCoder(int brokerType) {
    return (IBrokerTypeCoder)_brokerTypeCoders.get(Integer.valueOf(brokerType));
  }
}
