/*
 * Declares a record-binding type whose constructors keep none of their arguments and whose bind
 * method returns null for any node, so every instance behaves the same whatever values, queries or
 * names it was built with.
 */
package com.wm.app.b2b.util;

import com.wm.lang.widl.WattReferenceException;
import com.wm.lang.xml.Node;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.Values;

public class DocumentToRecord {
  
  
  
   public DocumentToRecord(String rec[], Values fieldInfo, String startQueryType, String startQuery) {
   }
  
  
  
   public DocumentToRecord(String rec[], Values fieldInfo, String startQueryType, String startQuery, Object ns, String field[]) {
   }
  
  
  
   public DocumentToRecord(String rec[], Values fieldInfo, String startQueryType, String startQuery, Object ns, String field[], String recordName) {
   }
  
  
  
   public DocumentToRecord(Values values) {
   }
  
  
  
   /**
    * Neither the given node nor constructor input affects the result.
    */
   public Object bind(Node nodeObj)
     throws WMDocumentException, WattReferenceException {
       return null;
   }
  }
