package com.wm.lang.schema;

import com.wm.lang.schema.util.HashSet;
import com.wm.util.QName;
import com.wm.util.sort.Sortable;

/**
 *
 * This is the base interface for all the type Definition
 * such as Simple Type and Complex Type
 *
 */
public interface TypeDef extends ContentType, Sortable
{
	/**
	 *
	 * returns the owner Schema for this TypeDef
	 *
	 */
	public Schema getOwner();

	/**
	 * returns true if the Component could not be instantialated
	 * eg., ComplexType that has abstract attribute turned on.
	 *
	 */
	public boolean isAbstract();
	/**
	 *
	 * returns the type hierarchy of this TypeDef
	 *
	 */
	public HashSet getTypeHeirarchy();
	/**
     * returns true if this simpleType is derived from given type
	 *
	 */
	public boolean isValidlyDerivedFrom(QName type);

	/**
	 * SimpleTypeUtil.cloneSmartly uses this name to decide whether a type is built in.
	 */
	public QName getQName();
	
	/**
	 *  This is for internal use.
	 */
	public void setOwner(Schema owner);
	public void setAbstract(boolean _abstract);
	public void setTypeHeirarchy(HashSet typeHierarchy);
	
	/**
	 * A proxy stands in for a type defined elsewhere. cloneSmartly turns a proxy with no XML
	 * namespace into a new reference.
	 */
	public boolean isProxy();
	public boolean targetExists();
	public void setExpanded(boolean expanded);
	public boolean isExpanded();
	
}
