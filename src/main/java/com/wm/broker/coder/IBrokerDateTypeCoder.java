package com.wm.broker.coder;

/**
 * A coder to encode and decode Broker Types.
 */
public interface IBrokerDateTypeCoder extends IBrokerSimpleTypeCoder
{
    /**
     *  If the type supports time zone, this will return true
     */
    public boolean hasTimeZone(Object value);

    /**
     * Return the type's time zone as an Integer
     */
    public Integer retrieveTimeZone(Object value);


    /**
     * The time zone is given separately from the value, so the caller provides it on decode.
     */
    public void encode(BytePoolWriter buffer, Object value, Integer timeZone);
    public Object decode(BytePoolReader buffer, Integer timeZone);
}
