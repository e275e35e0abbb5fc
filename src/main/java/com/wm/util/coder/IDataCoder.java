package com.wm.util.coder;

import com.wm.data.IData;
import com.wm.security.Config;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * Encapsulates marshalling the same data structure to different output
 * formats.
 */

public abstract class IDataCoder {

   /**
    * Maps old class names to the names used now; read through getEquiv.
    */
   static Hashtable equiv;

   static {
      equiv = new Hashtable(10);
      equiv.put("com.wm.app.b2b.services.CValues", "com.wm.data.BasicData");
      equiv.put("com.wm.adapter.sap.idoc.IDocSegment","com.wm.adapter.sap.idoc.IDataSegment");
      equiv.put("com.wm.adapter.sap.idoc.IDocDocument","com.wm.adapter.sap.idoc.IDataDocument");
      equiv.put("com.wm.adapter.sap.idoc.IDocDocumentList","com.wm.adapter.sap.idoc.IDataDocumentList");

      // Runs once, when the class is first loaded.
      Config.setupProviders();
   }

   /**
    * Returns the mapped name, or the name itself when it has no mapping.
    */
   static String getEquiv(String cname) {
      String other = (String)equiv.get(cname);
      return (other != null) ? other : cname;
   }
   /** A mime-type String describing the output of this Coder. */
   public abstract String getContentType();

   /** Encode the IData object to the OutputStream. */
   public abstract void encode(OutputStream os, IData data)
      throws IOException, InvalidDatatypeException;

   /** Decode from the InputStream into a IData object. */
   public abstract IData decode(InputStream is)
      throws IOException, InvalidDatatypeException;

   /** Encode to a byte[] array. */
   public byte[] encodeToBytes(IData data) throws IOException {
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      encode(os,data);
      return os.toByteArray();
   }

   /** Decode from a byte[] array. */
   public IData decodeFromBytes(byte[] b) throws IOException {
      return decode(new ByteArrayInputStream(b));
   }

   /** Encode to the named file. */
   public void writeToFile(File f, IData v) throws IOException {
      OutputStream w = new BufferedOutputStream(new FileOutputStream(f));
      encode(w,v);
      w.flush();
      w.close();
   }

   /** Decode from the named file. */
   public IData readFromFile(File f) throws IOException {
      IData retval = null;
      InputStream fis = null;
      try {
         fis = new BufferedInputStream( new FileInputStream( f ) );
         retval = decode(fis) ;
      }
      finally {
         // Errors here are dropped, including when the file never opened, so the open or decode
         // exception is the one thrown.
         try { fis.close(); } catch (Exception e) {}
      }
      return retval;
   }

}
