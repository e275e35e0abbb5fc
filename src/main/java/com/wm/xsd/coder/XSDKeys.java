/*
 * Constant XSD element names, attribute names and prebuilt tag fragments for coders that write
 * schema text. The element names carry a literal xsd: prefix. The interface also holds the XML
 * Schema namespace, as both a Name and a String, and qualified names for the NOTATION and QName
 * types. Interface fields are implicitly public, static and final.
 */
package com.wm.xsd.coder;

import com.wm.util.Name;
import com.wm.util.QName;

public interface XSDKeys
{
   String SCHEMA                                   = "xsd:schema" ;
   String TARGET_NAMESPACE                         = "targetNamespace" ;
   String IMPORT                                   = "xsd:import" ;
   String NAMESPACE                                = "namespace" ;
   String SCHEMA_LOCATION                          = "schemaLocation"  ;
   String COMPLEXTYPE                              = "xsd:complexType" ;
   String SIMPLE_TYPE                              = "xsd:simpleType" ;
   String COMPLEX_CONTENT                          = "xsd:complexContent" ;
   /**
    * The OPEN and CLOSE pairs for complex and simple content are complete tags, including the
    * closing angle bracket.
    */
   String COMPLEX_CONTENT_OPEN                     = "<" + COMPLEX_CONTENT + ">";
   String COMPLEX_CONTENT_CLOSE                    = "</" + COMPLEX_CONTENT + ">";

   String SIMPLE_CONTENT                           = "xsd:simpleContent" ;
   String SEQUENCE_MODEL                           = "xsd:sequence" ;
   String ATTRIBUTE                                = "xsd:attribute" ;
   String ELEMENT                                  = "xsd:element" ;
   String ANY                                     = "xsd:any" ;
   String ANY_ATTRIBUTE                                  = "xsd:anyAttribute" ;
   String SIMPLE_CONTENT_OPEN                      = "<" + SIMPLE_CONTENT + ">";
    String SIMPLE_CONTENT_CLOSE                           = "</" + SIMPLE_CONTENT + ">";
   String EXTENSION                                = "xsd:extension" ;
   /**
    * EXTENSION_OPEN and the RESTRICTION, LIST and UNION OPEN fragments stop after the tag name,
    * with no closing bracket. This leaves room for attributes, and the caller must write the rest
    * of the tag.
    */
   String EXTENSION_OPEN                           = "<" + EXTENSION;
   String RESTRICTION                              = "xsd:restriction" ;
   String RESTRICTION_OPEN                         = "<" + RESTRICTION;
   String LIST                                     = "xsd:list" ;
   String LIST_OPEN                                = "<" + LIST;
   String UNION                                    = "xsd:union" ;
   String UNION_OPEN                               = "<" + UNION;

   /** Common Name for the XML Schema namespace.  */
   Name   XML_SCHEMA_NAMESPACE                     = Name.create("http://www.w3.org/2001/XMLSchema");

   /** the schema recommendation URI */
   String SCHEMA_REC_10                            = "http://www.w3.org/2001/XMLSchema";

   // special schema qnames
   QName TYPE_NOTATION = QName.create(SCHEMA_REC_10, "NOTATION") ;
   /**
    * Both qualified names use the SCHEMA_REC_10 URI, the same string as XML_SCHEMA_NAMESPACE.
    */
   QName TYPE_QNAME    = QName.create(SCHEMA_REC_10, "QName") ;
}
