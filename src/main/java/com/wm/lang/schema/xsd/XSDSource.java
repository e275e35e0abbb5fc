/*
 * Holds one schema document handed to the XSD compiler: its text and original bytes, URL,
 * namespace, how it was reached (given, include, import or redefine), plus bookkeeping for
 * xsd:redefine. Values live in FixedData slots whose ids come from nextID() and whose names come
 * from getSchema, so every accessor is a thin get or set on one slot. Constructors chain down to
 * the no-arg one, which installs the schema before any setter runs. The static helpers build the
 * composite string keys the workspace uses to track redefine paths and renamed components.
 */
package com.wm.lang.schema.xsd;

import com.wm.data.FixedData;
import com.wm.data.MInteger;

public class XSDSource extends FixedData {
  /**
   * Slot ids are taken from nextID() in declaration order, which is the same order as the rows
   * returned by getSchema; keep the two lists aligned when adding a field.
   */
  private int NAMESPACE = nextID();
  private int SOURCE = nextID();
  private int ORIGINAL_SOURCE = nextID();
  private int TYPE = nextID();
  private int URL = nextID();
  private int CHAMELEON = nextID();
  private int USAGE = nextID();
  private int REDEFPATH = nextID();
  private int CONTAINSREDEFINE = nextID();
  private int SCHEMA_VERSION = nextID();
  private int TARGET_NAMESPACE = nextID();
  private int SCHEMA_LOCATION = nextID();

  /**
   * TYPE_UNKNOWN is what getType reports when no type was ever set, and getHeader prints no label
   * for it.
   */
  public static final int TYPE_GIVEN = 1;
  public static final int TYPE_INCLUDE = 2;
  public static final int TYPE_IMPORT = 3;
  public static final int TYPE_REDEFINE = 4;
  public static final int TYPE_UNKNOWN = 20;


  public static XSDSource create() {
    return new XSDSource();
  }

  /**
   * Every slot starts out null; only the row order and names matter here.
   */
  private static Object[][] getSchema() {
    return new Object[][] {
       { "namespace", null },         // XSDSource namespace
       { "source", null },            // content
       { "originalsource", null },    // original content bytes
       { "type", null },              // Type, stored as MInteger
       { "url", null },               // name of source file
       { "chameleon", null },         // chameleon namespace, whose prefix comes from this XSDSource (include), and URI comes from xsd:targetNamespace
       { "usage", null }, 
       { "redefpath", null },
       { "containsredefine", null },
       { "schemaversion", null },
       { "targetNamespace", null },
       { "schemaLocation", null }
    };
  }

  public XSDSource() {
    super(getSchema());
  }

  /**
   * Every instance built through this constructor records containsredefine as the string "false",
   * so getContainsRedefine returns "false" rather than null until a redefine is noted.
   */
  private XSDSource(String namespace, String source, int type, String url, String chameleon, String usage, String redefPath) {
    this();
    setNamespace(namespace);
    setSource(source);
    setType(type);
    setURL(url);
    setChameleonNS(chameleon);
    setUsage(usage);
    setRedefPath(redefPath);
    setContainsRedefine("false");
  }
  
  /**
   * Only this path fills originalSource, schemaVersion, targetNamespace and schemaLocation;
   * sources made by the shorter factories leave those slots null.
   */
  private XSDSource(String namespace, String source, byte [] originalSource, int type, String url, String chameleon, String usage, String redefPath, String schemaVersion, String targetNamespace, String schemaLocation) {
    this(namespace, source, type, url, chameleon, usage, redefPath);
    setOriginalSource(originalSource);
    setSchemaVersion(schemaVersion);
    setTargetNamespace(targetNamespace);
    setSchemaLocation(schemaLocation);
  }


  public static XSDSource create(String namespace, String source, byte [] originalSource, int type, String url, String chameleon, String usage, 
    String redefPath, String schemaVersion, String targetNamespace, String schemaLocation) {
    return new XSDSource(namespace, source, originalSource, type, url, chameleon, usage, redefPath, schemaVersion, targetNamespace, schemaLocation);
  }


  public static XSDSource create(String namespace, String source, int type, String url, String chameleon) {
    return new XSDSource(namespace, source, type, url, chameleon, null, null);
  }

  public static XSDSource create(String namespace, String source, int type, String url) {
    return new XSDSource(namespace, source, type, url, null, null, null);
  }

  /**
   * Namespace, chameleon, usage and redefPath stay null here, so such a source is never a redefine
   * target.
   */
  public static XSDSource create(String source, int type, String url) {
    return new XSDSource(null, source, type, url, null, null, null);
  }

  public static XSDSource create(String source, int type, String url, String chameleon) {
    return new XSDSource(null, source, type, url, chameleon, null, null);
  }

  public String getNamespace() {
    return (String)get(NAMESPACE);
  }
  
  public String getSource() {
    return (String)get(SOURCE);
  }
  
  public byte [] getOriginalSource() {
    return (byte [])get(ORIGINAL_SOURCE);
  }

  /**
   * The type is kept boxed as MInteger, so an unset slot is detected as null and mapped to
   * TYPE_UNKNOWN (20).
   */
  public int getType() {
    MInteger i = (MInteger)get(TYPE);
    if (i != null)
      return i.intValue();
    return TYPE_UNKNOWN;
  }

  public String getChameleonNS() {
    return (String)get(CHAMELEON);
  }

  public String getURL() {
    return (String)get(URL);
  }

  public String getUsage() {
    return (String) get(USAGE);
  }

  public String getRedefPath() {
    return (String) get(REDEFPATH);
  }

  public String getContainsRedefine() {
    return (String) get(CONTAINSREDEFINE);
  }

  /**
   * Boolean.valueOf is true only for "true" in any letter case; null or any other text reads as
   * false.
   */
  public boolean containsRedefine() {
    return Boolean.valueOf((String) get(CONTAINSREDEFINE)).booleanValue();
  }

  /**
   * Any recorded redefPath, even an empty string, marks this source as the target of a redefine.
   */
  public boolean isRedefineTarget() {
    return get(REDEFPATH) != null;
  }

  public String getSchemaVersion() {
    return (String) get(SCHEMA_VERSION);
  }
 
  public String getTargetNamespace() {
    return (String) get(TARGET_NAMESPACE);
  }
 
  public String getSchemaLocation() {
    return (String) get(SCHEMA_LOCATION);
  }
 
 
  public void setNamespace(String namespace) {
    set(NAMESPACE, namespace);
  }

  public void setSource(String source) {
    set(SOURCE, source);
  }
  
  public void setOriginalSource(byte [] originalSource) {
    set(ORIGINAL_SOURCE, originalSource);
  }

  /**
   * Type is {@link com.wm.data.MInteger MInteger} field. It is one of
   * <ul>
   * <li>TYPE_GIVEN</li>
   * <li>TYPE_INCLUDE</li>
   * <li>TYPE_IMPORT</li>
   * <li>TYPE_REDEFINE</li>
   * <li>TYPE_UNKNOWN</li>
   * </ul>
   *
   */
  public void setType(int type) {
    set(TYPE, new MInteger(type));
  }

  public void setURL(String url) {
    set(URL, url);
  }

  public void setChameleonNS(String chameleon) {
    set(CHAMELEON, chameleon);
  }

  public void setUsage(String usage) {
    set(USAGE, usage);
  }

  public void setRedefPath(String redefPath) {
    set(REDEFPATH, redefPath);
  }

  public void setContainsRedefine(String flag) {
    set(CONTAINSREDEFINE, flag);
  }

  /**
   * Stores the flag as the text "true" or "false" so containsRedefine can parse it back.
   */
  public void containsRedefine(boolean flag) {
    setContainsRedefine(String.valueOf(flag));
  }
  
  public void setSchemaVersion(String schemaVersion) {
    set(SCHEMA_VERSION, schemaVersion);
  }
  
  public void setTargetNamespace(String targetNamespace) {
    set(TARGET_NAMESPACE, targetNamespace);
  }
  
  public void setSchemaLocation(String schemaLocation) {
    set(SCHEMA_LOCATION, schemaLocation);
  }


  /**
   * Result is the header, a blank line, the schema text, and another blank line.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append(getHeader() + "\n\n");
    sb.append(getSource());
    sb.append("\n\n");

    return sb.toString();
  }

  /**
   * Example: an import of namespace "urn:a" from "a.xsd" gives " ----- IMPORT namespace=urn:a
   * -----url = a.xsd"; TYPE_REDEFINE is labelled RENAME, and unknown types get only the dashes and
   * URL.
   */
  private String getHeader() {
    StringBuffer sb = new StringBuffer();
    sb.append(" ----- ");
    switch (getType()) {
      case TYPE_GIVEN:
        sb.append("GIVEN");
        break;
      case TYPE_INCLUDE:
        sb.append("INCLUDE");
        break;
      case TYPE_IMPORT:
        sb.append("IMPORT namespace=");
        sb.append(getNamespace());
        break;
      case TYPE_REDEFINE:
        sb.append("RENAME namespace=");
        sb.append(getNamespace());
        break;
    }
    sb.append(" -----");
    sb.append("url = " + getURL());
    return sb.toString();
  }


  /**
   * Two sources compare equal when their schema text matches, whatever their URL, type or
   * namespace; anything else falls back to FixedData equality.
   */
  public boolean equals(Object lhs) {
    if (lhs != null) {
      if ((lhs instanceof XSDSource)) {
	XSDSource anotherSource = (XSDSource) lhs;
	return getSource().equals(anotherSource.getSource());
      }
    } 
    return super.equals(lhs);
  }

  //**************************created for redefine support****************************
  public static String useName(String fileURL, String targetNamespace) {
    // Builds a key for a file under a namespace: "a.xsd" with "urn:x" gives "a.xsd--urn:x", while
    // a null namespace leaves the URL unchanged.
    if (targetNamespace == null)
      return fileURL;

    return fileURL + "--" + targetNamespace;
  }

  /**
   * Chains a parent redefine path to a usage: null path with "b.xsd" gives "b.xsd"; path
   * "m.xsd[b.xsd]" with "b.xsd" gives "m.xsd[b.xsd]!!b.xsd".
   */
  public static String redefPathName(String redefPath, String usagePath) {
    if (redefPath == null)
      return usagePath;

    return redefPath + "!!" + usagePath;
  }

  /**
   * Usage "m.xsd" with location "b.xsd" gives "m.xsd[b.xsd]", the form the workspace stores as the
   * current redefine path.
   */
  public static String redefSubpathName(String usage, String schemaLocation) {
    return usage + "[" + schemaLocation + "]";
  }

  /**
   * Path "m.xsd[b.xsd]" with type "T" gives "m.xsd[b.xsd]**T", the new name recorded for a
   * redefined component.
   */
  public static String redefTypeName(String path, String type) {
    return path + "**" + type;
  }
}
