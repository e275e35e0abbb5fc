/*
 * Coder for broker structure fields whose Java form is an IData; the container it packs and
 * unpacks is that same IData object, and an empty IData serves as the default value.
 */
package com.wm.broker.encoding;

import com.wm.broker.coder.BrokerBaseTypeCoder;
import com.wm.broker.coder.BrokerTypes;
import com.wm.broker.coder.IBrokerComplexTypeCoder;
import com.wm.data.BasicData;
import com.wm.data.IData;
import com.wm.data.IDataFactory;

public class BasicDataCoder extends BrokerBaseTypeCoder implements IBrokerComplexTypeCoder {
    private static final IData DEFAULT;

    private static final int WIRE_SIZE = 8;

    public BasicDataCoder() {
        super(DEFAULT, WIRE_SIZE);
    }

    public int getBrokerType() {
        return BrokerTypes.BROKER_STRUCTURE;
    }

    public int getCoderType() {
        return CODER_COMPLEX;
    }

    public Object packContainer(IData children) {
        // returns itself
        return children;
    }

    public IData unpackContainer(Object data) {
        // returns itself
        return (IData)data;
    }

    public String getJavaClassName() {
        return BasicData.class.getName();
    }

    static {
        // Class initialization runs this block before any constructor can run, so DEFAULT is
        // already set when the constructor hands it to the superclass.
        DEFAULT = IDataFactory.create(0);
    }
}
