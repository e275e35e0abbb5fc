/*
 * Wraps the body generated earlier in the XML prolog and the wsdl:definitions element. It starts a
 * fresh buffer and writes the opening tag with an optional name, a targetNamespace and one xmlns
 * declaration per entry of the context's namespace table. It then appends context._wsdSrc and the
 * closing tag and replaces the context's source with the result, so it has to run after the
 * component builders have filled that buffer.
 */
package com.wm.lang.wsdl.generator;

import com.wm.lang.schema.W3CNamespaces;
import com.wm.lang.wsdl.WSD;
import com.wm.util.Name;
import com.wm.util.Strings;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * @exclude
 */
public class DefinitionSrcBuilder extends SourceBuilders {

    static final String    XML_PROLOG   = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    
    static final String    DEF_OPEN          = "<wsdl:definitions name=\"";
    static final String    DEF_OPEN_NO_NAME  = "<wsdl:definitions";
    static final String    XMLNS_SOAP        = "xmlns:soap=\"SOAP_NS\"";
    static final String    XMLNS_HTTP        = "xmlns:http=\"HTTP_NS\"";
    static final String    XMLNS_MIME        = "xmlns:mime=\"MIME_NS\"";
    static final String    XMLNS_TNS_OPEN    = "xmlns:tns=\"";
    static final String    XMLNS_TARRGETNS_OPEN    = "targetNamespace=\"";
    static final String    XMLNS_OPEN        = "xmlns:";
    static final String    WSDL_NS     = "xmlns:wsdl= \"http://schemas.xmlsoap.org/wsdl/\"";
    static final String    MSG_CLOSE  = "</wsdl:message>";
    static final String    DEF_CLOSE  = "</wsdl:definitions>";

    static void generate(WSD wsd, WSDContext context) {


        int padding=0;
        
        StringBuffer sb = new StringBuffer(100);
        String src = Strings.cat(composePadding(padding, false), XML_PROLOG);

        sb.append(src);
        
        String targetNS = wsd.getTargetNamespace();
        // makeNameNice may return null, and the name attribute is then left out.
        String name = makeNameNice(wsd.getName());
        
        if (name != null) {
            src = Strings.cat(composePadding(padding),
                              DEF_OPEN,
                              name,
                              "\"");
        } else {
            src = Strings.cat(composePadding(padding),
                                             DEF_OPEN_NO_NAME);            
        }
        
        sb.append(src);

        // A null target namespace, or one equal to NULLNS, falls back to
        // W3CNamespaces.WEBM_DEFAULT_NAMESPACE_STRING.
        if((targetNS != null) && (!targetNS.equals(NULLNS))) {
            src = Strings.cat(" ",
					          XMLNS_TARRGETNS_OPEN,
			                  targetNS,
                              "\"");
            sb.append(src);
        } else {
            src = Strings.cat(" ",
                              XMLNS_TARRGETNS_OPEN,
                              W3CNamespaces.WEBM_DEFAULT_NAMESPACE_STRING,
                              "\"");
            sb.append(src);
        }
        Hashtable nsDecls = context.getNSDecls();
        
        if (nsDecls != null) {
            padding = 3;
            Name temp = null;
            Name temp2 = null;
            // Keys are namespace names and values are their prefixes, so an entry urn:a mapped to
            // p1 is written as xmlns:p1="urn:a". Hashtable enumeration order is unspecified, so
            // the order of declarations may vary. The NULLNS_NAME key, matched by identity, is
            // written as the default namespace.
            Enumeration e = nsDecls.keys();
            while (e.hasMoreElements()) {
                temp = (Name)e.nextElement();
                temp2 = (Name)nsDecls.get(temp);
                if(NULLNS_NAME == temp){
                    temp = W3CNamespaces.WEBM_DEFAULT_NAMESPACE;
                }
                src = Strings.cat(composePadding(padding),
                                  XMLNS_OPEN,
                                  temp2.toString(),
                                  "=",
                                  "\"",
                                  temp.toString(),
                                  "\"");
                sb.append(src);
            }
        }
        
        sb.append(">");
        // The body built by the other builders is copied in here, between the opening and closing
        // definitions tags.
        StringBuffer body = context._wsdSrc;
        sb.append(body.toString());
        
        padding = 0;
        src = Strings.cat(composePadding(padding),
                          DEF_CLOSE);
        sb.append(src);
        context.setWSDSrc(sb);
    }
}
