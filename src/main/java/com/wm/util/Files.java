package com.wm.util;

import com.wm.util.io.Streams;
import com.wm.util.resources.UtilExceptionBundle;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class Files {

  /**
   * Checks that a canonical name of an existing child file belongs to the 
   * directory of the parent file.
   * To check that a new child file belongs to the parent directory, check
   * that the parent directory is a child of the parent's parent directory.
   */
  public static boolean isChildOf(File root, File child) {
    try {
        // A prefix test on whole path components, so a root of /a/b rejects /a/bc; a canonicalisation failure
        // counts as not a child.
        String rootPath = root.getCanonicalPath();
        String childPath = child.getCanonicalPath();
        String rootPrefix = rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator;
        return (childPath.equals(rootPath) || childPath.startsWith(rootPrefix));
    }
    catch (Exception ex) {
        return false;
    }
  }

    /**
     * Reads the complete file into a byte array
     * @param file name of the file to read
     * @return an array representing the file content
     */
    static public byte[] readFully(File file)
            throws IOException {
        FileInputStream fis = new FileInputStream(file);
        byte img[] = null;
        try {
          img=Streams.readFully(fis);
        }
        finally {
          try { fis.close(); } catch ( Throwable t ) {}
        }
        return img;
    }

    /**
     * Writes the data to the given file. Creates a new file or
     * recreares one, if a file
     * with the same name already exists.
     * @param data the data to write to disk
     * @param file the file name under which to save the data
     */
    static public void write(File file, byte[] data) throws IOException {
        if (data!=null) {
            OutputStream w = new FileOutputStream(file);
            w.write(data);
            w.flush();
            w.close();
        }
    }

    /**
     * Appends data to the given file. If a file with the given
     * name does not exist yet, creates a new file.
     * @param file the appended to file
     * @param data the data to append to disk
     */
    static public void append(File file, byte[] data) throws IOException {
        if (data!=null) {
            OutputStream w = new FileOutputStream(file.getAbsolutePath(),true);
            w.write(data);
            w.flush();
            w.close();
        }
    }

  /** 
   * Copies a given file to a backup file with the '.bak' extension
   * appended to its name. If a file with that pathname already exists,
   * this file will be also backed up by appending a '.bak' extension to it.
   * @param trg the file to back up
   * @return the backup file, or trg itself if it does not exist
   */
  static public File backup(File trg) throws IOException {
    if (trg==null) return null;
    if (!trg.exists()) return trg;

    String parent=trg.getParent();
    String oldname=trg.getName();
    String newname=oldname+".bak";
    File bak=new File(parent,newname);

    // The existing .bak file is backed up first, recursively, before being overwritten, giving
    // chains such as x.bak.bak.
    backup(bak);

    copy(trg,bak);

    return bak;
  }

  /**
   * Copies the src file or directory and all its subordinates into a new 
   * directory or overwrites an existing file.
   */
  static public boolean copy(File src, File dst) throws IOException {
    boolean dirs=src.isDirectory();

    // A file cannot overwrite a directory, and a directory cannot overwrite a file; false is
    // returned without copying anything.
    if ( dst.exists() && (dirs != dst.isDirectory()) ) {
      return false;
    }

    if (dirs) {
      if ( !dst.exists() ) dst.mkdirs();
      // list() returns null for an unreadable directory, which would throw NullPointerException in
      // the loop below.
      String[] files=src.list();

      for (int i=0; i<files.length; i++) {
        File src1=new File(src,files[i]);
        File dst1=new File(dst,files[i]);

        // The results of nested copies are ignored, so a true return does not prove every child
        // was copied.
        copy(src1,dst1);
      }
    } else {
      InputStream in=new FileInputStream(src);
      OutputStream out=new FileOutputStream(dst);

      Streams.pipe(in,out,8192,-1,false);

      in.close();
      out.close();
    }

    return true;
  }

  /** 
   * Removes this file or directory and all its subordinates if any.
   */
  static public boolean rmrf( File root ) {
    if ( !root.exists() ) {
      return false;
    }

    if ( root.isDirectory() ) {
      String[] f=root.list();

      if ( f != null && f.length > 0 ) {
        for ( int i=0; i<f.length; i++ ) {
          // Deletion stops at the first child that cannot be removed, leaving the rest in place.
          if ( !rmrf( new File(root,f[i])) ) {
            return false;
          }
        }
      }
    }

    return root.delete();
  }

  /**
   * unzip entries from a ZIP file
   */
  static public void unzip(InputStream zipStream,File destDir)
  throws IOException
  {
    destDir.mkdirs();
    String destPath = destDir.getCanonicalPath();
    // The trailing separator makes the prefix check reject sibling paths such as dest2 when the
    // target is dest.
    String destPrefix = destPath.endsWith(File.separator) ? destPath : destPath + File.separator;
    ZipInputStream zi=new ZipInputStream(zipStream);
    ZipEntry e;
    while (( e = zi.getNextEntry()) != null ) {
      File f = new File(destDir, e.getName().replace('/', File.separatorChar));
      String fPath = f.getCanonicalPath();
      // Entries whose canonical path falls outside destDir, for example through "..", abort the
      // extraction before anything is written for that entry.
      if ( !fPath.equals(destPath) && !fPath.startsWith(destPrefix) ) {
        zi.close();
        throw new IOException("Zip entry is outside of the target directory: " + e.getName());
      }

      if ( e.isDirectory() ) {
        f.mkdir();
        continue;
      }

      String p = f.getParent();
      if ( p != null ) {
        File pf = new File(p);
        if ( !pf.exists() ) pf.mkdirs();
      }

      // Each entry is buffered whole in memory before being written to disk.
      ByteOutputBuffer bob = new ByteOutputBuffer();
      byte b[] = new byte[1024];
      int read = 0;
      while ( (read = zi.read(b, 0, b.length)) > 0 ) {
          bob.write(b, 0, read);
      }

      Files.write(f, bob.toByteArray());
    }
    zi.close();
  }


  /**
   * create a ZIP file
   */
  static public void zip(File src, String base,
                         boolean compress, OutputStream output, FilenameFilter filter)
  throws IOException
  {
    ZipManifest manifest = new ZipManifest();

    if ( !src.exists() ) {
      throw new LocalizedIOException(UtilExceptionBundle.class,UtilExceptionBundle.FILE_IO_DIR,"");
    }

    if ( !src.isDirectory() ) {
      throw new LocalizedIOException(UtilExceptionBundle.class,UtilExceptionBundle.FILE_IO_FILE,"");
    }

    ZipOutputStream zo = new ZipOutputStream(output);
    if ( compress ) {
      zo.setMethod(ZipOutputStream.DEFLATED);
    }
    else {
      zo.setMethod(ZipOutputStream.STORED);
    }

    String[] list = src.list();
    if (list != null) {
      for ( int i=0; i<list.length; i++ ) {
        zipAdd( new File(src.getAbsolutePath() + File.separator + list[i]), base, manifest, filter);
      }
    }

    manifest.writeToZip(zo);

    zo.close();
  }

  private static void zipAdd( File file, String base,
                              ZipManifest manifest, FilenameFilter filter )
  throws IOException
  {

    ZipManifestEntry me = new ZipManifestEntry();

    CRC32 crc = new CRC32();
    String name = file.getName();
    String parent = file.getParent();
    String bname = base != null ? base+File.separator : "";

    // A rejected directory excludes its whole subtree, because the recursion below is never
    // reached.
    if (filter != null && !filter.accept(parent!=null?new File(parent):null, name))
        return;

    ZipEntry ze;
    if ( file.isDirectory() ) {
      bname += name;
      String[] list = file.list();

      // Directory entries get zero size and CRC and use forward slashes with a trailing "/"
      // regardless of platform.
      ze = new ZipEntry(bname.replace('\\','/') + "/");
      ze.setSize(0);
      ze.setCrc(0);

      if (list != null) {
        for ( int i=0; i<list.length; i++ ) {
          File nf = new File(file.getAbsolutePath() + File.separator + list[i]);
          zipAdd( nf, bname, manifest, filter );
        }
      }
    }
    else {
      ze = new ZipEntry(bname.replace('\\','/') + name);
      ze.setSize(file.length());

      FileInputStream fi = new FileInputStream(file);
      DataInputStream da = new DataInputStream(fi);
      // The whole file is read into memory; the int cast limits file size to under 2 GB.
      byte [] data = new byte[(int)file.length()];
      da.readFully(data);
      fi.close();

      crc.update(data);
      ze.setCrc(crc.getValue());

      me.setData(data);
    }

    me.setEntry(ze);

    manifest.addEntry(me);
  }
}
