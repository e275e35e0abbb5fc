/*
 * Tests IDataXMLCoder's round trip and XMLCoderWrapper, which reads either XML format by its root
 * element and reports which one it saw.
 */
package com.wm.util.coder;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.data.IData;
import com.wm.util.Values;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class IDataXMLCoderTest {

    @Test
    void decodesWhatItEncodes() throws Exception {
        IDataXMLCoder coder = new IDataXMLCoder();
        IData out = coder.decodeFromBytes(coder.encodeToBytes(CoderSamples.sample()));
        CoderSamples.check(Values.use(out));
    }

    @Test
    void wrapperPicksTheCoderByTheRootElement() throws Exception {
        XMLCoderWrapper w = new XMLCoderWrapper();
        // One wrapper instance decodes both formats in turn, and getFileType reflects the document
        // decoded last.
        IData a = w.decode(new ByteArrayInputStream(new XMLCoder(true).encodeToBytes(CoderSamples.sample())));
        assertEquals(XMLCoderWrapper.TYPE_XMLCODER, w.getFileType());
        CoderSamples.check(Values.use(a));
        IData b = w.decode(new ByteArrayInputStream(new IDataXMLCoder().encodeToBytes(CoderSamples.sample())));
        assertEquals(XMLCoderWrapper.TYPE_IDATAXMLCODER, w.getFileType());
        CoderSamples.check(Values.use(b));
    }

    @Test
    void otherRootsFail() {
        // A Values root, the root XMLCoder writes, is refused by IDataXMLCoder, and an unknown
        // root is refused by the wrapper as well.
        byte[] xml = "<Values version=\"2.0\"/>".getBytes(StandardCharsets.UTF_8);
        assertThrows(InvalidDatatypeException.class, () -> new IDataXMLCoder().decodeFromBytes(xml));
        byte[] other = "<Other/>".getBytes(StandardCharsets.UTF_8);
        assertThrows(InvalidDatatypeException.class, () -> new XMLCoderWrapper().decode(new ByteArrayInputStream(other)));
    }
}
