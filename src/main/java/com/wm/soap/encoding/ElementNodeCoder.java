package com.wm.soap.encoding;

import com.wm.lang.xml.Document;
import com.wm.lang.xml.ElementNode;
import com.wm.soap.coder.BaseTypeCoder;
import com.wm.soap.coder.ISimpleTypeCoder;
import com.wm.util.xform.StringDT;

public class ElementNodeCoder extends BaseTypeCoder implements ISimpleTypeCoder {

    public boolean isSimpleTypeCoder() {
        return true;
    }

    public boolean isComplexTypeCoder() {
        return false;
    }


    /**
     * Generates the markup of an ElementNode and HTML encodes it.
     *
     * @param data the ElementNode to encode
     * @return the HTML encoded markup, or an empty string for other objects
     */
    public String encode(Object data) {

        StringBuffer sb = new StringBuffer();
        if (data instanceof ElementNode) {
            ElementNode doc = (ElementNode) data;
            try {
                doc.appendGeneratedMarkup(sb);
            } catch (Exception e) {
                sb.append("Error");
            }
        }
        String s = StringDT.HTMLEncode(sb.toString());
        return s;

    }

    /**
     * Any parse failure returns null instead of throwing. Only the first element of the parsed
     * document is returned.
     */
    public Object decode(String data) {

        try {
            Document doc = new Document(data, null, "UTF8", false, true);
            return doc.getFirstElement();
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Indicates which Java type(s) the coder supports.
     *
     * @return the Java container class for the coder
     */
    public Class getJavaClass() {
        // The declared Java class is String even though decode returns an element node.
        return String.class;
    }

}
