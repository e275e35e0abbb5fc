/*
 * Merges a generated WSDL into an external one. The message, schema element and soap:header that
 * exist only in the generated document must appear in the result. The service address comes from
 * the generated WSDL or stays external, depending on the server URL and the last argument.
 */
package com.wm.lang.wsdl;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class WsdlMergerTest {

    /**
     * Builds a one-operation document-literal WSDL. A non-empty extraMessages also declares the
     * Auth element, so the header's message part resolves. inputExtras are placed after soap:body
     * in the binding input.
     */
    static String wsdl(String extraMessages, String inputExtras, String address) {
        return "<wsdl:definitions xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\""
            + " xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\" xmlns:tns=\"urn:q\""
            + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"urn:q\" name=\"q\">"
            + "<wsdl:types><xsd:schema targetNamespace=\"urn:q\" elementFormDefault=\"qualified\">"
            + "<xsd:element name=\"get\" type=\"xsd:string\"/>"
            + (extraMessages.isEmpty() ? "" : "<xsd:element name=\"Auth\" type=\"xsd:string\"/>")
            + "</xsd:schema></wsdl:types>"
            + "<wsdl:message name=\"getIn\"><wsdl:part name=\"p\" element=\"tns:get\"/></wsdl:message>"
            + extraMessages
            + "<wsdl:portType name=\"PT\"><wsdl:operation name=\"get\"><wsdl:input message=\"tns:getIn\"/></wsdl:operation></wsdl:portType>"
            + "<wsdl:binding name=\"B\" type=\"tns:PT\"><soap:binding style=\"document\" transport=\"http://schemas.xmlsoap.org/soap/http\"/>"
            + "<wsdl:operation name=\"get\"><soap:operation soapAction=\"\"/><wsdl:input><soap:body use=\"literal\"/>"
            + inputExtras + "</wsdl:input></wsdl:operation></wsdl:binding>"
            + "<wsdl:service name=\"S\"><wsdl:port name=\"P\" binding=\"tns:B\"><soap:address location=\"" + address + "\"/></wsdl:port></wsdl:service>"
            + "</wsdl:definitions>";
    }

    /** A WSDL-first descriptor's added header joins its source WSDL, served at the server's address. */
    @Test
    void addsTheDescriptorsHeaderAndAddressToTheExternalWsdl() throws Exception {
        // Only the generated WSDL has AuthMsg and its header, and it points at the server rather
        // than elsewhere.
        String generated = wsdl("<wsdl:message name=\"AuthMsg\"><wsdl:part name=\"parameters\" element=\"tns:Auth\"/></wsdl:message>",
            "<soap:header message=\"tns:AuthMsg\" part=\"parameters\" use=\"literal\"/>", "http://server:5555/ws/q");
        String external = wsdl("", "", "http://elsewhere/q");

        String merged = new WsdlMerger().mergeWSDL(generated, external, "http://server:5555/ws/q?WSDL", "http://elsewhere/q.wsdl", 2);

        assertTrue(merged.contains("name=\"AuthMsg\""), merged);
        assertTrue(merged.contains("header") && merged.contains("AuthMsg\" part=\"parameters\""), merged);
        assertTrue(merged.contains("name=\"Auth\""), merged);
        assertTrue(merged.contains("http://server:5555/ws/q\""), merged);
        // The external address must be fully replaced, not kept beside the server's.
        assertFalse(merged.contains("elsewhere/q\""), merged);

        // a consumer keeps the provider's address
        String consumer = new WsdlMerger().mergeWSDL(generated, external, null, "http://elsewhere/q.wsdl", 3);
        assertTrue(consumer.contains("http://elsewhere/q\""), consumer);
    }
}
