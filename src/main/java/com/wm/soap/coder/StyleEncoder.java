/*
 * Base for encoders that write XML to a Writer through paired open and close calls. There are four
 * open forms: nil, typed, array-typed and href reference. Each must be matched by one
 * writeCloseTag, and Soap11Encoder is the SOAP 1.1 implementation.
 */
package com.wm.soap.coder;

import com.wm.util.Name;
import com.wm.util.QName;

import java.io.IOException;
import java.io.Writer;

/**
 * SAX-like Open/Close tag and character event abstraction for encoding.
 *
 */
public abstract class StyleEncoder extends Stylist {
    
    /**
     * Output target that subclasses write every tag and value into.
     */
    protected Writer _writer;

    protected StyleEncoder(Writer writer, Context context ) {
        super(context);
        _writer = writer;

    }

    public abstract void writeNullOpenTag(String accessor, Name xmlns, QName type, int position) throws IOException;

    public abstract void writeOpenTag(String accessor, Name xmlns, QName type, Name id, int position) throws IOException;

    public abstract void writeOpenTag(String accessor, Name xmlns, ArrayType type, Name id, int position) throws IOException;

    public abstract void writeOpenTag(String accessor, Name xmlns, Name id, int position) throws IOException;

    public abstract void writeValue(String value) throws IOException;

    public abstract void writeCloseTag() throws IOException;

}
