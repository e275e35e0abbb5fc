package com.wm.broker.coder;

import com.wm.util.IntegerList;

/**
 * This helper class builds an array that describes the number of elements in the nested arrays
 */
class ArrayTypeParser {
  
  /**
   * This method parses a multi-dimensional array of primitive type and build
   * an ArrayType describing it from a Broker interoperability point of view.
   *
   * @param array the multi-dimensional array of primitive type
   * @param encodingRegistry the BrokerEncodingRegistry containing the BrokerTypeCoder
   *                         responsible for the handling of the array's primitive type elements
   */
  static final ArrayType parse(Object[] array, BrokerEncodingRegistry encodingRegistry) {
    IntegerList iList = new IntegerList();
    Class clazz       = array.getClass();
    Object[] anArray  = array;
    
    // Only the first element at each level is measured, so ragged arrays report the sizes along
    // index 0. An empty level gives 0 for every level below it, and a null first element throws
    // NullPointerException.
    do {
      iList.addInteger(anArray.length);
      clazz  = clazz.getComponentType();
      if ((clazz != null) && clazz.isArray()) {
        anArray = anArray.length > 0 ? (Object[])anArray[0] : new Object[0];
      } else {
        // the element type is reached
        break;
      }
      
    } while (true);
    
    int[] dimensions = new int[iList.size()];
    iList.copyInto(dimensions);
    
    // clazz is now the innermost element class, e.g. String for a String[][].
    int brokerType = encodingRegistry.getBrokerType(clazz);
    // unknown element types are handled as strings
    if (brokerType == -1) {
      brokerType = encodingRegistry.getBrokerType(String.class);
    }
    return new ArrayType(brokerType, dimensions);    
  }
  
  /**
   * This method is meant to parse a multi-dimensional array of structure type and build
   * an ArrayType describing it from a Broker interoperability point of view.
   *
   * @param array the multi-dimensional array of structure type
   * @param brokerType the broker type of the array's elements
   */
  static final ArrayType parse(Object[] array, int brokerType) {
    // not implemented
    return null;
  }

}
