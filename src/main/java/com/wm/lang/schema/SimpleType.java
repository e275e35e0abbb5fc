package com.wm.lang.schema;

import com.wm.data.IData;
import com.wm.lang.ns.NSException;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.Namespace;
import com.wm.lang.schema.datatypev2.Constraint;
import com.wm.util.QName;

import java.util.Locale;

/**
 * This interface encompasses all simple types:
 *<pre>
 *      1. built-in
 *      2. pattern
 *      3. list
 *      4. union
 *</pre>
 *
 */
public interface SimpleType
	extends TypeDef
{
	/**
	 * Gets the base type (if defined) -- for example, for a simple type derived
	 * from 'decimal', the base type is 'decimal'.  For list types the base is always
	 * 'list' and for union types the base is always 'union'.
	 * @return The name of the base type that was used to build this new simple type.
	 */
	public String getTypeName();

	/**
	 * Gets the attributes of the simple type.
	 * @return An IData containing the name/value pairs
	 * for all attributes.
	 */
	public IData getFacets();

	/**
	 * Sets the facets of the simple type.
	 * @param facets IData with the facet name/value pairs
	 */
	public void setFacets(IData facets) throws NSException;

	/**
	 * Sets the facets of the simple type using the given locale.
	 * @param facets IData with the facet name/value pairs
	 * @param lcl the locale
	 */
	public void setFacets(IData facets, Locale lcl) throws NSException;

	/**
	 * Return the compile time constraints defined in non W3C schemas or null
         * <br />
         * <p>Null indicates that the source definition is XML schema which is used for compile actions instead.</p>
         * <p>Non-null return indicates that the source file is in WebMethods Datatype Definition Language which contains optimized versions.</p>
         * <br />
	 */
	public Constraint[] getConstraints();

	/**
	 * Allow (and change the state of) this simple type to accept WebMethods Datatype Definition Language <br />
         * <p>Note that for this call to take effect the definition needs to be regenerated (saved).</p>
	 */
	public void setConstraints(Constraint[] c) throws NSException;
	/**
	 * Same as setConstraints(Constraint[]), with a locale given for messages.
	 */
	public void setConstraints(Constraint[] c, Locale lcl) throws NSException;

	/**
	 * Returns the fixed facets of this type along with their values.
	 * The value is the String representation of the canonical fixed value.
	 *
	 * @return all fixed facets
	 */
	public IData getFixedFacets();

	/**
	 * Sets the fixed facets.  Note that the facets are not checked for
	 * existence in the base type (checked when saving the schema type
	 * to the namespace).
	 *
	 * @param	facets	IData with key = facet name and value = facet value
	 * @throws	NSException	if the fixed facet is not a supported facet of the base type
	 */
	public void setFixedFacets(IData facets) throws NSException;

	/**
	 * Return any metadata that this SchemaType might need.
	 * @return the metadata
	 */
	public NSRecord getFacetsMetadata();

	/**
	 * Returns the source name of this simple type.
	 */
	public String getSourceName();

	/**
	 * Returns the version of this simpleType; one of the base/minor versions.  Returns null if
         * no version is local (the type might still adopt a version from an enclosing schema)
	 * @return the scheme version used with this simple type or null
	 */
	public String getVersion();

	/**
	 * Qualified names of the primitive types underneath this simple type. It returns an array, so
	 * a union can give more than one.
	 */
	public QName[] getPrimitiveQNames();

	/**
	 * Return the primitive type of this simple type.
	 * @return the primitive type as one of the SchemaType constants
	 */
	public int getPrimitiveType();

	/**
	 * Indicates whether this simple type is based on a union.
	 * @return whether this simple type is based on a union.
	 */
	public boolean isUnionType();

	/**
	 * Indicates whether this simple type is based on a list.
	 * @return whether this simple type is based on a list.
	 */
	public boolean isListType();

	/**
         * Return the owner name in non-transient scope
	 */
	public NSName getTargetOwnerName();

	/**
         * Set the target owner name to associate with this simple type
	 */
	public void setTargetOwnerName(NSName name);

	/**
	 * Deep clone.
	 * @return cloned object
	 */
	public Object deepClone();

	/**
	 * Set namespace for this SimpleType.
	 * @param ns NSSchema contain the SimpleType
	 */
	public void setNamespace(Namespace ns);

	/**
	 * Validate object against this SimpleType.
	 * @param content the object to validate
	 * @return true if successful
	 */
	public boolean validate(String qualifier, Object content);

	/**
	 * Validate object against this SimpleType.
         * @param qualifier the qualifier
	 * @param content the object to validate
	 * @return true if successful
	 */
	public boolean validate(String qualifier, Object content, Object context, String lang);
}
