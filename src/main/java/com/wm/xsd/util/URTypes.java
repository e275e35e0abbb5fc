/*
 * Keeps a fixed list of the six XML Schema ur-type QNames, built once by the constructor: anyType
 * and anySimpleType for the 2001 and 2000/10 namespaces, and urType and urSimpleType for the 1999
 * one. SimpleTypeHelper asks contains about each name so that its base-type lookup skips these
 * names.
 */
package com.wm.xsd.util;

import com.wm.util.Name;
import com.wm.util.QName;

import java.util.Vector;

/**
 * Inventory of UR-Type QNames which should not be mapped
 */
class URTypes {
  final static Name SCHEMA_REC_NS = Name.create("http://www.w3.org/2001/XMLSchema");
  final static Name SCHEMA_CR_NS = Name.create("http://www.w3.org/2000/10/XMLSchema");
  final static Name SCHEMA_LC_NS = Name.create("http://www.w3.org/1999/XMLSchema");

  Vector _urTypes = new Vector(6);

  URTypes() {

    Name anyType = Name.create("anyType");
    Name anySimpleType = Name.create("anySimpleType");
    Name urType = Name.create("urType");
    Name urSimpleType = Name.create("urSimpleType");

    // 2001
    _urTypes.addElement(QName.create(SCHEMA_REC_NS, anyType));
    _urTypes.addElement(QName.create(SCHEMA_REC_NS, anySimpleType));
    // 2000-10
    _urTypes.addElement(QName.create(SCHEMA_CR_NS, anyType));
    _urTypes.addElement(QName.create(SCHEMA_CR_NS, anySimpleType));
    // 1999
    _urTypes.addElement(QName.create(SCHEMA_LC_NS, urType));
    _urTypes.addElement(QName.create(SCHEMA_LC_NS, urSimpleType));
  }

  /**
   * Vector.contains compares with equals, so a match needs a QName equal to one of the six stored;
   * null gives false.
   */
  boolean contains(Object type) {

    return (_urTypes.contains(type));
  }
}
