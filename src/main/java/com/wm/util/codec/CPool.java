/*
 * Object pool, sized by the given min and max, that creates PCodec instances tied back to this
 * pool.
 */
package com.wm.util.codec;

import com.wm.util.pool.ObjectPool;
import com.wm.util.pool.PooledObject;

/**
 * @hidden
 */
final class CPool extends ObjectPool {

    CPool(int min, int max) {

        super(min, max);
    }

    public PooledObject createObject() {

        return new PCodec(this);
    }
}
