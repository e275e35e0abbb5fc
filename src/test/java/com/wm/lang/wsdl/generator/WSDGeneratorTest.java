package com.wm.lang.wsdl.generator;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.wsdl.Binding;
import com.wm.lang.wsdl.ExtendedElement;
import com.wm.lang.wsdl.Folder;
import com.wm.lang.wsdl.Message;
import com.wm.lang.wsdl.Service;
import com.wm.lang.wsdl.WSD;
import com.wm.util.QName;
import java.io.StringReader;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

class WSDGeneratorTest {

    /** As the descriptor does: one message per record, the schemas cut from the wsdl:types. */
    @Test
    void writesTheMessagesRecordsAsSchemaTypes() throws Exception {
        NSRecord rec = new NSRecord(null);
        rec.setName("Order");
        rec.addField("item", NSField.FIELD_STRING, 0);
        rec.addField("qty", NSField.FIELD_STRING, 0);
        Message msg = Message.create(QName.create("urn:shop", "Order"), null);
        msg.setNSRecord(rec);
        msg.setTypeNameURI("urn:shop");
        msg.setGenerateTypeNameWithPrefix(false);
        msg.setUseSoapRpc(false);
        msg.setUseSoapLiteral(false);
        WSD wsd = WSD.create(new Service[0], new Binding[0], new Message[] {msg}, new Folder[0],
                new ExtendedElement[0], "shop", "urn:shop");

        IData out = new WSDGenerator().generate(wsd, true);

        IDataCursor c = out.getCursor();
        String src = IDataUtil.getString(c, "source");
        assertTrue(IDataUtil.get(c, "DUPLICATES_RESOLVED") instanceof java.util.HashMap);
        int types = src.indexOf("<wsdl:types>");
        assertTrue(types > -1 && src.indexOf("</wsdl:types>") > types, src);
        String schemas = src.substring(types, src.indexOf("</wsdl:types>"));
        assertTrue(schemas.contains("xsd:schema") && schemas.contains("urn:shop"), schemas);
        assertTrue(schemas.contains("\"item\"") && schemas.contains("\"qty\""), schemas);
        assertTrue(src.contains("<wsdl:message name=\"Order\">"), src);
        assertTrue(src.trim().endsWith("</wsdl:definitions>"), src);
    }

    /** The wsdl: and tns: prefixes the source uses are declared, so a namespace-aware parser reads it. */
    @Test
    void declaresTheWsdlAndTnsPrefixes() throws Exception {
        WSD wsd = WSD.create(new Service[0], new Binding[0], new Message[0], new Folder[0],
                new ExtendedElement[0], "shop", "urn:shop");
        String src = IDataUtil.getString(new WSDGenerator().generate(wsd, false).getCursor(), "source");

        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Element root = f.newDocumentBuilder().parse(new InputSource(new StringReader(src))).getDocumentElement();

        assertEquals("http://schemas.xmlsoap.org/wsdl/", root.getNamespaceURI(), src);
        assertEquals("urn:shop", root.getAttribute("xmlns:tns"), src);
    }
}
