package com.wm.broker.coder;

import com.wm.data.IData;

/**
 * A coder to encode and decode complex Broker Types.
 */
public interface IBrokerComplexTypeCoder extends IBrokerTypeCoder
{
    /**
     * Converts between an IData of child values and the coder's own container form.
     */
    Object packContainer(IData values);
    IData unpackContainer(Object values);
}
