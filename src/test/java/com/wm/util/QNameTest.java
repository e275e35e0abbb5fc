/*
 * Checks QName equality and validation, the RPC-only encoding in QNameComposer, and how TypeName
 * builds namespace URIs and keeps names distinct within one set.
 */
package com.wm.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;

import org.junit.jupiter.api.Test;

class QNameTest
{
    @Test
    void namesCompareByNamespaceAndLocalPart() throws Exception
    {
        assertEquals(QName.create("urn:a", "po"), QName.create("urn:a", "po"));
        assertNotEquals(QName.create("urn:a", "po"), QName.create("urn:b", "po"));
        // A null namespace passes, but an empty namespace and a local part that starts with a
        // digit throw instead of returning false.
        assertTrue(QName.validate(null, "b"));
        assertThrows(LocalizedException.class, () -> QName.validate("", "po"));
        assertThrows(LocalizedException.class, () -> QName.validate("urn:a", "5amount"));
    }

    @Test
    void composerEncodesOnlyInRpcStyle() throws Exception
    {
        // With the RPC flag set, the leading digit of the local part after the prefix is escaped;
        // without the flag the same name throws, and so does a null namespace.
        assertEquals("_x0035_9", QNameComposer.compose("oag:59", "urn:oag", true).getNCName());
        assertThrows(LocalizedException.class, () -> QNameComposer.compose("oag:59", "urn:oag", false));
        assertThrows(LocalizedException.class, () -> QNameComposer.compose("oag:po", null, false));
    }

    @Test
    void typeNamesAreMadeUniqueWithinASet()
    {
        String ns = TypeName.createURI("pub.string", "concat");
        assertEquals("http://localhost/pub/string/concat", ns);
        HashSet names = new HashSet();
        QName first = TypeName.create(ns, "inString", names);
        // The shared set is what makes the second call with the same name return a QName unequal
        // to the first.
        QName second = TypeName.create(ns, "inString", names);
        assertNotEquals(first, second);
    }
}
