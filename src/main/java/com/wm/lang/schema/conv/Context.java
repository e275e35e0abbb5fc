package com.wm.lang.schema.conv;

import com.wm.data.IData;
import com.wm.lang.ns.NSPackage;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.Namespace;
import com.wm.lang.schema.Flat;
import com.wm.lang.schema.Schema;
import com.wm.lang.schema.WmComplexTypeRef;
import com.wm.lang.schema.WmElement;
import com.wm.lang.schema.util.HashSet;
import com.wm.util.LocalizedMessage;
import com.wm.util.QName;

import java.util.Locale;
import java.util.Set;

/**
 * The context information which is used to create an NSField or an NSRecord.
 *
 * @see    Builder
 */
public interface Context {

  /**
   * A conventional attribute prefix. BuilderImpl builds names from getAttributePrefix, so this
   * value applies only where an implementation uses it.
   */
  static final String ATTR_PREFIX = "@";
  
  /**
   * Sets the namespace for the conversion process.
   *
   * @param   namespace the NSRecord or NSPackage which will contain the
   *            declaration.
   */
  void setNamespace(Namespace namespace);

  /**
   * Sets the package for the conversion process.
   *
   * @param   packge the NSPackage which will contain the declaration.
   */
  void setNSPackage(NSPackage packge);

  /**
   * Sets the interface name.
   *
   *  @param interfaceName the interface name
   */
  void setInterfaceName(String interfaceName);

  /**
   * Sets the record name.
   */
  void setRecordName(String recordName);
  
  /**
   * Sets the attribute prefix
   *
   * @param	prefix	a String designating the prefix String used by attribute to
   *                differentiate from elements.
   */
  void setAttributePrefix(String prefix);

  /**
   * Sets the pair information, which consists of name prefixes and their
   * corresponding namespace URI references.
   *
   * @param  pairs	IData object containing the pairs
   */
  void setURIReferencePrefixPairs(IData pairs);

    /**
   * Sets the user defined pair information, which consists of name prefixes and their
   * corresponding namespace URI references.
   *
   * @param  pairs  IData object containing the pairs
   */
  void setUserDefinedURIReferencePrefixPairs(IData pairs);
  
  /**
   * Sets the set of repeating QNames (ie, WmElement that may have maxOccurs > 1)
   *
   * @param  QNames HashSet of repeating QNames/WmElements
   */
  void setRepeatingQNames(HashSet QNames);
  
  /**
   * Sets the locale.
   *
   * @param	locale	the locale.
   */
  void setLocale(Locale locale);

  /**
   * Sets the schemas used by the conversion.
   *
   * @param mySchemas	the schemas
   */
  void setSchemas(Schema[] mySchemas);

  /**
   * Sets whether NCNames are decoded when names are computed.
   *
   * @param flag true to string decoding otherwise false.
   */
  void setUseNCNameDecoder(boolean flag);

  /**
   * Sets the type of record to be created.  If true, doc is created,
   * else a doctype_ record is created.
   */
  void setCreateDocsForTypes(boolean flag);

  /**
   * Sets the flag that decides whether to create doc or doctype_
   * records. When flag is on, doc (iterative) fields get created, else
   * doctype_ field is created for all elements that have type
   * definitions.
   */
  void setCreateAllElementRefsAsDocs(boolean flag);

  void setSchemaDomain(String domain);

  void setRegisterDoctypes(boolean flag);

  /**
   * Obtains the namespace.
   *
   * @return	the namespace.
   *
   * @see	com.wm.lang.ns.Namespace
   */
  Namespace getNamespace();

  /**
   * Obtains the package namespace.
   *
   * @return	the package namespace.
   *
   * @see	com.wm.lang.ns.NSPackage
   */
  NSPackage getNSPackage();

  String getInterfaceName();

  /**
   * Gets the record name.
   */
  String getRecordName();

  /**
   * Gets the attribute prefixe
   *
   * @return	a prefix as a String
   */
  String getAttributePrefix();

  /**
   * Resolve the namespace URI reference to the prefix, if any.
   *
   * @return  the prefix as a String
   */
  String resolveURIReferenceToPrefix(String uri);

  /**
   * Obtains the prefix - URI pairs.
   *
   * @return  IData object containing the pairs
   */
  IData getPrefixURIReferencePairs();

  /**
   * Obtains the user defined prefix - URI pairs.
   *
   * @return  IData object containing the pairs
   */
  IData getUserDefinedPrefixURIReferencePairs();

  /**
   * Determines if specified QName is a (possibly) repeating element
   * via maxOccurs
   *
   * @return  true if QName is in the list of repeating QNames
   */
  boolean isRepeatingQName( QName qname );

  /**
   * Obtains the locale.
   *
   * @return	the locale.
   */
  Locale getLocale();

  Schema[] getSchemas();

  /**
   * When true, BuilderImpl.computeName runs the NCName through NCName.decode before adding it to
   * the name.
   */
  boolean useNCNameDecoder();

  /**
   * These return the flags given to setCreateDocsForTypes and setCreateAllElementRefsAsDocs.
   */
  boolean createDocsForTypes();
  boolean createAllElementRefsAsDocs();

    /**
     * BuilderImpl passes this domain to SimpleTypeUtil.cloneSmartly when it copies simple types.
     */
    String getSchemaDomain();

  boolean registerDoctypes();
  
  /**
   * Obtains the current flat model which defines minOccurs, maxOccurs.
   *
   * @return	the current flat instance
   */
  Flat getCurrentFlatModel();

  /**
   * Sets the current flat model which defines minOccurs, maxOccurs.
   *
   * @param	flat	the flat instance to be set, <tt>null</tt> when a field does
   *			not need to be optional
   */
  void setCurrentFlatModel(Flat flat);

  /**
   * Adds a prefix and namespace URI pair object.
   *
   * @param	prefixName	a prefix name
   * @param	uri					a namespace URI reference for which a prefix is to be associated.
   */
  void addUsedPrefixURIPair(String prefixName, String uri);

  
  /**
   * Obtains a list of used prefixes(as IData) whose URI exists.
   *
   * @return	an IData with the non null URI prefix object added
   */
  IData getUsedPrefixURIPairs();
  
  /**
   * Obtains an array of namespace records that are to be included in the Document
   * generation.
   *
   * @return	an array of namespace records
   */
  NSRecord[] namespaceRecords();

  /**
   * Adds a new namespace record into a list helds by this context for later retrieval.
   *
   * @param	record	a namespace record to be added.
   */
  void addNamespaceRecord(NSRecord record);

  /**
   * Checks if a remote prototype record exists with the specified name.
   *
   * @param	name	name of the record to find.
   *
   * @return	<code>true</code> if exists, otherwise <code>false</code>.
   */
  boolean containsRemoteRecord(String name);

  /**
   * Registers the remote prototype record which is not a part of the namespace.
   *
   * @param	name	the QName of the prototype record in <code>String</code>
   * @param	ns		the remote prototype record which is to be registered and used
   *				if necessary.
   */
  void putRemoteRecord(String name, NSRecord ns);

  /**
   * Obtains a registered remote prototype record.
   *
   * @param	name	name of the record to tobtain.
   *
   * @return	an NSRecord as a remote prorotype record, <code>null</code> if any record whose
   *		name does not exist.
   */
  NSRecord getRemoteRecord(String name);

  /**
   * Sets a flag indicating that a remote prototype record is being created. See the
   * comment regarding <code>isCreatingRemoteRecord()</code>.
   */
  void setCreatingRemoteRecord();

  /**
   * Resets a flag indicating that a remote prototype record is being created. See the
   * comment regarding <code>isCreatingRemoteRecord()</code>.
   */
  void resetCreatingRemoteRecord();

  /**
   * Checks if a remote prototype record is being created by examing an internal
   * flag.
   */
  boolean isCreatingRemoteRecord();

  /**
   * Records stored here by name are looked up with the same string by getTypeRecord and
   * containsTypeRecord.
   */
  void putTypeRecord(String name, NSRecord r);

  NSRecord getTypeRecord(String name);

  boolean containsTypeRecord(String name);

  /**
   * update internal structure that tells us who gets extended by what
   *
   * @param ref - the complexType ref with the baseType that it extends
   */
  void updateExtended(WmComplexTypeRef ref);

  /**
   * Returns the set of types that will be generated.
   *
   * @return HashSet<QName> the set of types that will be generated
   */
  java.util.HashSet<QName> getGeneratedTypes();

  /**
   * return a HashSet<QName> of the types that extend the given type.
   * 
   */
  java.util.HashSet<QName> getExtended(QName type);

  /**
   * Returns the elements that may be substituted for the named element.
   */
  public Set<WmElement> getElementsSubstitutableFor(QName element);

  public String computeSubstitutionGroupName(WmElement element);
  // resolves substitutionGroup names to WmElements
  public WmElement retrieveElement(QName qname);

  /**
   * Whether substitution groups are handled in this conversion.
   */
  public boolean subsGroupsEnabled();

  public void buildTypeDerivationMap();
  
  public boolean genAllTypes();
  
  /**
   * Adds an error to the output.
   */
  void addError(String title, String text);

  /**
   * Same as the String form, with a localized message as the text.
   */
  void addError(String title, LocalizedMessage text);

    /**
     * Returns the errors recorded through addError.
     */
    public IData[] getErrors();

  public boolean isSuccessful();
}
