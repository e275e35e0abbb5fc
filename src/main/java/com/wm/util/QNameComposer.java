package com.wm.util;

import com.wm.util.resources.UtilExceptionBundle;

/**
 * Handles the task of creating a QName object from 
 * the supplied parameters 
 * 
 */
public class QNameComposer
{  


   static final char COLON = ':';

	/**
	 * Create a QName object from the parameters
	 * @param   tag				    tag name, optionally prefixed
	 * @param   namespaceName	    namespace name of the tag, or null
     * @param   useSoapRPCStyle     indicate if this compose is to be done in soap rpc style mode
	 */
	public static final QName compose(String tag,String namespaceName,boolean useSoapRPCStyle) throws LocalizedException
	{	    
		// In SOAP RPC style any prefix is dropped without needing a namespace. An invalid local
		// name is encoded with NCName.encode instead of rejected. A null tag throws
		// NullPointerException in either branch.
		if(useSoapRPCStyle)
		{
			String localName = tag;
			int indexOfColon = tag.indexOf(COLON);
			if(indexOfColon > -1)
			{  
				// A trailing colon gives an empty local name, so "oag:" yields "".
				if(indexOfColon + 1<tag.length())
					localName = tag.substring(indexOfColon + 1);
				else
					localName = "";
			}
			return QName.create(namespaceName,NCName.validate(localName) ? localName : NCName.encode(localName));				   					 
		}
		else
		{					   
			String localName = tag;
			int indexOfColon = tag.indexOf(COLON);
			String prefix = null;			
			if(indexOfColon > -1)
			{
				prefix = tag.substring(0,indexOfColon);

				if(indexOfColon + 1<tag.length())
					localName = tag.substring(indexOfColon + 1);
				else
					localName = "";
			}
            
			// Outside RPC style a prefix requires a namespace name. An unprefixed tag may have a
			// null namespace.
			if(namespaceName == null && prefix != null)
				throw new LocalizedException(UtilExceptionBundle.class, UtilExceptionBundle.PREFIX_WO_NAMESPACE,null, tag);      
               
			// Outside RPC style an invalid local name such as "59" is rejected, not encoded.
			if(!NCName.validate(localName))
				throw new LocalizedException(UtilExceptionBundle.class,UtilExceptionBundle.INVALID_NC_NAME,null,tag);               

			return QName.create(namespaceName,localName);			 
		}	
       
	}
   /**
    * Prints the composed name, or the stack trace if compose throws.
    */
   private static void test(String tag, String namespaceName,boolean useSoapRPCStyle)
   {        
       try
       {
           QName q = compose(tag,namespaceName,useSoapRPCStyle);
           System.out.println("tag=" + tag + "; namespaceName=" + namespaceName +"; useSoapRPCStyle=" + useSoapRPCStyle + "; QName=" + q.toDisplayString());
       }
       catch(Exception ex)
       {
           ex.printStackTrace();
       }
       
   }
    public static void main(String args[])
    {
       test("oag:po","http://www.oag.org/",true);
       test("oag:po","http://www.oag.org/",false);
	   test("oag:","http://www.oag.org/",true);
       test("oag:","http://www.oag.org/",false);
       test("oag:po",null,true);
       test("oag:po",null,false);
	   test("oag:59","http://www.oag.org/",true);
	   test("oag:59","http://www.oag.org/",false);
	   test("oag:5<","http://www.oag.org/",true);
       test("oag:5<","http://www.oag.org/",false);
    }
}
