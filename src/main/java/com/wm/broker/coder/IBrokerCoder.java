package com.wm.broker.coder;

import com.wm.data.IData;
import com.wm.lang.ns.NSRecord;

import java.io.IOException;

/**
 * The representation of a Broker coder, which is primarily used to encode and decode
 * IData objects.
 */
public interface IBrokerCoder
{
    /**
     * Constants for controlling wire format use.
     */
    int WIRE_FORMAT_VERSION_ONE = 1;
    /**
     * Version numbers that can be passed to setWireFormatVersion.
     */
    int WIRE_FORMAT_VERSION_TWO = 2;

    /**
     * Set whether multi-references are to be used by this serializer.  If set to false the
     * serializer will optimize for speed (but not optimize as many references).  If set to
     * true the serializer will employ optimal referencing.
     *
     * @param useMultiReferences   true if the serializer should use multi-references
     */
    void setUseMultiReferences(boolean useMultiReferences);

    /**
     * Set the wire format version for this coder.
     * @param wireFormatVersion the wire format version
     * @throws BrokerCoderException if there is an error setting the version.
     */
    void setWireFormatVersion(int wireFormatVersion)
        throws BrokerCoderException;

    /**
     * Return the latest version of the wire format supported by this coder.
     * @return the latest supported wire format
     */
    int getLatestSupportedWireFormatVersion();


    /**
     * Convert the given IData to and array of bytes.
     */
    byte[] encodeToBytes(IData doc, NSRecord schema)
        throws IOException, BrokerCoderRuntimeException;


    /**
     * Convert the given array of bytes to an IData.
     *
     * @return an IData object that represents the decoded XML document.
     * @param bytes the encoded XML document.
     * @param schema the valid schema for the decoded XML document.
     * @throws IOException An IO error has occurred.
     * @throws BrokerCoderRuntimeException the decoder could not decode the specified bytes.
     */
    IData decodeFromBytes(byte[] bytes, NSRecord schema)
        throws IOException, BrokerCoderRuntimeException;
}
