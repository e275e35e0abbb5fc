package com.wm.lang.ns.wsd;

import com.wm.lang.ns.NSField;
import com.wm.lang.schema.Reserve;
import com.wm.util.Name;
import com.wm.util.QName;

/**
 * Illegal attributes filter.
 *
 * @exclude
 */
public class NoAttributes implements FieldValidator
{
	 public static final Name XMLNS_SOAP_ENV_NAMESPACE = Name.create("http://schemas.xmlsoap.org/soap/envelope/");
	 static Reserve<QName> reserve = Reserve.current();
    /**
     * Only consulted for attribute fields at depth 0.
     */
    boolean allowMustUnderstand;

    /**
     * Constructor.
     *
     * @param allowMustUnderstand whether the SOAP mustUnderstand attribute is accepted at depth 0
     */
    public NoAttributes(boolean allowMustUnderstand)
    {
       this.allowMustUnderstand = allowMustUnderstand;
    }

	 /**
	  * Determine whether validation should
    * be applied to the NSRecord.
    *
	  * @param field The node field that needs to be validated
     * @return True if the node field needs validation; otherwise, false
	  */
    public boolean isValid(NSField field, int depth)
    {
       // The field name must be non-null; startsWith would throw otherwise.
       return isValid(field.getName(), field.getXmlNamespace(), depth);
    }

	 /**
	  * Decide whether this element is valid or not.
	  * An attribute field is only valid if its qualified name is held
	  * in the reserve; a bare *body field is never valid.
     *
	  * @param 	fieldName	field name
     * @param 	namespaceName   field namespace
     * @param	depth		depth  
	  * @return 	true 		if the field is valid
	  *		false 		otherwise
	  */
	 protected boolean isValid( String fieldName, Name namespaceName, int depth )
	 {
		 boolean retval = true;

       // Names starting with "@" are attributes; any other name passes, except a bare *body.
       if (fieldName.startsWith("@"))
		 {
			// not a namespace in a qname, must be an attribute
         if (namespaceName == null)
         {
         	// An attribute without a namespace is always rejected.
         	retval = false;
         }
         else if (depth == 0)
         {
            // if allowMustUnderstand is on, only allow the mustUnderstand
            // attribute
            if (!allowMustUnderstand
                  || !XMLNS_SOAP_ENV_NAMESPACE.equals(namespaceName)
                  || !cleanField(fieldName).equalsIgnoreCase("mustUnderstand"))
            {
               retval = false;
            }
         }
			else
			{
				// if it begins with the @, then it must be an attribute field
				// so chop pass the @ sign
				String attributeName = cleanField(fieldName.substring("@".length()));
				// Only the leading "@" and any prefix are removed; for example "@x:foo" becomes
				// the local name "foo" under the field's namespace.
				QName qname = QName.create(namespaceName.toString(), attributeName);
	
				// attributes not held in the reserve are invalid
				if (!reserve.contains(qname))
				{
					retval = false;
				} 
			}
		 }
       else if (fieldName.equalsIgnoreCase("*body"))
       {
          // filter out bare *Body node
          retval = false;
       }

		 return retval;
	 }

	 /**
	  * Returns the field name without the namespace
	  */
	 String cleanField( String name )
	 {
		 String retval = name;
		 // A colon at index 0 is kept, so ":a" stays ":a"; only a non-empty prefix is removed.
		 int index = name.indexOf(":");
		 if (index > 0)
		 {
			 retval = name.substring(index + 1);
		 }
		 return retval;
	 }
}
