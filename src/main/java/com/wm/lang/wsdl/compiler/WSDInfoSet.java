package com.wm.lang.wsdl.compiler;

import com.wm.lang.wsdl.WSDLKeys;
import com.wm.lang.xml.Document;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.WMDocumentException;

import java.io.IOException;

/**
 * Holds one WSD source together with its parsed definitions element
 * and target namespace.  Helps in mapping errors back to the source.
 * 
 * @exclude  
 */
class WSDInfoSet {
    
    /**
     * The first element of the parsed document is taken as the definitions element; its
     * targetNamespace is null when the attribute is missing.
     */
    WSDInfoSet(String source) throws WMDocumentException, IOException {
        Document doc = new Document(source, null, null, false, true);


        _defination = (ElementNode)doc.getFirstElement();
        _targetNS = _defination.getAttributeValue(null, WSDLKeys.TARGET_NS);
        _source = source;
    }
    
    ElementNode getDefination() {
        return _defination;
    }
    
    String getTargetNS() {
        return _targetNS;
    }
    
    String getSource() {
        return _source;
    }
    
    
    ElementNode _defination;
    String _targetNS;
    String _source;

}
