/*
 * Turns any object into bytes by storing it under one fixed key in a new IData and encoding that
 * IData with IDataBinCoder. decodeFromBytes reverses this, decoding the IData and reading the
 * value back under the same key. Both methods print any exception and return null, so null also
 * means failure. main round-trips a String, a Values and a Table this way.
 */
package com.wm.util.coder;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.util.Table;
import com.wm.util.Values;

class CoderHelper {
   
   /**
    * Encoder and decoder must use the same key, or decoding finds nothing.
    */
   private String CPPKEY = "SDKCPPKEY";

   public  byte[] encodeToBytes(Object obj) {
      try {
         IData container = IDataFactory.create();
         IDataCursor idc = container.getCursor();
         idc.insertAfter(CPPKEY, obj);
         idc.destroy();
            
         IDataBinCoder idbc = new IDataBinCoder();
         byte[] ba = idbc.encodeToBytes(container);
         return ba;
      } catch (Exception e) {
         e.printStackTrace();
      }
      return null;
   }

   public  Object decodeFromBytes(byte[] serial) {
      try {
         IDataBinCoder idbc = new IDataBinCoder();
         IData container = idbc.decodeFromBytes(serial);
         IDataCursor idc = container.getCursor();
         // Bytes without this key, such as an IData from another source, give null rather than an
         // error.
         if (!idc.first(CPPKEY)) {
            return null;
         }
         return idc.getValue();
      } catch (Exception e) {
         e.printStackTrace();
      }
      return null;
   }
   private void log(String msg) {
      System.err.println(msg);
   }

   // test
   public static void main(String[] args) {
      // Each result is printed beside its input so the two can be compared by eye.
      CoderHelper ch = new CoderHelper();
         
      String s = new String("hello there");
      byte[] enc = ch.encodeToBytes(s);
      String sres = (String)ch.decodeFromBytes(enc);     
      System.err.println("Original: "+s+" enc-dec: "+sres);

      Values val = new Values();
      val.put("Hello", "Hello");
      val.put("There", "There");
      Values valres = (Values)ch.decodeFromBytes(ch.encodeToBytes(val));
      System.err.println("Original: "+val+" enc-dec: "+valres);

      String[] keys = { "a", "b", "c"};
      Table vt = new Table("myTable", keys);
      Values row1 = new Values();
      row1.put("a", "a1");
      row1.put("b", "b1");
      row1.put("c", "c1");
      Values row2 = new Values();
      row2.put("a", "a2");
      row2.put("b", "b2");
      row2.put("c", "c2");
      vt.addRow(row1);
      vt.addRow(row2);
      Table tabres = (Table)ch.decodeFromBytes(ch.encodeToBytes(vt));
      System.err.println("Original: "+vt+" enc-dec: "+tabres);

      
   }
}
