package com.wm.soap.coder;

import com.wm.lang.schema.SimpleType;
import com.wm.lang.schema.util.HashSet;
import com.wm.util.QName;

/**
 * Helpers that relate schema types to coders in an EncodingRegistry.
 */
public class SchemaUtil
{
  /**
   * a known UR types. These will not be considered for the code primitive types
   */
  private static final URTypes UR_TYPES = new URTypes();

  /**
   * This method returns the first code primitive type in the hierarchy that is registered in the 
   * given encoding registry.  If non of the types is a code primitive it will return null.
   * 
   * @param st
   * @return The first matching QName in a reverse order
   */
  public static final QName computeCoderPrimitiveType(SimpleType st, EncodingRegistry er) 
  {
    if (st == null)
      return null;
        
    HashSet typeHeirarchy = st.getTypeHeirarchy();
    if ( typeHeirarchy != null ){
		Object[] heirarchy = typeHeirarchy.toArray();
		
		// Walks the hierarchy array from its last element to its first and returns the first type
		// that has a coder and is not a UR type. The result therefore depends on the order
		// toArray() gives.
		for (int i= heirarchy.length - 1; i > -1; i--) {
			QName coderPrimitiveType = (QName) heirarchy[i];
			if ( !UR_TYPES.contains(coderPrimitiveType) && er.getTypeCoder(coderPrimitiveType) != null ) {
				return coderPrimitiveType;	
			}	
		}
    }
	return null;
  }
}
