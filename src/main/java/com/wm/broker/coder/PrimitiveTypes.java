/*
 * Maps schema type local names to the qualified type a coder is looked up under. Any name not in
 * the table falls back to the same local name in the SCHEMA_10_NS namespace. The constructor fills
 * a fixed table, and composeCoderPrimitiveType only reads it. SchemaUtil holds one shared instance
 * and calls it when no registered coder is found in a simple type's hierarchy.
 */
package com.wm.broker.coder;

import com.wm.util.Name;
import com.wm.util.QName;

import java.util.Hashtable;

class PrimitiveTypes
{
  Hashtable _primitiveTypes = new Hashtable();
  
  PrimitiveTypes()
  {
    Name timeDuration = Name.create("timeDuration");
    Name recurringDuration = Name.create("recurringDuration");    
    Name binary = Name.create("binary");    
    Name uriReference = Name.create("uriReference"); 
    Name ID = Name.create("ID");
    Name IDREF = Name.create("IDREF");
    Name ENTITY = Name.create("ENTITY");
    Name list = Name.create("list");
    Name union = Name.create("union");
     
    Name string = Name.create("string");

    _primitiveTypes.put(timeDuration,
      QName.create(
        BrokerConstants.SCHEMA_OCTOBER_2000_NS,
        timeDuration));
		
    _primitiveTypes.put(recurringDuration,
      QName.create(
        BrokerConstants.SCHEMA_OCTOBER_2000_NS,
        recurringDuration));

    _primitiveTypes.put(binary,
      QName.create(
        BrokerConstants.SCHEMA_OCTOBER_2000_NS,
        binary));

    _primitiveTypes.put(uriReference,
      QName.create(
        BrokerConstants.SCHEMA_OCTOBER_2000_NS,
        uriReference));

    _primitiveTypes.put(ID,
      QName.create(
        BrokerConstants.SCHEMA_APRIL_2000_NS,
        ID));

    _primitiveTypes.put(IDREF,
      QName.create(
        BrokerConstants.SCHEMA_APRIL_2000_NS,
        IDREF));

    _primitiveTypes.put(ENTITY,
      QName.create(
        BrokerConstants.SCHEMA_APRIL_2000_NS,
        ENTITY));

    // list and union both map to {SCHEMA_10_NS}string rather than to a QName carrying their own
    // names.
    _primitiveTypes.put(list,
      QName.create(
        BrokerConstants.SCHEMA_10_NS,
        string));
        
    _primitiveTypes.put(union,
      QName.create(
        BrokerConstants.SCHEMA_10_NS,
        string));

  }

  QName composeCoderPrimitiveType(Name sourceName)
  { 
    // Get/return coder primitive type from the hashtable of primitive types;
    // if not there, compose coder primitive
    // as {SCHEMA_10_NS} <primitive name>
    QName coderPrimitiveType = 
      (QName)_primitiveTypes.get(sourceName);    
    // Names absent from the table fall through here, so decimal yields {SCHEMA_10_NS}decimal while
    // list yields {SCHEMA_10_NS}string; a null sourceName makes Hashtable.get throw
    // NullPointerException.
    if (coderPrimitiveType == null)
    {
      coderPrimitiveType = QName.create(
            BrokerConstants.SCHEMA_10_NS,
            sourceName);
    }    
    return coderPrimitiveType;
  }

}
