/*
 * Tests the Broker encoding registry. Java classes get coders through BrokerEncodingRegistrar
 * register and unregister. Schema QNames have built-in coders. A subclass or an array finds the
 * broker type of its base type.
 */
package com.wm.broker.coder;

import com.wm.broker.encoding.LongCoder;
import com.wm.broker.encoding.SchemaIntCoder;
import com.wm.util.QName;
import org.junit.jupiter.api.Test;

import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

class BrokerEncodingRegistryTest {

  /**
   * A registry fetched once sees later registrar changes, as the checks before and after
   * unregister show.
   */
  private final BrokerEncodingRegistry registry = BrokerEncodingRegistry.current();

  @Test
  void javaTypeRegistrationsAreAddedListedAndRemoved() throws Exception {
    // The count is taken first so the test can show that exactly one entry was added.
    int before = BrokerEncodingRegistrar.list().length;
    BrokerEncodingRegistrar.register(UUID.class, new LongCoder());
    try {
      assertEquals(BrokerTypes.BROKER_LONG, registry.getBrokerType(UUID.class));
      assertEquals(before + 1, BrokerEncodingRegistrar.list().length);
      // Registering the same class twice throws, naming the class.
      BrokerCoderException e = assertThrows(BrokerCoderException.class,
        () -> BrokerEncodingRegistrar.register(UUID.class, new LongCoder()));
      assertTrue(e.getMessage().contains("java.util.UUID"), e.getMessage());
    } finally {
      BrokerEncodingRegistrar.unregister(UUID.class);
    }
    // After unregister the class has no broker type (-1), and a second unregister throws.
    assertEquals(-1, registry.getBrokerType(UUID.class));
    assertThrows(BrokerCoderException.class, () -> BrokerEncodingRegistrar.unregister(UUID.class));
  }

  @Test
  void schemaTypesHaveTheSchemaCoders() {
    QName xsInt = QName.create("http://www.w3.org/2001/XMLSchema", "int");
    // xs:int already has SchemaIntCoder, so registering it again throws, as does unregistering a
    // QName that was never registered.
    assertTrue(registry.getTypeCoder(xsInt) instanceof SchemaIntCoder);
    assertThrows(BrokerCoderException.class, () -> BrokerEncodingRegistrar.register(xsInt, new SchemaIntCoder()));
    assertThrows(BrokerCoderException.class,
      () -> BrokerEncodingRegistrar.unregister(QName.create("urn:x", "money")));
  }

  @Test
  void subclassesAndArraysFindTheCoderOfTheirType() {
    // java.sql.Timestamp, a Date subclass, resolves to BROKER_DATE, while Object has no coder.
    assertEquals(BrokerTypes.BROKER_DATE, registry.getBrokerType(java.sql.Timestamp.class));
    assertEquals(-1, registry.getBrokerType(Object.class));
    // For Integer[2][3] the parser gives BROKER_INT and the dimensions of the outer and inner
    // arrays, {2, 3}.
    ArrayType type = ArrayTypeParser.parse(new Integer[2][3], registry);
    assertEquals(BrokerTypes.BROKER_INT, type.getBrokerType());
    assertArrayEquals(new int[] {2, 3}, type.getDimensions());
  }
}
