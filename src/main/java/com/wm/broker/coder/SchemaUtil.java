package com.wm.broker.coder;

import com.wm.lang.schema.SimpleType;
import com.wm.lang.schema.util.HashSet;
import com.wm.util.Name;
import com.wm.util.QName;

/**
 * Both tables are built once and shared by every call.
 */
class SchemaUtil
{
   private static final URTypes UR_TYPES = new URTypes();
   private static final PrimitiveTypes PRIMITIVE_TYPES =
     new PrimitiveTypes();
   
     /**
      * Compute Coder Primitive Type - find the inheritance tree which
      * contains a registered coder, or (ultimately) failing that, 
      * search a special hashtable of Primitive Types: binary, list, etc.
      * 
      * UR types (simple UR type and any type) in the inheritance tree
      * are skipped.
      */
   static final QName computeCoderPrimitiveType(
         SimpleType st,
         BrokerEncodingRegistry er)
   {
     QName coderPrimitiveType =  null;
     HashSet typeHeirarchy = st.getTypeHeirarchy();
     
     if (typeHeirarchy != null)
     {
       Object turiType = null;
       Object[] uries = typeHeirarchy.toArray();      
       // Walks the hierarchy from the last element to the first and stops at the first registered
       // coder, so the order toArray gives decides which ancestor's coder wins.
       for (int i = uries.length-1; i > -1; i--)
       {
         turiType = uries[i];
         // UR types are skipped even when a coder is registered for them, so they never become the
         // coder primitive type.
         if (UR_TYPES.contains(turiType)) continue;
         // Assumes every hierarchy element is a QName; any other element throws ClassCastException
         // here.
         if (er.getTypeCoder((QName)turiType) != null)
         {
           coderPrimitiveType = (QName)turiType;
           break;
         }          
       }
     }
     
     // Also reached when the hierarchy is null or empty.
     if (coderPrimitiveType == null)
     {  
        // Special case. List and Union. Look for primitive name.
        // The other types should have been resolved with an inheritance tree.
        Name sourceName = Name.create(st.getSourceName());
        coderPrimitiveType = PRIMITIVE_TYPES.composeCoderPrimitiveType(sourceName);
      }
      return coderPrimitiveType;
   }
}
