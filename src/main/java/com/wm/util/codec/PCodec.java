package com.wm.util.codec;

import com.wm.util.ByteOutputBuffer;
import com.wm.util.pool.ObjectPool;
import com.wm.util.pool.PooledObject;

import java.io.ByteArrayInputStream;

/**
 * A pooled holder for a BinaryCodec and its reference manager, so they
 * can be re-used across encode/decode calls.
 *
 * @hidden
 */
final class PCodec extends PooledObject {

    /** used for keeping track of recursion track */
    private SimpleReferenceManager srm;

    /** makes it easier to handle the encoding/decoding whens writing to/reading from
     * various streams.
     */
    private ByteOutputBuffer bob;

    /** This is what does the real work */
    private BinaryCodec bc;

    /** making it easier to set the bytes into a stream to read out. */
    private ByteStream bis;

    PCodec(ObjectPool pool) {

        super(pool);

        srm = new SimpleReferenceManager();
        bob = new ByteOutputBuffer();
        bc = new BinaryCodec();
        bis = new ByteStream();
    }

    public void poolInit() { }

    public void poolReturn() {

        // Clearing srm resets reference ids and drops held objects, so one call's references never
        // leak into the next.
        srm.clear();
        super.poolReturn();
    }

    public void poolFree() { }

    public Object decode(byte[] b) throws Exception {

        // 'bc' is always passed the same 'srm', which is cleared
        // when this object is returned to the pool
        Object ret;
        try {
            // Each call starts from an srm cleared by the previous poolReturn, so reference ids
            // begin at 1.
            ret = bc.decode(new ByteArrayInputStream(b), srm);
        } finally {
            poolReturn();
        }

        return ret;
    }

    public byte[] encode(Object o) throws Exception {

        // pass the object to the codec for encoding
        byte[] ret;
        try {
            bc.encode(o, bob, srm);
            // The bytes are copied out before the reset in finally empties the buffer.
            ret = bob.toByteArray();
        } finally {
            // The buffer is reset even when encoding fails, so the next encode starts empty.
            bob.reset();
            poolReturn();
        }

        return ret;
    }
}
