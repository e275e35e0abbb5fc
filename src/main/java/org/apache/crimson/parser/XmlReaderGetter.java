package org.apache.crimson.parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Kept in Crimson's package to reach its package-private XmlReader, which detects the encoding of
 * an XML byte stream from its first bytes and its encoding declaration.
 */
public class XmlReaderGetter
{
    public static Reader createReader(InputStream in) throws IOException
    {
        // Returns a Reader that decodes the stream in the encoding detected from its start.
        return XmlReader.createReader(in);
    }
}
