/*
 * Holds the facts gathered for one tag (structural kind, flags, coder primitive type, nature and
 * chosen coder) and renders them as a one-line debug string, nesting an array member's information
 * recursively.
 */
package com.wm.broker.coder;

import com.wm.util.QName;

class TagInformation
{
   /**
    * Printed as 0 simple, 1 complex, 2 array; any other value leaves the text after type= empty.
    */
   int type;
   boolean isUnknownType;
   // Is type information a type reference to a registered type
   // vs being inline type information... false by default
   boolean isTypeReference;
   QName coderPrimitiveType;
   /**
    * Printed as 0 normal, 1 invalid, 2 undeclared; other values print nothing after nature=.
    */
   int nature;
   IBrokerTypeCoder coder;
   /**
    * Labelled arrayMemberInformation in toString, which recurses into it, so a chain of these
    * nests one pair of brackets per level.
    */
   TagInformation additionalInformation;

   // Implement toString() for a nice display of information
   public String toString()
   {
      StringBuffer sb = new StringBuffer();
      sb.append("%%%% Tag Information: type=");
      switch (type)
      {
         case 0: sb.append("simple"); break;
         case 1: sb.append("complex"); break;
         case 2: sb.append("array"); break;         
         default: break;
      }
      if (isUnknownType)
      {
        sb.append(", ");
        sb.append("isUnknownType=");
        sb.append(isUnknownType);
      }    
      if (isTypeReference)
      {
        sb.append(", ");
        sb.append("isTypeReference=");
        sb.append(isTypeReference);
      }
      if (coderPrimitiveType != null)
      {
        sb.append(", Coder Primitive Type = ");
        sb.append('{');
        sb.append(coderPrimitiveType.getNamespace());
        sb.append("} ");
        sb.append(coderPrimitiveType.getNCName());       
      }
      
      sb.append(", nature=");
      switch (nature)
      {
         case 0: sb.append("normal"); break;
         case 1: sb.append("invalid"); break;
         case 2: sb.append("undeclared"); break;          
      }
      if (coder != null)
      {
         sb.append(", ");
         sb.append("coder=");
         sb.append(coder.getClass().toString());
      }
      if (additionalInformation != null)
      {
         sb.append(", ");
         sb.append("arrayMemberInformation=[");
         sb.append(additionalInformation.toString());
         sb.append("]");
      }
      return sb.toString();
   }
}
