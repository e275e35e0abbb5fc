package com.wm.lang.schema;

import com.wm.lang.ns.Namespace;
import com.wm.lang.xml.ElementNode;
import com.wm.util.QName;

import java.util.Enumeration;

/**
 * Contract for a schema: lookups, additions and removals of its elements, attributes and types,
 * all tied to one target namespace. It is itself a ContentType.
 */
public interface Schema extends ContentType
{
	/**
	 * Kind codes for schema components. The simple and complex codes refine TYPE_DEF, which is why
	 * they are indented beneath it.
	 */
	int ELEMENT_DECL   = 1;
	int ATTRIBUTE_DECL = 2;
    int TYPE_DEF       = 3;
    	int SIMPLE_TYPE_DEF  = 4;
    	int COMPLEX_TYPE_DEF = 5;

	/**
	 * Get the target namespace for this schema.  Return null if
	 * the target namespace is empty or not known.
	 * @return the target namespace or null
	 */
	String getTargetNamespace();
	/**
	 * Domain this schema belongs to. Null when the schema is visible to the whole server.
	 */
	String getSchemaDomain();

	/**
	 * Check for the existence of an attribute.
	 * @param name the name of the attribute
	 * @return whether the attribute exists in this schema.
	 */
	boolean containsAttribute(String name);

	/**
	 * Check for the existence of an element.
	 * @param name the name of the element
	 * @return whether the element exists in this schema.
	 */
	boolean containsElement(String name);

	/**
	 * Check for the existence of a type (either simple or complex).
	 * @param name the name of the type.
	 * @return whether the type exists in this schema.
	 */
	boolean containsType(String name);

	/**
	 * Check for the existence of a simple type.
	 * @param name the name of the simple type.
	 * @return whether the simple type exists in this schema.
	 */
	boolean containsSimpleType(String name);

	/**
	 * Check for the existence of a complex type.
	 * @param name the name of the complex type.
	 * @return whether the complex type exists in this schema.
	 */
	boolean containsComplexType(String name);

	/**
	 * Get the attribute declarations for the schema.
	 * @return An enumeration whose elements are attributes.
	 */
	Enumeration attributes();

	/**
	 * Get the element declarations for the schema.
	 * @return An enumeration whose elements are elements.
	 */
	Enumeration elements();

	/**
	 * Get the type declarations in the schema.
	 * @return An enumeration whose elements are types.
	 */
	Enumeration types();

	/**
	 * Return the element, attribute, or type definition with this
	 * name or null if there is no such definition in the schema.
	 * The attribute ('@') or element ('/') prefix is NOT expected.
	 * @param	name	the qualified name of the definition
	 * @return	the definition
	 */
	Object get(String name);

	/**
	 * Get the named attribute from this schema.
	 * @param	name	the name of the attribute
	 * @return	the named attribute or null
	 */
	WmAttribute getAttribute(String name);

	/**
	 * Get all the attributes from this schema.
	 * @return an array of WmAttributes or null
	 */
	WmAttribute[] getAttributes();

	/**
	 * Get the named element from this schema.
	 * @param	name	the name of the element
	 * @return	the named element or null
	 */
	WmElement getElement(String name);

	/**
	 * Get all the elements from this schema.
	 * @return an array of WmElements or null
	 */
	WmElement[] getElements();

	/**
	 * Get the named type as a ContentType.
	 * @param name the qualified name of the type
	 * @return the named type or null
	 */
	ContentType getType(String name);

	/**
	 * Get all the types from this schema.
	 * @return an array of TypeDefs or null
	 */
	TypeDef[] getTypes();

	/**
	 * Get the named simple type
	 * @param name the qualified name of the type
	 * @return the named simple type or null
	 */
	SimpleType getSimpleType(String name);

	/**
	 * Get the named complex type
	 * @param name the qualified name of the type
	 * @return the named complex type or null
	 */
	ComplexType getComplexType(String name);

	// MODIFIERS

	/**
	 * Set the target namespace for this schema. <strong>This can only
	 * be set on an uninitialized Schema; you cannot change the targetNamespace
         * after the schema has been constructed.</strong>  This allows the
         * modification of the namespace after the definition has been parsed;
         * this is an unavoidable effect of the XML schema model.
	 * @throws TNSException if the target namespace is already set and
         * filled (contains definitions)
	 */
	void setTargetNamespace(String targetNamespace) throws TNSException;

	/**
	 * Set the domain to which this schema belongs.  Can be <code>null</code> for
	 * entire server but a set domain name is expected to name a valid target
	 * namespace.
	 * @param domain	domain to which the new schema belongs
	 */
	void setSchemaDomain(String domain);

	/**
	 * Add the named attribute to this schema.
	 * @param a the attribute
	 * @return any previously defined attribute or null
	 * @throws TNSException if the target namespace of the attribute is different.
	 */
	WmAttribute put(WmAttribute a) throws TNSException;

	/**
	 * Add the named element to this schema.
	 * @param e the element
	 * @return any previously defined element or null
	 * @throws TNSException if the target namespace of the element is different.
	 */
	WmElement put(WmElement e) throws TNSException;

	/**
	 * Add the named type to this schema.
	 * @param t the type
	 * @return any previously defined type or null
	 * @throws TNSException if the target namespace of the element is different.
	 */
	ContentType put(ContentType t) throws TNSException;

	/**
	 * Remove the named attribute from this schema.
	 * @param name   the qualified name of the attribute
	 * @return The removed attribute
         * @throws TNSException if no schema TNS exists
	 */
	WmAttribute removeAttribute(String name)
            throws TNSException;

	/**
	 * Remove the named element from this schema.
	 * @param name   the qualified name of the element
	 * @return The removed element
	 */
	WmElement removeElement(String name);

	/**
	 * Remove the named type from this schema.
	 * @param name   the qualified name of the type
	 * @return The removed type
	 */
	ContentType removeType(String name);

        /**
         * Validate some element values relative to this schema.
         * @param e	 the ElementNode to validate
         * @param value the values to validate
         * @return whether the values are valid
         */
        boolean validate(ElementNode e, Object value);

	/**
	 * Get the namespace associated with this schema.
	 * @return the namespace or null
	 */
	Namespace getNamespace();

	/**
	 * Get the list of element names associated with this schema.
	 */
	String[] getNamesOfElements();

	/**
	 * Get the list of element qnames associated with this schema.
	 */
	QName[] getQNamesOfElements();

	/**
	 * Get the list of simple Type names associated with this schema.
	 */
	String[] getNamesOfSimpleTypes();

	/**
	 * Whether the schema holds no definitions. Per the setTargetNamespace contract, this is when
	 * the target namespace may still change.
	 */
	boolean isEmpty();
}
