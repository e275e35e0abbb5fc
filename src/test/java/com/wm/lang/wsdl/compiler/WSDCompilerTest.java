/*
 * Writes a WSDL file with two services, CalcService and EchoService, each holding one SOAP port on
 * binding B. It compiles the file with WSDCompiler.compile and reads the WSD object from the
 * result under wsdObj. The tests then check the WSD's name and target namespace, the ports each
 * service lists, and the extension elements nested under a port.
 */
package com.wm.lang.wsdl.compiler;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.data.IDataUtil;
import com.wm.util.QName;
import com.wm.lang.wsdl.ExtendedElement;
import com.wm.lang.wsdl.Service;
import com.wm.lang.wsdl.WSD;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WSDCompilerTest {

    static WSD compile(Path dir) throws Exception {
        return compile(dir, "");
    }

    /** Compiles two services of one port each; portExtra is written inside each port. */
    static WSD compile(Path dir, String portExtra) throws Exception {
        // portExtra is joined into the template before String.format runs, so a "%" inside it
        // would be read as a format specifier. The two %s slots take the port-name prefix and the
        // address path, for example "Calc" and "calc".
        String port = "<port name=\"%sSoapPort\" binding=\"tns:B\"><soap:address location=\"http://localhost/%s\"/>"
            + portExtra + "</port>";
        String wsdl = "<definitions name=\"CalcDefs\" targetNamespace=\"urn:calc\" xmlns=\"http://schemas.xmlsoap.org/wsdl/\""
            + " xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\" xmlns:tns=\"urn:calc\">"
            + "<portType name=\"PT\"/><binding name=\"B\" type=\"tns:PT\"><soap:binding style=\"rpc\""
            + " transport=\"http://schemas.xmlsoap.org/soap/http\"/></binding>"
            + "<service name=\"CalcService\">" + String.format(port, "Calc", "calc") + "</service>"
            + "<service name=\"EchoService\">" + String.format(port, "Echo", "echo") + "</service></definitions>";
        // Files.writeString replaces any earlier calc.wsdl in the directory and returns the path
        // that is passed to compile.
        Path file = Files.writeString(dir.resolve("calc.wsdl"), wsdl);
        // compile is called with null as its first argument and Locale.ROOT; the WSD is read out
        // of the returned IData under wsdObj.
        return (WSD) IDataUtil.get(WSDCompiler.compile(null, file.toString(), Locale.ROOT).getCursor(), "wsdObj");
    }

    /** The WSD takes the definitions' name and target namespace, not the last service's. */
    @Test
    void namesTheWsdAfterItsDefinitions(@TempDir Path dir) throws Exception {
        WSD wsd = compile(dir);
        assertEquals("CalcDefs", wsd.getName());
        assertEquals("urn:calc", wsd.getTargetNamespace());
    }

    /** Each service lists only its own ports. */
    @Test
    void eachServiceKeepsItsOwnPorts(@TempDir Path dir) throws Exception {
        // Each service must list exactly its one port; the service name is the assertion message.
        for (Service s : compile(dir).getServices()) {
            assertEquals(1, s.getPorts().length, s.getQName().toString());
            // The expected port name comes from the service name, so CalcService gives
            // CalcSoapPort and EchoService gives EchoSoapPort.
            assertEquals(s.getQName().getNCName().replace("Service", "SoapPort"), s.getPorts()[0].getName());
        }
    }

    /** A nested extension element keeps its own children, and its parent keeps all of its. */
    @Test
    void nestedExtensionElementsKeepTheirOwnChildren(@TempDir Path dir) throws Exception {
        // The extra markup puts ext under each port, with children a and b, and b holding a single
        // c.
        WSD wsd = compile(dir, "<x:ext xmlns:x=\"urn:x\"><x:a/><x:b><x:c/></x:b></x:ext>");
        ExtendedElement ext = wsd.getServices()[0].getPorts()[0].getExtendedElement(QName.create("urn:x", "ext"));
        ExtendedElement[] children = ext.getChildren();
        assertEquals(2, children.length);
        assertEquals("a", children[0].getQName().getNCName());
        // A leaf such as a reports null from getChildren, not an empty array.
        assertNull(children[0].getChildren());
        assertEquals("b", children[1].getQName().getNCName());
        assertEquals("c", children[1].getChildren()[0].getQName().getNCName());
        assertEquals(1, children[1].getChildren().length);
    }
}
