package com.wm.util.codec;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PCodecTest
{
    @Test
    void aFailedDecodeReturnsTheCodecToThePool()
    {
        CPool pool = new CPool(1, 1);
        PCodec codec = (PCodec) pool.allocate();
        assertThrows(Exception.class, () -> codec.decode(new byte[] { 1 }));
        // The pool holds one codec, so getting it back shows the failed decode released it.
        assertSame(codec, pool.allocate(false));
    }
}
