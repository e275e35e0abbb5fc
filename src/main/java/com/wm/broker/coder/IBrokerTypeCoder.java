package com.wm.broker.coder;

/**
 * A coder to encode and decode Broker Types.
 */
public interface IBrokerTypeCoder
{
    /**
     * Specifies that the coder is simple.
     */
    static final int CODER_SIMPLE = 1;

    /**
     * Specifies that the coder is a simple date coder.
     */
    static final int CODER_SIMPLE_DATE = 2;

    /**
     * Specifies that the coder is complex.
     */
    static final int CODER_COMPLEX = 3;

    /**
     * Returns the Broker type.
     *
     * @return the Broker type.
     */
    int getBrokerType();

    /**
     * Returns the coder type.
     *
     * @return the coder type.
     * @see #CODER_SIMPLE
     * @see #CODER_COMPLEX
     */
    int getCoderType();

    /**
     * dim is the number of array dimensions for the created array.
     */
    Object createArray(int size, int dim);
    Object getDefaultValue();


    /**
     * The decoder hook to skip this datum as opposed to a decode.
     */
    void skipDefaultValue(BytePoolReader buffer);
}
