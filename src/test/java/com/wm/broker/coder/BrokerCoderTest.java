/*
 * Tests broker coders from BrokerCoderFactory. Each encodes an IData document to bytes against an
 * NSRecord schema that carries an event type name, then decodes it back. Helpers build documents
 * and schemas and turn values into comparable form. The tests cover every value kind, unusual key
 * names, a custom coder added through BrokerEncodingRegistrar, cut-short input, shared and
 * self-referencing documents, and bad arguments and versions.
 */
package com.wm.broker.coder;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.lang.ns.EventDescription;
import com.wm.lang.ns.NSRecord;
import com.wm.util.Name;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

class BrokerCoderTest {

  /**
   * Every round trip uses this schema; its type name wm::test::Order shows up in decode errors.
   */
  private static final NSRecord SCHEMA = schema("wm::test::Order");

  /**
   * A null typeName adds no event description, which gives a schema that encoding rejects.
   */
  private static NSRecord schema(String typeName) {
    IData rec = IDataFactory.create();
    if (typeName != null) {
      rec.getCursor().insertAfter(NSRecord.KEY_NSR_EVENT_DESCRIPTION,
        EventDescription.create(Name.create(typeName), 0, 0).getAsData());
    }
    return NSRecord.createRecord(null, rec);
  }

  /**
   * The arguments alternate key and value and are inserted in order, so their count must be even.
   */
  private static IData data(Object... pairs) {
    IData d = IDataFactory.create();
    IDataCursor c = d.getCursor();
    for (int i = 0; i < pairs.length; i += 2) {
      c.insertAfter((String)pairs[i], pairs[i + 1]);
    }
    c.destroy();
    return d;
  }

  /** Values in a comparable form: IData as maps, arrays as lists. */
  private static Object norm(Object v) {
    // Nested documents are normalised recursively into maps.
    if (v instanceof IData) {
      Map m = new LinkedHashMap();
      IDataCursor c = ((IData)v).getCursor();
      while (c.next()) {
        m.put(c.getKey(), norm(c.getValue()));
      }
      return m;
    }
    // This branch also covers arrays of arrays such as byte[][] and String[][], normalising each
    // element.
    if (v instanceof Object[]) {
      List l = new ArrayList();
      for (Object o : (Object[])v) {
        l.add(norm(o));
      }
      return l;
    }
    // byte[] is not an Object[] and compares by identity, so it becomes text; {1, 2} becomes "[1,
    // 2]".
    return (v instanceof byte[]) ? Arrays.toString((byte[])v) : v;
  }

  private static IData roundTrip(IBrokerCoder coder, IData doc) throws Exception {
    // The same coder and schema both encode and decode, so any difference comes from the byte
    // form.
    return coder.decodeFromBytes(coder.encodeToBytes(doc, SCHEMA), SCHEMA);
  }

  @Test
  void roundTripsEveryKindOfValue() throws Exception {
    // A fixed millisecond value makes the decoded Date comparable with the original.
    Date date = new Date(1700000000123L);
    // The document holds each boxed scalar, non-ASCII text, a null value, arrays with a null
    // element, empty inner arrays, nested documents and an array of documents.
    IData doc = data(
      "string", "h\u00e9llo \u20ac", "byte", Byte.valueOf((byte)-7), "short", Short.valueOf((short)-300),
      "int", Integer.valueOf(123456789), "long", Long.valueOf(-9876543210L), "float", Float.valueOf(1.5f),
      "double", Double.valueOf(-2.25), "boolean", Boolean.TRUE, "char", Character.valueOf('\u00df'),
      "date", date, "bytes", new byte[] {1, 2, 3, 4, 5}, "none", null,
      "strings", new String[] {"a", null, "ccc"}, "bytesArr", new Byte[] {1, 2}, "shorts", new Short[] {3},
      "ints", new Integer[] {4, 5}, "longs", new Long[] {6L}, "floats", new Float[] {7f},
      "doubles", new Double[] {8d}, "booleans", new Boolean[] {false, true}, "chars", new Character[] {'x'},
      "dates", new Date[] {date}, "byteArrays", new byte[][] {{9}, {}}, "matrix", new String[][] {{"m"}, {}},
      "nested", data("inner", "v", "deeper", data("n", Integer.valueOf(1))),
      "docs", new IData[] {data("a", "1"), data("b", new String[] {"2"})});

    IData out = roundTrip(BrokerCoderFactory.create(BrokerCoderFactory.VERSION_ONE), doc);

    assertEquals(norm(doc), norm(out));
    IDataCursor c = out.getCursor();
    assertTrue(c.first("matrix"));
    // The two-dimensional array keeps its String[][] type and the document array stays an IData[],
    // which the normalised comparison alone would not show.
    assertEquals(String[][].class, c.getValue().getClass());
    assertTrue(c.first("docs"));
    assertTrue(c.getValue() instanceof IData[]);
  }

  @Test
  void namesWithLatin1LettersOrALiteralEscapeRoundTrip() throws Exception {
    IData doc = data("caf\u00e9", "1", "a\\u0041", "2");
    assertEquals(norm(doc), norm(roundTrip(BrokerCoderFactory.create(1), doc)));
  }

  /** Writes a UUID as its two longs and counts its calls. */
  static class UUIDCoder extends BrokerBaseTypeCoder implements IBrokerSimpleTypeCoder {
    /**
     * Counts calls, so the test can check that the registered coder ran.
     */
    int encoded, decoded;
    UUIDCoder() { super(new UUID(0, 0), 16); }
    /**
     * Reports BROKER_LONG as its broker type.
     */
    public int getBrokerType() { return BrokerTypes.BROKER_LONG; }
    public int getCoderType() { return IBrokerTypeCoder.CODER_SIMPLE; }
    public String getJavaClassName() { return UUID.class.getName(); }
    /**
     * Writes 16 bytes: the most significant long, then the least significant.
     */
    public void encode(BytePoolWriter w, Object v) {
      encoded++;
      w.writeLong(((UUID)v).getMostSignificantBits());
      w.writeLong(((UUID)v).getLeastSignificantBits());
    }
    public Object decode(BytePoolReader r) {
      decoded++;
      // Java evaluates arguments left to right, so the two longs are read in the order they were
      // written.
      return new UUID(r.readLong(), r.readLong());
    }
  }

  @Test
  void registeredCustomCoderIsUsedOnEncodeAndDecode() throws Exception {
    UUIDCoder coder = new UUIDCoder();
    UUID id = UUID.randomUUID();
    // The registration is global, so unregister sits in finally to keep it from leaking into other
    // tests.
    BrokerEncodingRegistrar.register(UUID.class, coder);
    try {
      IData out = roundTrip(BrokerCoderFactory.create(1), data("id", id, "ids", new UUID[] {id}));
      assertEquals(norm(data("id", id, "ids", new UUID[] {id})), norm(out));
      // One call is for the single id and one for the array element, so arrays of a registered
      // type use the coder for each element.
      assertEquals(2, coder.encoded);
      assertEquals(2, coder.decoded);
    } finally {
      BrokerEncodingRegistrar.unregister(UUID.class);
    }
  }

  @Test
  void bytesCutShortAreRejected() throws Exception {
    IBrokerCoder coder = BrokerCoderFactory.create(1);
    byte[] bytes = coder.encodeToBytes(data("s", "some text", "n", Integer.valueOf(1)), SCHEMA);
    // Dropping the last four bytes makes decode throw, and the message names the schema's type.
    BrokerCoderRuntimeException e = assertThrows(BrokerCoderRuntimeException.class,
      () -> coder.decodeFromBytes(Arrays.copyOf(bytes, bytes.length - 4), SCHEMA));
    assertTrue(e.getMessage().contains("wm::test::Order"), e.getMessage());
    // Keeping only the first ten bytes also throws.
    assertThrows(BrokerCoderRuntimeException.class,
      () -> coder.decodeFromBytes(Arrays.copyOf(bytes, 10), SCHEMA));
  }

  @Test
  void sharedAndRecursiveDocumentsAreReferenced() throws Exception {
    IData shared = data("k", "v");
    IData self = data("name", "loop");
    // self holds itself under "self", which makes a loop.
    self.getCursor().insertAfter("self", self);
    IData out = roundTrip(BrokerCoderFactory.create(1), data("a", shared, "b", shared, "r", self));

    IDataCursor c = out.getCursor();
    c.first("a");
    Object a = c.getValue();
    c.first("b");
    // With multiple references on, both keys decode to one instance and the loop comes back as a
    // document holding itself.
    assertSame(a, c.getValue());
    c.first("r");
    IData r = (IData)c.getValue();
    IDataCursor rc = r.getCursor();
    assertTrue(rc.first("self"));
    assertSame(r, rc.getValue());

    IBrokerCoder copying = BrokerCoderFactory.create(1);
    // With multiple references off, the shared document is copied for each key: distinct objects
    // with equal content.
    copying.setUseMultiReferences(false);
    c = roundTrip(copying, data("a", shared, "b", shared)).getCursor();
    c.first("a");
    a = c.getValue();
    c.first("b");
    assertNotSame(a, c.getValue());
    assertEquals(norm(a), norm(c.getValue()));
  }

  @Test
  void unusableArgumentsAndVersionsAreRejected() throws Exception {
    IBrokerCoder coder = BrokerCoderFactory.create(1);
    IData doc = data("s", "x");
    // A null schema, or one without an event description, is rejected at encode time.
    assertThrows(BrokerCoderRuntimeException.class, () -> coder.encodeToBytes(doc, null));
    assertThrows(BrokerCoderRuntimeException.class, () -> coder.encodeToBytes(doc, schema(null)));
    // Version 4 is refused with the checked BrokerCoderException.
    assertThrows(BrokerCoderException.class, () -> coder.setWireFormatVersion(4));

    byte[] bytes = coder.encodeToBytes(doc, SCHEMA);
    bytes[11] = 9;    // a newer wire format
    // Decode refuses the changed version byte, and the message names version 9.
    BrokerCoderRuntimeException e = assertThrows(BrokerCoderRuntimeException.class,
      () -> coder.decodeFromBytes(bytes, SCHEMA));
    assertTrue(e.getMessage().contains("version 9"), e.getMessage());
  }
}
