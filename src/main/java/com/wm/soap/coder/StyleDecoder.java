/*
 * Base for decoders that receive element events: start and end of decoding, each element start
 * with its parsed node, its character text and its end. The encoding registry passed in is kept in
 * _er for subclasses, alongside the context from Stylist.
 */
package com.wm.soap.coder;

import com.wm.lang.xml.ElementNode;

/**
 * SAX-like Open/Close tag and character event abstraction for decoding.
 *
 */
public abstract class StyleDecoder extends Stylist {
    
    protected EncodingRegistry _er;

    protected StyleDecoder(Context context, EncodingRegistry registry ) {
        super(context);
        _er = registry;
    }

    public abstract void startDecoding();
    
    public abstract void startElement( ElementNode xmlElement);
    
    public abstract void characters( String value );

    public abstract void endElement();
    
    public abstract void endDecoding();

}
