package com.wm.broker.coder;

/**
 * A coder to encode and decode Broker Types.
 */
public interface IBrokerSimpleTypeCoder extends IBrokerTypeCoder
{
    /**
     * Reads and writes at the buffer's position and moves it forward.
     */
    public void encode(BytePoolWriter buffer, Object value);
    public Object decode(BytePoolReader buffer);
}
