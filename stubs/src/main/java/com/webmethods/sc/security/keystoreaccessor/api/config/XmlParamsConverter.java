// Stand-in for the shared component's keystore-accessor XML converter (the maker's, not fetched):
// SecurityConfigParams to and from
// <SecurityConfigParams><KeyStore name type provider location passwordHandle>
// <KeyAlias name passwordHandle/></KeyStore><TrustStore .../></SecurityConfigParams>.
package com.webmethods.sc.security.keystoreaccessor.api.config;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlParamsConverter {
    static final String ROOT = "SecurityConfigParams";

    public static SecurityConfigParams configFromXml(Node node) throws Exception {
        Element root = node instanceof Document ? ((Document) node).getDocumentElement() : (Element) node;
        if (!ROOT.equals(root.getLocalName() != null ? root.getLocalName() : root.getNodeName())) {
            throw new IllegalArgumentException("not a " + ROOT + " element: " + root.getNodeName());
        }
        SecurityConfigParams params = new SecurityConfigParams();
        NodeList kids = root.getChildNodes();
        for (int i = 0; i < kids.getLength(); i++) {
            if (!(kids.item(i) instanceof Element)) {
                continue;
            }
            Element e = (Element) kids.item(i);
            String tag = e.getLocalName() != null ? e.getLocalName() : e.getNodeName();
            if ("KeyStore".equals(tag)) {
                KeyStoreConfig c = new KeyStoreConfig(attr(e, "name"), attr(e, "type"), attr(e, "provider"),
                        attr(e, "location"), attr(e, "passwordHandle"));
                NodeList aliases = e.getElementsByTagName("KeyAlias");
                for (int j = 0; j < aliases.getLength(); j++) {
                    Element a = (Element) aliases.item(j);
                    c.addKeyAlias(attr(a, "name"), attr(a, "passwordHandle"));
                }
                params.addKeyStoreConfig(c);
            } else if ("TrustStore".equals(tag)) {
                params.addTrustStoreConfig(new TrustStoreConfig(attr(e, "name"), attr(e, "type"),
                        attr(e, "provider"), attr(e, "location"), attr(e, "passwordHandle")));
            }
        }
        return params;
    }

    public static Node configToXmlNode(SecurityConfigParams params) {
        Document doc;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (javax.xml.parsers.ParserConfigurationException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        Element root = doc.createElement(ROOT);
        doc.appendChild(root);
        for (String name : params.listKeyStoreConfigNames()) {
            KeyStoreConfig c = params.getKeyStoreConfig(name);
            Element e = store(doc, "KeyStore", c);
            for (String alias : c.getKeyAliasNames()) {
                Element a = doc.createElement("KeyAlias");
                set(a, "name", alias);
                set(a, "passwordHandle", c.lookupAliasHandle(alias));
                e.appendChild(a);
            }
            root.appendChild(e);
        }
        for (String name : params.listTrustStoreConfigNames()) {
            root.appendChild(store(doc, "TrustStore", params.getTrustStoreConfig(name)));
        }
        return doc;
    }

    private static Element store(Document doc, String tag, TrustStoreConfig c) {
        Element e = doc.createElement(tag);
        set(e, "name", c.getName());
        set(e, "type", c.getType());
        set(e, "provider", c.getProvider());
        set(e, "location", c.getLocation());
        set(e, "passwordHandle", c.getPasswordHandle());
        return e;
    }

    private static void set(Element e, String name, String value) {
        if (value != null) {
            e.setAttribute(name, value);
        }
    }

    private static String attr(Element e, String name) {
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }
}
