/*
 * Holds one extension attribute as a qualified name and a string value, built only through create.
 */
package com.wm.lang.wsdl;

import com.wm.util.QName;

public class ExtendedAttribute extends WSDComponent {
	QName _attrName;
	String _value;
	
	private ExtendedAttribute() {
	}
	
	private ExtendedAttribute(QName name, String value) {
		this._attrName = name;
		this._value    = value;
	}
	
	public static ExtendedAttribute create(QName attrName, String value) {
		return new ExtendedAttribute(attrName, value);
	}
	
	public QName getQName() {
		return _attrName;
	}
	
	/**
	 * Identity is the QName: getName returns null and hasQName reports true, so lookups such as
	 * ExtendedElement.getExtAttr go by QName.
	 */
	public String getName() {
		return null;
	}
	
	/**
	 * @return the _value
	 */
	public String getValue() {
		return _value;
	}
	
	
	/* (non-Javadoc)
	 * @see com.wm.lang.wsdl.WSDComponent#hasQName()
	 */
	public boolean hasQName() {
		return true;
	}
	

	/* (non-Javadoc)
	 * @see com.wm.lang.wsdl.WSDComponent#getComponentType()
	 */
	public int getComponentType() {
		return EXTEND_ATTRIBUTE;
	}
}
