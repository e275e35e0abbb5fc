/*
 * Tests IDataBinCoder at every supported version: round trips of the sample document, shared and
 * cyclic references, objects that are not carried by value, several messages on one stream,
 * rejection of bad or truncated input, and the flushing rules of its two block stream pairs.
 */
package com.wm.util.coder;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.data.IData;
import com.wm.data.IDataUtil;
import com.wm.util.Values;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class IDataBinCoderTest {

    @Test
    void decodesWhatItEncodesAtEveryVersion() throws Exception {
        // Each version from 1 to the highest supported is set on a fresh coder, and what comes
        // back must be a Values instance.
        for (int ver = 1; ver <= IDataBinCoder.getHighestVersionSupported(); ver++) {
            IDataBinCoder coder = new IDataBinCoder();
            coder.setVersion(ver);
            IData out = coder.decodeFromBytes(coder.encodeToBytes(CoderSamples.sample()));
            assertInstanceOf(Values.class, out);
            CoderSamples.check((Values) out);
        }
    }

    @Test
    void sharedAndCyclicDocumentsKeepTheirShape() throws Exception {
        Values shared = new Values();
        Values top = new Values();
        top.put("a", shared);
        top.put("b", shared);
        shared.put("up", top);
        // "a" and "b" hold one document that points back at the top, so decoding must rebuild one
        // object for each one encoded and keep identity, not just content.
        Values out = (Values) new IDataBinCoder().decodeFromBytes(new IDataBinCoder().encodeToBytes(top));
        assertSame(out.get("a"), out.get("b"));
        assertSame(out, out.getValues("a").get("up"));
    }

    @Test
    void objectsNotCarriedByValueGoThroughTheReferenceManager() throws Exception {
        Object opaque = new Object();
        Values in = new Values();
        in.put("o", opaque);
        // the default manager hands back a reference to the object on the other side
        Values out = (Values) new IDataBinCoder().decodeFromBytes(new IDataBinCoder().encodeToBytes(in));
        assertInstanceOf(RemoteReference.class, out.get("o"));
        // a deep clone copies the document but keeps the very object
        IData clone = IDataUtil.deepClone(in);
        assertNotSame(in, clone);
        assertSame(opaque, Values.use(clone).get("o"));
    }

    @Test
    void readsOneMessageAtATimeFromAStream() throws Exception {
        IDataBinCoder coder = new IDataBinCoder();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        coder.encode(bo, new Values(new Object[][] {{"n", "1"}}));
        coder.encode(bo, new Values(new Object[][] {{"n", "2"}}));
        ByteArrayInputStream in = new ByteArrayInputStream(bo.toByteArray());
        // Each decode reads exactly one message, and read() returning -1 afterwards shows no bytes
        // are left over.
        assertEquals("1", Values.use(coder.decode(in)).getString("n"));
        assertEquals("2", Values.use(coder.decode(in)).getString("n"));
        assertEquals(-1, in.read());
    }

    @Test
    void badOrTruncatedInputFails() throws Exception {
        IDataBinCoder coder = new IDataBinCoder();
        // XML text is not binary coder input and is rejected as an invalid datatype.
        assertThrows(InvalidDatatypeException.class, () -> coder.decodeFromBytes("<xml/>".getBytes()));
        for (int ver = 1; ver <= 3; ver++) {
            coder.setVersion(ver);
            byte[] b = coder.encodeToBytes(CoderSamples.sample());
            // At versions 1 to 3, half of an encoding ends in EOFException rather than in some
            // other error.
            byte[] cut = Arrays.copyOf(b, b.length / 2);
            assertThrows(EOFException.class, () -> coder.decodeFromBytes(cut));
        }
        // An empty document at version 2 gives a short encoding whose third-last byte is patched
        // below.
        coder.setVersion(2);
        byte[] plain = coder.encodeToBytes(new Values());
        plain[plain.length - 3] = 99; // the document's end tag, turned into an unknown type
        assertThrows(InvalidDatatypeException.class, () -> coder.decodeFromBytes(plain));
    }

    @Test
    void flushWithNothingBufferedDoesNotEndTheBlocks() throws Exception {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        // Blocks are 4 bytes; getting back "abcdef" shows the flush after the full block wrote no
        // end marker that would stop the reader early.
        BlockOutputStream b = new BlockOutputStream(bo, 4);
        b.write("abcd".getBytes()); // a full block, written at once
        b.flush();
        b.write("ef".getBytes());
        b.finish();
        assertEquals("abcdef", new String(new BlockInputStream(new ByteArrayInputStream(bo.toByteArray())).readAllBytes()));
    }

    @Test
    void flushTwiceDoesNotEndTheIDataCoderBlocks() throws Exception {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        IDataCoderBlockOutputStream b = new IDataCoderBlockOutputStream(bo);
        b.write("ab".getBytes());
        // Two flushes in a row with nothing written between them must still leave one continuous
        // stream for IDataCoderBlockInputStream.
        b.flush();
        b.flush();
        b.write("cd".getBytes());
        b.finish();
        assertEquals("abcd", new String(new IDataCoderBlockInputStream(new ByteArrayInputStream(bo.toByteArray())).readAllBytes()));
    }
}
