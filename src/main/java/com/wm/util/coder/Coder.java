package com.wm.util.coder;

import com.wm.security.Config;
import com.wm.util.io.Streams;
import com.wm.util.Values;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Encapsulates marshalling the same data structure to different output
 * formats.
 */
public abstract class Coder {

   /**
    * Maps old class names to the names used now; read through getEquiv.
    */
   static Values equiv;

   static {
      // Each row is {old name, current name}.
      Object[][] o = {
         {"watt.util.Values","com.wm.util.Values"},
         {"watt.util.Table","com.wm.util.Table"},
         {"com.wm.app.b2b.util.CValues","com.wm.util.Values"},
         {"com.wm.adapter.sap.idoc.IDocSegment","com.wm.adapter.sap.idoc.IDataSegment"},
         {"com.wm.adapter.sap.idoc.IDocDocument","com.wm.adapter.sap.idoc.IDataDocument"},
         {"com.wm.adapter.sap.idoc.IDocDocumentList","com.wm.adapter.sap.idoc.IDataDocumentList"}
      };
      equiv = new Values(o);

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

   /** Encode the Value object to the OutputStream. */
   public abstract void encode(OutputStream os, Values data)
      throws IOException, InvalidDatatypeException;

   /** Decode from the InputStream into a Value object. */
   public abstract Values decode(InputStream is)
      throws IOException, InvalidDatatypeException;

   /** A mime-type String describing the output of this Coder. */
   public abstract String getContentType();

   /** Encode to a byte[] array. */
   public byte[] encodeToBytes(Values data) throws IOException {
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      encode(os,data);
      return os.toByteArray();
   }

   /** Decode from a byte[] array. */
   public Values decodeFromBytes(byte[] b) throws IOException {
      return decode(new ByteArrayInputStream(b));
   }

   /** Encode to the named file. */
   public void writeToFile(File f, Values v) throws IOException {
      OutputStream w = new BufferedOutputStream(new FileOutputStream(f));
      encode(w,v);
      w.flush();
      w.close();
   }

   /** Decode from the named file. */
   public Values readFromFile(File f) throws IOException {
      Values retval = null;
      InputStream fis = null;
      // A missing file is reported with its canonical path before anything is opened.
      if( !f.exists() ) throw new FileNotFoundException(f.getCanonicalPath());
      try {
         fis = new BufferedInputStream( new FileInputStream( f ) );
         retval = decode(fis) ;
      }
      finally {
         // Close errors are dropped so they do not replace the decode result or its exception.
         try { if (fis != null) fis.close(); } catch (Exception e) {}
      }
      return retval;
   }

   /**
    * Read everything from the InputStream and return it as a byte array.
    * @param is Instream from which to read
    * @return All input read from <i>is</i>
    * @throws IOException Thrown by InputStream object for read error
    */
   public static byte[] readFully(InputStream is) throws IOException {
      return Streams.readFully(is);
   }

}
