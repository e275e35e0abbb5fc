/*
 * Holds the XML Schema ur-type names: anyType and anySimpleType under two schema namespace
 * constants, and urType and urSimpleType under a third. contains tests a qualified type name
 * against these six entries.
 */
package com.wm.lang.wsdl.generator;

import com.wm.lang.wsdl.WSDLKeys;
import com.wm.util.Name;
import com.wm.util.QName;

import java.util.Vector;

class URTypes {

	Vector _urTypes = new Vector(6);

	URTypes() {
		Name anyType = Name.create("anyType");
		Name anySimpleType = Name.create("anySimpleType");
		Name urType = Name.create("urType");
		Name urSimpleType = Name.create("urSimpleType");
		_urTypes.addElement(QName.create(WSDLKeys.SCHEMA_REC_NS, anyType));
		_urTypes.addElement(QName.create(WSDLKeys.SCHEMA_REC_NS, anySimpleType));
		_urTypes.addElement(QName.create(WSDLKeys.SCHEMA_CR_NS, anyType));
		_urTypes.addElement(QName.create(WSDLKeys.SCHEMA_CR_NS, anySimpleType));
		_urTypes.addElement(QName.create(WSDLKeys.SCHEMA_LC_NS, urType));
		_urTypes.addElement(QName.create(WSDLKeys.SCHEMA_LC_NS, urSimpleType));
	}

	/**
	 * Matching uses QName equals through Vector.contains.
	 */
	boolean contains(Object type) {
		return _urTypes.contains(type);
	}
}
