/*
 * Lists six ur-type QNames: anyType and anySimpleType in two namespaces, plus urType and
 * urSimpleType in the April 2000 one. SchemaUtil skips these while walking a type hierarchy for a
 * registered coder.
 */
package com.wm.broker.coder;

import com.wm.util.Name;
import com.wm.util.QName;

import java.util.Vector;

class URTypes
{
  Vector _urTypes = new Vector(6);
  
  URTypes()
  {
    Name typeName = null;
    
    // UR types
    typeName = Name.create("anyType");
    _urTypes.addElement(QName.create(
        BrokerConstants.SCHEMA_10_NS, 
        typeName));
		
    typeName = Name.create("anySimpleType");
    _urTypes.addElement(QName.create(
        BrokerConstants.SCHEMA_10_NS, 
        typeName));

    typeName = Name.create("anyType");
    _urTypes.addElement(QName.create(
        BrokerConstants.SCHEMA_OCTOBER_2000_NS, 
        typeName));
		
    typeName = Name.create("anySimpleType");
    _urTypes.addElement(QName.create(
        BrokerConstants.SCHEMA_OCTOBER_2000_NS, 
        typeName));        
            		
    typeName = Name.create("urType");
    _urTypes.addElement(QName.create(
        BrokerConstants.SCHEMA_APRIL_2000_NS, 
        typeName));
		
    typeName = Name.create("urSimpleType");
    _urTypes.addElement(QName.create(
        BrokerConstants.SCHEMA_APRIL_2000_NS, 
        typeName));
  }
   
  /**
   * Matching goes through Vector.contains, which compares by equals, so the argument may be any
   * object.
   */
  boolean contains(Object type)
  {
    return _urTypes.contains(type);
  }

}
