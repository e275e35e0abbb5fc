package com.wm.broker.coder;

/**
 * Descibes the characteristics of the type of an array (array of arrays of primitive types or array of arrays of structure/sequence).
 */
class ArrayType {

  /**
	 * The broker type of the array's elements (i.e. first level component)
	 */
  int _brokerType;
  
  /**
	 * The array's dimensions (i.e. array of array) including the dimensions of the elements. 
	 * This array is sorted as it is in the Java representation (i.e. the outter array first)
	 */
  int[] _dimensions;
  
  /**
   * Constructor
   *
   * Builds a new instance of ArrayType from the given information
   * @param brokerType an integer representing the broker type of the array's elements
   * @param dimensions an array of integer describing the array's dimensions.
   */
  ArrayType(int brokerType, int[] dimensions) {
    // The array is stored by reference; callers changing it afterwards change this description.
    _brokerType = brokerType;
    _dimensions = dimensions;
  }
  
  /**
   * Returns the broker type of the array's elements
   *
   * @return the broker type of the array's elements
   */
  int getBrokerType() {
    return _brokerType;
  }
  
  /**
   * Returns an array of integer describing the array's dimensions
   *
   * @return an array of integer describing the array's dimensions
   */
  int[] getDimensions() {
    return _dimensions;
  }
  
  /**
   * This method returns a <code>String</code> representation for debugging purposes
   *
   * @return a String representation of the ArrayType
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("brokerType=");
    sb.append(Integer.toHexString(_brokerType));
    sb.append(" [");
    // Example: broker type 0x41 with dimensions {3,2} prints "brokerType=41 [3,2]".
    for (int i=0; i<_dimensions.length; i++) {
      sb.append(_dimensions[i]);
      if ((i+1)<_dimensions.length) {
        sb.append(',');
      }
    }
    sb.append(']');
    return sb.toString();
  }

}
