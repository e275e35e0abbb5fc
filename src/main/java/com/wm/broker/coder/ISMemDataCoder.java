/*
 * Coder for the Broker structure type, whose container is an IData. Packing and unpacking pass the
 * IData through unchanged, the default value is one shared empty IData, and the reported Java
 * class is ISMemDataImpl.
 */
package com.wm.broker.coder;

import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.ISMemDataImpl;

/**
 * A coder to encode and decode Broker ISMemData Types (IData).
 */
class ISMemDataCoder extends BrokerBaseTypeCoder implements IBrokerComplexTypeCoder
{
    private static final IData DEFAULT = IDataFactory.create();
    private static final int WIRE_SIZE = 8;

    public ISMemDataCoder()
    {
        super(DEFAULT, WIRE_SIZE);
    }

    public int getBrokerType()
    {
        return BrokerTypes.BROKER_STRUCTURE;
    }
    public int getCoderType()
    {
        return IBrokerTypeCoder.CODER_COMPLEX;
    }

    public Object packContainer(IData children)
    {
        return children;
    }
    public IData unpackContainer(Object data)
    {
        // Any argument that is not an IData throws ClassCastException.
        return (IData) data;
    }

    public String getJavaClassName()
    {
        return ISMemDataImpl.class.getName();
    }
}
