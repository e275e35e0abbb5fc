package com.wm.util;

import com.wm.util.io.Streams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Utility functions for creating and reading files.
 */
public class FileUtil {
    
    /**
     * A static flag indicating whether the file system is case sensitive or not.
     */
    public static boolean isFileSystemCaseSensitive = false;

    static {
	// This probe runs once at class load, in the current working directory; any failure is only
	// printed, leaving the flag at false.
	try {
	    File temp;
	    String testFile;
	    RandomAccessFile raf;
	    File caseTest;
	    String time = String.valueOf( System.currentTimeMillis());
	    // The last three digits of the clock are appended so that a leftover file from an earlier
	    // run is unlikely to collide.
	    testFile = "btwob"+time.substring( time.length() - 3 )+ ".tst";
	    temp = new File(testFile);
	    // If a file of that name already exists, the probe is skipped and the flag stays false.
	    if( ! temp.exists() ){
		raf = new RandomAccessFile( testFile, "rw" );
		caseTest = new File( testFile.toUpperCase() );
		// The probe checks whether the upper-case name resolves to the file just created; if it
		// does not, the file system is treated as case sensitive.
		if( caseTest.exists() == false )
			isFileSystemCaseSensitive = true;
		else 
			isFileSystemCaseSensitive = false;
			
		raf.close(); 
		temp.delete();
		raf = null;
		temp = null;
		caseTest = null;	
	    }
	    testFile = null;
	    time = null;
	} catch( Exception e) {
	    System.out.println("Exception in the static initializer of FileUTil"+e);
	}
	
    }
        
    
    public static void main( String [] args){
		System.out.println("casesensitive="+isFileSystemCaseSensitive);
	}
	
    
    
    /**
     * Retrieve a list of the files and directories starting at the dir passed in
     * as an argument.
     *
     * @param dir The root directory of the files to retrieve.
     * @return A Hastable containing the files.
     */
    public Hashtable getDirectoryContents(File dir)
    {
        return getDirectoryContents(null, null, dir);
    }
    
    
    /**
     * Retrieve a list of the files and directories starting at the dir passed in
     * as an argument.
     *
     * @param dir The root directory of the files to retrieve.
     * @return A Hastable containing the files.
     */
    public Hashtable getDirectoryContents(File dir, FilenameFilter filter)
    {
    	return getDirectoryContents (null, null, filter, dir);
    }
    
    
    /**
     * Scan for the contents of a directory.
     *
     * @param h Ongoing list containing the contents of the directories found
     *   so far,
     * @param pathinfo The relative path of the directory we are looking at, where
     *   the root is represented as a return to the null value.
     * @param dir File reference to a directory on the system.
     * @return A Hastable containing the contents of the directories as File
     *   arrays and the value of the relative path to the subdirectory as the
     *   key for the File array.
     */
    public Hashtable getDirectoryContents(Hashtable h, String pathinfo, 
	    FilenameFilter dirFilter, File dir) {

	// A null h marks the top-level call: pathinfo stays null there, so root entries are stored
	// under "" further down, while nested calls build slash-separated relative paths.
	if ( h == null ) {
	    h = new Hashtable(11);
	} else if ( pathinfo == null ){
	    pathinfo = dir.getName();
	} else {
	    pathinfo = Strings.cat(pathinfo, "/", dir.getName());
	}
	List wrklst = new List();
	String files[] = null;
	if (dirFilter == null) {
	    files = dir.list();
	} else {
	    files = dir.list(dirFilter);
	}
	
	// An empty or unreadable directory adds no key to h at all.
	if ((files != null) && (files.length > 0)) {
		for (int i=0; i < files.length; i++) {
			File infile = new File(dir, files[i]);
        	wrklst.addElement(infile);
        	// Anything that is not a plain file is recursed into; the filter is not passed on, so
        	// it applies only to the root listing.
        	if (!infile.isFile()) {
                        // Because the recursion happens before this directory's put, subdirectory
                        // listings are added to h first.
                        getDirectoryContents(h, pathinfo, infile);
        	}
		}
		if (!wrklst.isEmpty()) {
			File items[] = new File[wrklst.size()];
			wrklst.copyInto(items);
			// Only the root directory can have a null pathinfo at this point, so the root's
			// entries are keyed by the empty string.
			if ( pathinfo == null ) pathinfo = "";
			h.put(pathinfo, items);		
		}
	}
	return h;
    }
    
    
    /**
     * Scan for the contents of a directory.
     *
     * @param h Ongoing list containing the contents of the directories found
     *   so far,
     * @param pathinfo The relative path of the directory we are looking at, where
     *   the root is represented as a return to the null value.
     * @param dir File reference to a directory on the system.
     * @return A Hastable containing the contents of the directories as File
     *   arrays and the value of the relative path to the subdirectory as the
     *   key for the File array.
     */
    public Hashtable getDirectoryContents(Hashtable h, String pathinfo,
		File dir) {
		return getDirectoryContents(h, pathinfo, null, dir);
    }

    
    
    /**
     * Create a zip file entirely in memory from a list of files
     * and directories from the dir passed in.
     * I'm declaring this method to be throwing an exception, because
     * the reader could then know that the zip entry could have an
     * exception when it is added to the zip.
     *
     * @param dir The top level root directory you want to create a zip out of.
     * @return A byte array containing the zip.
     */
    public byte [] createZipByteArray(File dir) throws IOException {
	return createZipByteArray(dir, null, null);
    }
    
    
    
    /**
     * Create a zip file entirely in memory from a list of files
     * and directories from the dir passed in.
     * I'm declaring this method to be throwing an exception, because
     * the reader could then know that the zip entry could have an
     * exception when it is added to the zip.
     *
     * @param dir The top level root directory you want to create a zip out of.
     * @param filteropt Filter option. Valid values are: include, exclude,
     *          null.
     * @param filter A list of files to include or exclude from the zip. This
     *           is tied to the string provided by the include option.
     * @return A byte array containing the zip. null if the zip was not able
     *         to be created. 
     * @exception IOException Thrown if an I/O Exception is encountered when
     *            writing to the byte array.
     */
    public byte [] createZipByteArray(File dir, String filteropt, 
		String [] filter) throws IOException{
		
		boolean include = false;
		boolean includeall = true;
		
		// Any option other than include or exclude, including null, keeps includeall, so the
		// filter is ignored.
		if ((filteropt != null) && (filteropt.equalsIgnoreCase("include"))) {
		    include = true;
		    includeall = false;
		} else if ((filteropt != null) && (filteropt.equalsIgnoreCase("exclude"))) {
		    include = false;
		    includeall = false;
		}
		
		Hashtable ziplist = getDirectoryContents(dir);
		byte [] buffer = null;
		if( (ziplist != null) && (!ziplist.isEmpty()) ) {
		
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ZipOutputStream zos = new ZipOutputStream(bos);
			ZipEntry ze = null;
			byte [] filedata = null;
			Enumeration en = ziplist.keys();
			
			while (en.hasMoreElements()) {
			    String pathinfo = (String)en.nextElement();
			    // Each key is a relative directory path and each value holds the files and
			    // subdirectories directly inside it.
			    File [] files = (File[])ziplist.get(pathinfo);
			    String zeid = null;
			    for(int i=0; i < files.length; i++) {
			        boolean addFile = true;
				
				    // Root-level entries get no prefix; directory entries end in "/", which
				    // ZipEntry treats as a directory.
				    if (pathinfo.equals("")) {
				        if (!files[i].isDirectory()) {
				        	zeid = files[i].getName();
					} else {
					    zeid = files[i].getName() + "/";  // Append anything that is a dir with an ending "/"
					}
				    } else if (!files[i].isDirectory()) {
					     zeid = pathinfo + "/" + files[i].getName();	
				    } else {
					     zeid = pathinfo + "/" + files[i].getName() + "/"; 		
				    }
			        if (!includeall && filter != null) {
					     boolean hit = false;
					    for (int j = 0; j < filter.length; j++) {
							// Filter names must match the full entry path, including a trailing
							// "/" for directories, ignoring case.
							if (zeid.equalsIgnoreCase(filter[j])) {
						    	hit = true;
						    	break;
							}
					    }
					    
					    // In include mode only matching entries are kept; in exclude mode matching
					    // entries are dropped.
					    if (hit && include) {
			                addFile = true;
			            } else if (hit && !include) {
			                addFile = false;
				        } else if (!hit && include) {
			                addFile = false;
				        } else if (!hit && !include) {
			                addFile = true;
				        }
			        }if (addFile) {
				   	 	ze = new ZipEntry(zeid);
				   	 	zos.putNextEntry(ze);
	    		     	if (!files[i].isDirectory()) {
	    				    // Each file is read whole into memory before writing, so memory use
	    				    // grows with the largest file.
	    				    filedata = readFile(files[i]);
						    zos.write(filedata, 0, filedata.length);
					    }
					
					    zos.closeEntry();
					}
			   }	   
		}
		
		zos.close();
		bos.close();
		buffer = bos.toByteArray();
	    }
	
	    // Buffer stays null when the directory yielded no listing.
	    return buffer;
    }

    
    
    
    /**
     * Create a zip file from a list of files and directories from the 
     * dir passed in.
     * I'm declaring this method to be throwing an exception, because
     * the reader could then know that the zip entry could have an
     * exception when it is added to the zip.
     *
     * @param dir The top level root directory you want to create a zip out of.
     * @param filteropt Filter option. Valid values are: include, exclude,
     *          null.
     * @param filter A list of files to include or exclude from the zip. This
     *           is tied to the string provided by the include option.
     * @param dest File used to place the contents of the ZIP output.
     * @exception IOException Thrown if an I/O Exception is encountered when
     *            writing the zip file.
     */
    public void createZip(File dir, String filteropt, String [] filter, File dest) 
	    throws IOException {
	    createZip(dir, filteropt, filter, dest, null);
    }
    
    
    
    /**
     * Create a zip file from a list of files and directories from the 
     * dir passed in.
     * I'm declaring this method to be throwing an exception, because
     * the reader could then know that the zip entry could have an
     * exception when it is added to the zip.
     *
     * @param dir The top level root directory you want to create a zip out of.
     * @param filteropt Filter option. Valid values are: include, exclude,
     *          includeall, null.
     * @param filter A list of files to include or exclude from the zip. This
     *           is tied to the string provided by the include option.
     * @param dest File used to place the contents of the ZIP output.
     * @param includeDirs Names of the directories to include; null includes all.
     * @exception IOException Thrown if an I/O Exception is encountered when
     *            writing the zip file.
     */
    public void createZip(File dir, String filteropt, String [] filter, 
    	    File dest, final java.util.List<String> includeDirs) throws IOException {
		boolean include = false;
		boolean includeall = true;
		
		if ((filteropt != null) && (filteropt.equalsIgnoreCase("include"))) {
		    include = true;
		    includeall = false;
		} else if ((filteropt != null) && (filteropt.equalsIgnoreCase("exclude"))) {
		    include = false;
		    includeall = false;
		} else if ((filteropt != null) && 
			(filteropt.equalsIgnoreCase("includeall"))) {
		    // "includeall" has the same effect here as a null or unknown option.
		    include = false;
		    includeall = true;
		} 

		Hashtable ziplist = null;
		if (includeDirs == null) {
		    ziplist = getDirectoryContents(dir);
		} else {
		    // The filter prunes only subdirectories whose bare name is not in includeDirs; plain
		    // files always pass. It is applied only at the root level, so deeper directories are
		    // not filtered.
		    FilenameFilter dirFilter = new FilenameFilter() {
		        public boolean accept(File d, String name) {
		            File dir = new File(d, name);
		            if (dir.isDirectory()) {
		                if (includeDirs.contains(name)) {
		                    return true;
		                } else {
		                    return false;
		                }
		           }
		           
		           return true;	
		        }
		    };
		    ziplist = getDirectoryContents(dir, dirFilter);
		}
		
		
		if( (ziplist != null) && (!ziplist.isEmpty()) ) {
		    // The destination file is created only when there is something to zip; otherwise no
		    // file is written.
		    FileOutputStream fos = new FileOutputStream(dest);
		    ZipOutputStream zos = new ZipOutputStream(fos);
		    ZipEntry ze = null;
		    FileInputStream fis = null;

		    Enumeration en = ziplist.keys();
			
		    while (en.hasMoreElements()) {
				String pathinfo = (String)en.nextElement();
				File [] files = (File[])ziplist.get(pathinfo);
				String zeid = null;
				for(int i=0; i < files.length; i++) {
				    boolean addFile = true;
				
					if (pathinfo.equals("")) {
						if (!files[i].isDirectory()) {
							zeid = files[i].getName();
						} else {
						    zeid = files[i].getName() + "/";  // Append anything that is a dir with an ending "/"
						}
					} else if (!files[i].isDirectory()) {
					     zeid = pathinfo + "/" + files[i].getName();	
					} else {
					     zeid = pathinfo + "/" + files[i].getName() + "/"; 		
					}
				    	
				    if (!includeall && filter != null) {
				        boolean hit = false;
					    for (int j = 0; j < filter.length; j++) {
							if (zeid.equalsIgnoreCase(filter[j])) {
						    	hit = true;
						    	break;
							}
					    }
					
					    if (hit && include) {
				            addFile = true;
				        } else if (hit && !include) {
				            addFile = false;
					    } else if (!hit && include) {
				            addFile = false;
					    } else if (!hit && !include) {
					    	addFile = true;
						}
				    }
				    
				    if (addFile) {
				        ze = new ZipEntry(zeid);
				        zos.putNextEntry(ze);
						if (!files[i].isDirectory()) {
							// The file is streamed in 4096-byte chunks, but if a read or write
							// throws, the input stream is left open.
							fis = new FileInputStream(files[i]);
							byte b[] = new byte[4096];
							int read = 0;
					    	while ( (read = fis.read(b, 0, b.length)) > 0 ) {
							    zos.write(b, 0, read);
						    }
						    fis.close();
						}
					    zos.closeEntry();
					}
			    }	   
		    }
	    	fos.flush();
	    	zos.close();
		    fos.close();
		}
		
    }

    
   
    /**
     * Utility method for reading a number of bytes from an InputStream
     *
     * @param is the InputStream
     * @param size the number of bytes to read
     * @return a byte array containing the data read
     * @exception IOException thrown from is.read if the data cannot be read
     */
    public byte[] readBytes(InputStream is, long size) throws IOException
    {
	return Streams.readBytes(is, size);
    }

    /**
     * Utility method for reading a file and putting it into a byte array.
     *
     * @param f The file you want to suck in.
     * @return A byte array containing the file data from f.
     * @exception IOException The exception thrown if the file cannot be read.
     */
    public byte [] readFile(File f) throws IOException
    {
	return Files.readFully(f);
    }

    
    

    /**
     * Utility method for writting out a file. 
     *
     * @param f File to write to the platform
     * @param data A byte array containing some data to be written out.
     */
    public void writeFile(File f, byte [] data) throws IOException
    {
	Files.write(f, data);
    }
    
    
    
    /**
     * Copies the file or directory at location src to location dst.
     *
     * @param src the source file
     * @param dst the destination file
     */
    public static boolean copyTo(File src, File dst)  throws IOException{

	return Files.copy(src, dst);
    }
    

    public static void backup( File trg ) throws IOException {
	Files.backup(trg);
    }

    public static boolean rmDir(File d) throws IOException{
	return Files.rmrf(d);
    }


    /**
     *  Deletes the directory; its contents are removed first if 
     *  bool is true.
     */

    public static boolean rmDir( File d ,boolean bool) throws IOException {

		if( d == null ) return false;

		if( ! bool ){

			return d.delete();

		}

		String l[] = d.list();
		
		if( l != null ) {
		
			for(int i = 0 ; i < l.length ;i++){
			
				// Failures to delete children are ignored; the final delete then simply returns
				// false for a non-empty directory.
				rmDir( new File(d,l[i]),true) ;
		
			}
	
	    }

		return d.delete();

    } 
}
