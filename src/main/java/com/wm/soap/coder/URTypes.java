/*
 * Keeps six schema ur-type QNames across three XML Schema namespaces and answers whether a given
 * type is one of them.
 */
package com.wm.soap.coder;

import com.wm.util.Name;
import com.wm.util.QName;

import java.util.Vector;

// the schema ur-types across the known XML Schema namespaces
class URTypes {
  Vector _urTypes = new Vector(6);
      
  URTypes() {
    Name anyType        = Name.create( "anyType");
    Name anySimpleType  = Name.create( "anySimpleType");  
    Name urType         = Name.create( "urType" );         
    Name urSimpleType   = Name.create( "urSimpleType" );
    
    _urTypes.addElement( QName.create(SoapConstants.SCHEMA_10_NS, anyType) );
    _urTypes.addElement( QName.create(SoapConstants.SCHEMA_10_NS, anySimpleType) );
    
    _urTypes.addElement( QName.create(SoapConstants.SCHEMA_OCTOBER_2000_NS, anyType) );
    _urTypes.addElement( QName.create(SoapConstants.SCHEMA_OCTOBER_2000_NS, anySimpleType) );
    
    // The 1999 namespace uses the urType and urSimpleType names, while the two later ones use
    // anyType and anySimpleType.
    _urTypes.addElement( QName.create(SoapConstants.SCHEMA_APRIL_2000_NS, urType) );
    _urTypes.addElement( QName.create(SoapConstants.SCHEMA_APRIL_2000_NS, urSimpleType) );
  }
      
  /**
   * Membership relies on Vector.contains and thus QName.equals, so a plain string, or the right
   * local name in another namespace, returns false.
   */
  boolean contains( Object type ) {
    return _urTypes.contains(type);
  }
}
