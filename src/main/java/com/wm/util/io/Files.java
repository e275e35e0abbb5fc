package com.wm.util.io;

import com.wm.util.BasisIOException;
import com.wm.util.ByteOutputBuffer;
import com.wm.util.Strings;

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

/**
 * <p>
 * This class provides useful file-level methods for reading, writing,
 * and manipulating directory trees.
 */
public final class Files
{
    private static String BUNDLE = "com.wm.resources.CoreExcpMsgs";

    /**
     * Java encoding name taken from the wm.fileEncoding property.
     */
    static String fileEncoding =
        Strings.getJavaEncodingName(System.getProperty("wm.fileEncoding"));

    /**
     * Determine whether one file entry is a child of another file, by
     * checking whether the canonical path of the child starts with the
     * canonical path of the root.
     */
    public static boolean isChildOf(File root, File child)
    {
        try
        {
            // A prefix test on whole path components, so root "/a/b" rejects "/a/bc/x".
            return isWithin(root, child);
        }
        catch (Exception e)
        {
            // Any failure to resolve canonical paths counts as not a child.
            return false;
        }
    }

    /**
     * Read all of the data in a file into a byte array.
     *
     * @param file
     *            java.io.File File to be read.
     * @return byte[] Bytes read from file.
     * @exception IOException
     *                An I/O error has occurred.
     */
    public static byte[] readFully(File file) throws IOException
    {
        byte[] img;
        FileInputStream fis = new FileInputStream(file);
        try
        {
            img = Streams.readFully(fis);
        }
        finally
        {
            // Close errors are swallowed so an exception from the read is not replaced.
            try { fis.close(); } catch (Throwable t) { }
        }

        return img;
    }

    /**
     * Write the bytes to the target file. Will replace the file content.
     *
     * @param file
     *            The target file.
     * @param data
     *            Data to write to the file.
     * @exception IOException
     *                An I/O error has occurred.
     */
    public static void write(File file, byte[] data) throws IOException
    {
        if (data != null)
        {
            OutputStream w = new FileOutputStream(file);
            w.write(data);
            w.flush();
            w.close();
        }
    }

    /**
     * Append the bytes to the target file. Will add data to
     * the end of an existing file, or create a new file.
     *
     * @param file
     *            The target file.
     * @param data
     *            Data to write to the file.
     *
     * @exception IOException
     *                An I/O error has occurred.
     */
    public static void append(File file, byte[] data) 
        throws IOException
    {
        if (data != null)
        {
            // The true flag opens in append mode, creating the file if it does not yet exist.
            OutputStream w = 
                new FileOutputStream(file.getAbsolutePath(), true);
            w.write(data);
            w.flush();
            w.close();
        }
    }

    /**
     * <p>
     * Make a copy of the indicated file named <file>.bak, where <file> is
     * the original file name including the file extension. An existing
     * backup file is first backed up itself the same way (to <file>.bak.bak,
     * and so on), so no earlier copy is overwritten.
     * 
     * @param trg The file to make a backup copy of.
     */
    public static void backup(File trg)
        throws IOException
    {
        if (trg == null)
        {
            return;
        }

        //
        // check for target file
        //
        if (!trg.exists())
        {
            return;
        }

        String parent = trg.getParent();
        String oldname = trg.getName();
        String newname = oldname + ".bak";

        File bak = new File(parent, newname);
        // Recursion runs before the copy so an existing x.bak is first moved to x.bak.bak, and so
        // on, before being overwritten.
        backup(bak);

        copy(trg, bak);
    }

    /**
     * Given a source and destination file, copy the contents of source
     * to destination. Can recursively copy directories.
     * <p>
     * <b>Note:</b> If <code>dst</code> exists <i>must</i> be a directory
     * if <code>src</code> is a directory.  If <code>src</code> is not a
     * directory, then <code>dst</code> <i>must</i> be a file (which will
     * be created if it does not exist).
     *
     * @param src         The (source) file to be copied.
     * @param dst         The name of the copied file.
     * @returns           Boolean indicating the result of copy.
     * @except IOException An I/O error has occurred.
     */
    public static boolean copy(File src, File dst)
        throws IOException
    {
        boolean dirs = src.isDirectory();

        //
        // dst should not exist or be the same type
        //
        if (dst.exists() && dirs != dst.isDirectory())
        {
            return false;
        }

        if (dirs)
        {
            //
            // create it if it doesn't exist
            //
            if (!dst.exists())
            {
                dst.mkdirs();
            }

            //
            // Get the List of files in the Source directory
            //
            String[] files = src.list();

            //
            // Copy directory and files recursively
            //
            for (int i=0;  i<files.length; i++)
            {
                File src1 = new File(src, files[i]);
                File dst1 = new File(dst, files[i]);
                // The result of each child copy is ignored, so a type clash deeper in the tree
                // does not make this call return false.
                copy(src1, dst1);
            }
        }
        else
        {
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dst);
    
            // A max of -1 means no byte limit, since pipe only stops early when max is positive.
            Streams.pipe(in, out, 8192, -1, false);

            in.close();
            out.close();
        }

        return true;
    }


    /**
     * Delete a directory tree.  Same as "rm -rf" in *n*x.
     * @param root the root of the directory tree.
     * @return boolean indicating whether the entire tree was removed.
     */
    public static boolean rmrf(File root)
    {
        if (!root.exists())
        {
            return false;
        }

        // Recursive call.
        if (root.isDirectory())
        {
            // Get the List of files in this directory.
            String[] f = root.list();
            if (f != null && f.length > 0)
            {
                for (int i=0; i<f.length; i++)
                {
                    // Stops at the first entry that cannot be removed, leaving the rest of the
                    // tree in place.
                    if (!rmrf(new File(root, f[i])))
                    {
                        return false;
                    }
                }
            }
        }

        // For a directory this succeeds only once all children are gone, since delete refuses
        // non-empty directories.
        return root.delete();
    }


    /**
     * Given a stream reading from a zip file containing files in
     * the root to be moved into destDir. Note this method will create
     * the destDir if it doesn't exist.
     *
     * @param zipStream InputStream to read from.
     * @param destDir   Destination file.
     *
     * @exception IOException IOException during unzip.
     */
    public static void unzip(InputStream zipStream, File destDir)
        throws IOException
    {
        destDir.mkdirs();

        ZipInputStream zi = new ZipInputStream(zipStream);
        ZipEntry e;
        while ((e=zi.getNextEntry())!=null)
        {
            // Entry names always use '/', which is converted to the local separator before
            // resolving under destDir.
            File f = new File(destDir, e.getName().replace('/', File.separatorChar));
            // Rejects entries such as "../x" or absolute paths whose canonical location escapes
            // destDir.
            if (!isWithin(destDir, f))
            {
                throw new IOException("Zip entry is outside of the destination directory: "
                    + e.getName());
            }
            if(e.isDirectory())
            {
                f.mkdir();
            }
            else
            {
                // possible problem here with case sensitive file systems
                // e.g., if zip contains 'CabinetFiles' and 'Cabinetfiles'
                // the entries will overwrite one another on UNIX and each
                // be created on windows.

                // create the parent directory/ies if necessary
                String p = f.getParent();
                if (p!=null)
                {
                    File pf = new File(p);
                    if (!pf.exists())
                        pf.mkdirs();
                }

                ByteOutputBuffer bob = new ByteOutputBuffer();

                byte b[] = new byte[1024];
                int read=0;

                // Each entry is buffered whole in memory before being written out.
                while ((read=zi.read(b,0,b.length))>0)
                {
                    bob.write(b,0,read);
                }

                write(f, bob.toByteArray());
             }
         }
         // Closing the zip stream also closes the caller's zipStream.
         zi.close();
    }

    /**
     * Determine whether the canonical path of file is dir itself or lies
     * below it.
     */
    private static boolean isWithin(File dir, File file)
        throws IOException
    {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        // The trailing separator stops "/dest" from matching "/destination/file".
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }


    /**
     * Zip the contents of the source directory into the output stream.
     * Can recursively add directories.
     *
     * @param src         The (source) directory to be zipped.
     * @param base        A prefix for each file compressed (i.e. directory).
     * @param compress    true if zipping should compress, otherwise just store.
     * @param output      OutputStream for writing the zip file.
     * @param filter      Filename filter to use to determine which files will
     *                    be included in the zip file.
     *
     * @exception IOException An I/O error has occurred.
     */
    public static void zip(File src, String base, boolean compress,
            OutputStream output, FilenameFilter filter)
        throws IOException
    {
        // create the zip manifest
        ZipManifest manifest = new ZipManifest();

        //
        // make sure the src parameter exists
        //
        if (!src.exists())
        {
            throw new BasisIOException("BAC.0010.0057",BUNDLE);
        }

        //
        // confirm the src parameter is a directory
        //
        if (!src.isDirectory())
        {
            throw new BasisIOException("BAC.0010.0058",BUNDLE);
        }

        ZipOutputStream zo = new ZipOutputStream(output);

        if (compress)
        {
            zo.setMethod(ZipOutputStream.DEFLATED); 
        }
        else
        {
            zo.setMethod(ZipOutputStream.STORED); 
        }

        //
        // add the files to the manifest
        //
        String list[] = src.list();

        if (list != null)
        {
            for (int i=0; i<list.length; i++)
            {
                // Top-level entries are passed the caller's base unchanged, so with base null they
                // land at the zip root.
                zipAdd(new File(src.getAbsolutePath() + File.separator + list[i]), base, manifest, filter);
            }
        }

        //
        // write the zip manifest
        //
        manifest.writeToZip(zo);

        //
        // close the zip
        //
        zo.close();
    }


    /**
     * Add a particular file source and prefix to manifest.
     *
     *
     * @param file        The (source) file to be zipped.
     * @param base        A prefix for each file compressed (i.e. directory).
     * @param manifest    The manifest the entries are added to.
     * @param filter      The file filter to use when deciding which files to
     *                    include in the zip file.
     *
     * @exception IOException An I/O error has occurred.
     */
    private static void zipAdd(File file, String base, ZipManifest manifest,
            FilenameFilter filter)
        throws IOException
    {
        //
        // create a ZipEntry based on the new file and add it to manifest
        //
        ZipEntry ze;
        ZipManifestEntry me = new ZipManifestEntry();
        CRC32 crc = new CRC32();
        String name = file.getName();
        String parent = file.getParent();
        // A null base means no prefix; otherwise each entry name starts with base and a separator.
        String bname = (base != null) ? (base + File.separator) : "";

        //
        // if there is a filter, use it to determine whether we should add this
        // file
        //
        if (filter != null)
        {
            // The filter sees every level, so rejecting a directory also drops all of its
            // contents.
            if (!filter.accept(parent != null ? new File(parent) : null, name))
            {
                //
                // does not pass the filter - exclude it!
                //
                return;
            }
        }

        // recursive call if its a directory...
        if (file.isDirectory())
        {
            bname += name;
            String list[] = file.list();
            // Backslashes are turned into '/' and a trailing '/' marks the entry as a directory in
            // the zip format.
            ze = new ZipEntry(bname.replace('\\', '/') + "/");
            // a directory ZipEntry's size is always 0
            ze.setSize(0);
            // STORED entries need size and CRC set up front, so directories get both set to zero.
            ze.setCrc(0);

            if( list != null )
            {
                for (int i=0; i<list.length; i++)
                {
                    File nf = new File(file.getAbsolutePath() + File.separator + list[i]);
                    zipAdd(nf, bname, manifest, filter);
                }
            }
        }
        else
        {
            //
            // given a file, we should add it to the map
            //
            ze = new ZipEntry(bname.replace('\\', '/') + name);
            ze.setSize(file.length());
            FileInputStream fi = new FileInputStream(file);
            DataInputStream da = new DataInputStream(fi);
            // The whole file is read into one array; the int cast means files over 2 GB cannot be
            // handled here.
            byte data[] = new byte[(int)file.length()];
            da.readFully(data);
            fi.close();
            crc.update(data);
            // The CRC over the full data is set before writing, which STORED mode requires.
            ze.setCrc(crc.getValue());
            me.setData(data);
        }

        // add the current file to the manifest
        me.setEntry(ze);
        manifest.addEntry(me);
    }
}
