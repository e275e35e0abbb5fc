package com.wm.util.coder;

import com.wm.lang.xml.Document;
import com.wm.lang.xml.Node;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.Values;
import com.wm.util.coder.resources.CoderExceptionBundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Encodes Values as XML under the root <code>&lt;Values version="2.0"&gt;</code>, one element
 * per entry (<code>value</code>, <code>array</code>, <code>record</code> and the others that
 * {@link IDataXMLCoder} describes), and decodes it back.
 */
public class XMLCoder extends Coder {

    static final String ctype = "application/x-wmrpc-xml";
    static final String ROOT = "Values";

    /**
     * Every setter below writes into this one shared instance, so a setting also applies to encode
     * and decode calls already made from another thread.
     */
    private final IDataXMLCoder x = new IDataXMLCoder(true);

    public XMLCoder() {
        this(true);
    }

    /** @param useUTF8 write and read UTF-8; otherwise the file encoding */
    public XMLCoder(boolean useUTF8) {
        x.useUTF8 = useUTF8;
    }

    /** Write a record met again as a reference to the first (idref/oid). */
    public void setUseOIDs(boolean useOIDs) {
        x.useOIDs = useOIDs;
    }

    /** Whether encode starts with the &lt;?xml ...?&gt; declaration. */
    public void setUseXMLHeader(boolean useXMLHeader) {
        x.useXMLHeader = useXMLHeader;
    }

    public String getContentType() {
        return ctype;
    }

    public void encode(OutputStream os, Values data) throws IOException, InvalidDatatypeException {
        StringBuilder sb = new StringBuilder(1024);
        x.startDocument(sb, ROOT, "2.0");
        // Null data still yields the root element, with no entries.
        if (data != null)
            x.writeEntries(sb, 1, data);
        x.endDocument(sb, ROOT);
        // The whole document is built in memory before anything is written, so nothing reaches os
        // if writing the entries throws.
        os.write(sb.toString().getBytes(x.encoding()));
        os.flush();
    }

    public Values decode(InputStream is) throws IOException, InvalidDatatypeException {
        return decode(x.parse(is));
    }

    public Values decode(Document doc) throws IOException, InvalidDatatypeException {
        Node root;
        try {
            root = doc.getFirstChildWm();
            // Skips children that are not elements, such as comments or whitespace, before the
            // root element.
            while (root != null && root.getNodeType() != Node.ELEMENT_NODE)
                root = doc.getNextSiblingOfChild(root);
            if (root == null)
                throw new InvalidDatatypeException(CoderExceptionBundle.class,
                    CoderExceptionBundle.XMLCODER_ROOTNULL, "");
            // String.valueOf turns a null local name into "null", so the comparison fails with the
            // tag error rather than throwing.
            if (!ROOT.equals(String.valueOf(root.getLocalNameWm())))
                throw new InvalidDatatypeException(CoderExceptionBundle.class,
                    CoderExceptionBundle.XMLCODER_ROOTTAG, "",
                    new Object[] {ROOT, String.valueOf(root.getLocalNameWm()), root.toString()});
            Values v = new Values();
            x.decodeEntries(root, v);
            return v;
        } catch (WMDocumentException e) {
            // Parser errors become InvalidDatatypeException, which carries only their text.
            throw new InvalidDatatypeException(e.toString());
        }
    }
}
