package com.wm.broker.coder;

abstract class ValueInformation
{
   // SID computed for this value
   Integer SID;
   // Indicate whether it's a "normal" value (0), ref (1), null (2),
   // or carries a source time zone (3)
   int nature;
   // source time zone
   Integer sourceTimeZone;
   // pointer, if the value is a ref
   Integer ref;

   // Implement toString() for a nice display of information
   public String toString()
   {
      StringBuffer sb = new StringBuffer();
      sb.append("%%%% Value Information: SID=");
      // SID must be set before toString is called, or this throws NullPointerException.
      sb.append(SID.intValue());
      sb.append(", nature=");
      switch (nature)
      {
         case 0: sb.append("normal"); break;
         case 1: sb.append("ref"); break;
         case 2: sb.append("null"); break;
         case 3: sb.append("Carries sourceTimeZone"); break;
         default: break;
      }
      // sourceTimeZone and ref are printed whenever set, whatever nature says.
      if (sourceTimeZone != null)
      {
         sb.append(", sourceTimeZone=");
         sb.append(sourceTimeZone.intValue());
      }
      if (ref != null)
      {
         sb.append(", ref=");
         sb.append(ref.intValue());
      }
      return sb.toString();
   }
}
