package com.wm.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.StringTokenizer;

/**
 * Collection of static methods for the creation of {@link QName}s that define generated types.
 */
public class TypeName {

  /* It is assumed the {authority} is any valid authority for an "rfc 2396" url. For example:
   * "example.com"
   * "example.com:8080"
   */

  /** The scheme is composed as "{_scheme}://". */
  private static final String SCHEME = "http://";

  /**  The default {authority}, used when no JVM property is set.  */
  private static final String AUTHORITY_DEFAULT = "localhost";

  /**  The default {prefix} of generated local names, used when no JVM property is set.  */
  private static final String LOCALNAME_PREFIX_DEFAULT = "__";

  /** The path separator. */
  private static final String SEPARATOR = "/";

  /** The authority, read from the JVM property or defaulted to {@link #AUTHORITY_DEFAULT}. */
  private static String _authority;

  /** The local name prefix, read from the JVM property or defaulted to {@link #LOCALNAME_PREFIX_DEFAULT}. */
  private static String _localNamePrefix;

  /**
   * System properties that override the default authority and local name prefix; each is read
   * once, on first use.
   */
  private static final String CONFIG_AUTHORITY_FOR_NAMESPACE_NAME = "watt.core.generatedTypeName.namespaceName.authority";
  private static final String CONFIG_LOCAL_NAME_PREFIX = "watt.core.generatedTypeName.localName.prefix";
   
  /**
   * Creates a URI based on the scheme, authority, and path parameters.
   * @param path The path specification (for example, pub.string)
   * @param node The node name (for example, concat).
   * @return the URI.
   */
  public static String createURI(String path, String node) {
    StringBuffer buf = new StringBuffer();
    synchronized(buf){
      buf.append(SCHEME);
      buf.append(authority());
      appendPath(buf, path);
      buf.append(SEPARATOR);
      buf.append(node);
    }

    return buf.toString();
  }

  /**
   * Creates a {@link QName} based on the {@link #createURI(String, String)} and the name parameters. The type name is kept unique within the supplied set.
   * @param path The path specification (for example, com.wm.microflows).
   * @param node The node name (for example, namespaceinfo).
   * @param name The local name for the QName.
   * @param typeNames The set of type names already in use; the created name is added to it.
   * @return The QName.
   */
  public static QName create(String path, String node, String name, HashSet typeNames) {
    // create a URI
    String namespaceName = createURI(path, node);

    // generate a QName                                         
    return create(namespaceName, name, typeNames);
  }

  /**
   * Creates a {@link QName} based on the namespace name and the name parameters. The type name is kept unique within the supplied set.
   * @param namespaceName The namespace name for the QName.
   * @param name The local name for the QName.
   * @param typeNames The set of type names already in use; the created name is added to it.
   * @return The QName.
   */
  public static QName create(String namespaceName, String name, HashSet typeNames) {
    return create(namespaceName, name, typeNames, (HashMap) null);
  }
  
  public static QName create(String namespaceName, String name, HashSet typeNames, boolean is46SOAP) {
    return create(namespaceName, name, typeNames, (HashMap) null, is46SOAP);
  }
  
  public static QName create(String namespaceName, String name, HashSet typeNames, HashMap<QName, QName> duplicatesResolved) {
    return create(namespaceName, name, typeNames, duplicatesResolved, false);
  }
  
  public static QName create(String namespaceName, String name, HashSet typeNames, HashMap<QName, QName> duplicatesResolved, boolean is46SOAP) {
    // prefix the name
    String localName = null;
    
    // For 4.6 SOAP the name takes the suffix "ArrayItem" in place of the configured prefix.
    if (is46SOAP)
    	localName = Strings.cat(name, "ArrayItem");
    else
    	localName = Strings.cat(localNamePrefix(), name);

    // generate a QName                                         
    QName typeName = QName.create(namespaceName, localName);
    // The unprefixed name is what is recorded as the original when a duplicate has to be renamed.
    QName originalTypeName = QName.create(namespaceName, name);

    boolean isReplaced = false;
    // make sure it is unique to the set
    if (typeNames != null) {
      // Starts at 1 and is incremented before use, so the first renamed duplicate ends in 2:
      // "__inString", then "__inString2", then "__inString3".
      int i = 1;
      while (typeNames.contains(typeName)) {
        i++;
        typeName = QName.create(namespaceName, Strings.cat(localName, Integer.toString(i)));
        isReplaced = true;
      }

      // The chosen name is added to the set, so a later call with the same name gets a new suffix.
      typeNames.add(typeName);
      if (isReplaced && duplicatesResolved != null) {
        String typeNCName = typeName.getNCName();
        // replaceAll reads the prefix as a regular expression and removes every match, not just
        // the leading one; "__inString2" becomes "inString2".
        typeNCName = typeNCName.replaceAll(localNamePrefix(), "");
        // The map goes from the renamed, unprefixed name back to the name that was asked for.
        duplicatesResolved.put(QName.create(namespaceName,typeNCName), originalTypeName);              
      }
    }

    return typeName;
  }

  public static QName create2(String namespaceName, String name, HashSet typeNames) {
    return create2(namespaceName, name, typeNames, (HashMap) null);
  }
  
  /**
   * Like create, but the local name gets no prefix, so both the key and the value in the
   * duplicates map are unprefixed.
   */
  public static QName create2(String namespaceName, String name, HashSet typeNames, HashMap<QName, QName> duplicatesResolved) {

    // generate a QName                                         
    QName typeName = QName.create(namespaceName, name);
    QName originalTypeName = typeName;
    boolean isReplaced = false;
    // make sure it is unique to the set
    if (typeNames != null) {
      int i = 1;
      while (typeNames.contains(typeName)) {
        i++;
        typeName = QName.create(namespaceName, Strings.cat(name, Integer.toString(i)));
        isReplaced = true;
      }
      typeNames.add(typeName);
      if (isReplaced && duplicatesResolved != null) {
        // Maps the renamed name, such as "a2", back to the requested "a".
        duplicatesResolved.put(typeName, originalTypeName);              
      }
    }
    return typeName;
  }


  public static void main(String[] args) {
    String namespaceName = createURI("pub.string", "concat");
    System.out.println(namespaceName);

    HashSet typeNames = new HashSet();
    QName typeName = create(namespaceName, "inString", typeNames);


    System.out.println(typeName.getNamespace() + "#" + typeName.getNCName());

    QName typeName2 = create(namespaceName, "inString", typeNames);


    System.out.println(typeName2.getNamespace() + "#" + typeName2.getNCName());

  }

  //////////////////////////////////////////////////////////////////////
  // PRIVATE METHODS
  //////////////////////////////////////////////////////////////////////

  private static void appendPath(StringBuffer buf, String folder) {
    // Empty segments are dropped, so "a..b" gives "/a/b" and an empty folder adds nothing.
    StringTokenizer tokenizer = new StringTokenizer(folder, ".");
    while (tokenizer.hasMoreTokens()) {
      buf.append(SEPARATOR);
      buf.append(tokenizer.nextToken());
    }
  }
  
  /**
   * The value is cached on first use; the property is never read again, and concurrent first calls
   * may each read it.
   */
  private static String authority() {
     if (_authority == null) {
        _authority = System.getProperty(CONFIG_AUTHORITY_FOR_NAMESPACE_NAME);
        if (_authority == null) {
           _authority = AUTHORITY_DEFAULT;
        }     
     }

     return _authority;
  }
    
  private static String localNamePrefix() {
     if (_localNamePrefix == null) {
        _localNamePrefix = System.getProperty(CONFIG_LOCAL_NAME_PREFIX);
        if (_localNamePrefix == null) {
           _localNamePrefix = LOCALNAME_PREFIX_DEFAULT;
        }     
     }

     return _localNamePrefix;
  }
}
