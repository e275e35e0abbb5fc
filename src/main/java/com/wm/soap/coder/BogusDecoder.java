/*
 * A StyleDecoder whose callbacks all do nothing, so events sent to it are consumed without
 * building any result; the constructor just forwards the context and registry to StyleDecoder.
 */
package com.wm.soap.coder;

import com.wm.lang.xml.ElementNode;

/**
 * Style decoder that ignores everything it is given.
 */
public class BogusDecoder
        extends StyleDecoder {

    public BogusDecoder(Context context, EncodingRegistry encodingRegistry) {
        super(context, encodingRegistry);
    }

    public void startDecoding() {}
    public void startElement(ElementNode node) {}
    public void characters(String chars) {}
    public void endElement() {}
    public void endDecoding() {}
}
