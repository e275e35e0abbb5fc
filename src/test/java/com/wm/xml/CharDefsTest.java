/*
 * Checks that character references above U+FFFF decode to a full surrogate pair; for example,
 * decimal 65536 is U+10000, which gives D800 DC00.
 */
package com.wm.xml;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CharDefsTest {

    @Test
    void referenceAboveFFFFGivesTheWholeCharacter() {
        assertEquals("\uD83D\uDE00", CharDefs.translate("#x1F600"));
        assertEquals("a\uD800\uDC00b", CharDefs.translateString("a&#65536;b"));
    }
}
