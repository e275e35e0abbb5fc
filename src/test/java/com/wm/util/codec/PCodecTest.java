/*
 * Tests a PCodec taken from a CPool: a failed decode must return the codec to the pool, and an
 * IData naming a class that is not IData must decode without constructing that class.
 */
package com.wm.util.codec;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.data.IData;

import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

class PCodecTest
{
    @Test
    void aFailedDecodeReturnsTheCodecToThePool()
    {
        CPool pool = new CPool(1, 1);
        PCodec codec = (PCodec) pool.allocate();
        assertThrows(Exception.class, () -> codec.decode(new byte[] { 1 }));
        // allocate(false) returns the same codec only if the failed decode put it back.
        assertSame(codec, pool.allocate(false));
    }

    static class NotData
    {
        static int made;

        public NotData() { made++; }
    }

    @Test
    void anIDataNamingAClassThatIsNotIDataDecodesWithoutMakingOne() throws Exception
    {
        String name = NotData.class.getName();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(new byte[] { 1, 3, 1, 2, (byte) name.length() });   // version, IData, its class name
        // Each character is written as two bytes, a zero followed by the char itself.
        for (char c : name.toCharArray()) {
            b.write(0);
            b.write(c);
        }
        b.write(new byte[] { 0, 0 });                               // no entries
        assertTrue(((PCodec) new CPool(1, 1).allocate()).decode(b.toByteArray()) instanceof IData);
        // made counts constructor calls, so zero shows the named class was never instantiated.
        assertEquals(0, NotData.made);
    }
}
