package com.wm.lang.schema.xsd;

import java.util.Hashtable;

/**
 * Schemas the compilers know without fetching them, keyed by target namespace: an import of one
 * of these namespaces is served from here, and duplicate-definition warnings are not given for
 * them.
 */
public class XSDSourcePackagerHack
{
  /** namespace URI to schema source text */
  public static final Hashtable schemaMap = new Hashtable();

  /**
   * Keys must equal an import's namespace attribute exactly. The builder encodes the text as
   * UTF-8.
   */
  static
  {
    // The xml namespace: declares xml:lang, xml:space (default or preserve), xml:base and xml:id,
    // so schemas can import it without a schemaLocation.
    schemaMap.put("http://www.w3.org/XML/1998/namespace",
      "<?xml version=\"1.0\"?>\n"
      + "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" "
      + "targetNamespace=\"http://www.w3.org/XML/1998/namespace\" xml:lang=\"en\">\n"
      + " <xs:attribute name=\"lang\" type=\"xs:language\"/>\n"
      + " <xs:attribute name=\"space\">\n"
      + "  <xs:simpleType>\n"
      + "   <xs:restriction base=\"xs:NCName\">\n"
      + "    <xs:enumeration value=\"default\"/>\n"
      + "    <xs:enumeration value=\"preserve\"/>\n"
      + "   </xs:restriction>\n"
      + "  </xs:simpleType>\n"
      + " </xs:attribute>\n"
      + " <xs:attribute name=\"base\" type=\"xs:anyURI\"/>\n"
      + " <xs:attribute name=\"id\" type=\"xs:ID\"/>\n"
      + "</xs:schema>\n");
  }
}
