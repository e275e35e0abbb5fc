package com.wm.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * A variety of utility methods for manipulating Java classpath Strings.
 */
public class ClasspathUtils
{
	/**
	 * Returns a string array of the elements parsed from a classpath String.
	 * @param aClasspath String representation of a Java classpath, with 
	 * semicolons (";") or, if none are present, the system path separator
	 * delimiting individual path elements.
	 * @return String[] of the individual paths parsered from aClasspath
	 */
	public static String[] parseClasspath(String aClasspath)
	{
		// The raw ArrayList holds only Strings, which the typed toArray below depends on.
		ArrayList pathElementList = new ArrayList();
		StringTokenizer sTknzr = null;
		// A single ';' anywhere switches the whole string to ';' splitting, so on a ':' separator
		// system "a:b;c" yields "a:b" and "c".
		if ( (aClasspath.indexOf(";")) != -1)
			sTknzr =new StringTokenizer(aClasspath, ";");
		else {
			sTknzr =new StringTokenizer(aClasspath, System.getProperty("path.separator"));
		}
		// StringTokenizer skips empty tokens, so "a;;b" gives two elements and an empty string
		// gives an empty array.
		while(sTknzr.hasMoreTokens() ) {
			pathElementList.add( sTknzr.nextToken() );
		}
		return (String[]) pathElementList.toArray(new String[0]);
	}

	/**
	 * Returns a URL[] of all of the elements in a String classpath,
	 * or null if the classpath argument is null.  Each URL describes
	 * a separate element of the classpath, even though these may in 
	 * fact be jar files, zip files, or directories.
	 * @param aClassPath the classpath in String form
	 * @return the array of URLs represented by the given classpath 
	 */
	public static URL[] getURLsFromClasspath(String aClassPath)
	{
	  // A null classpath returns null rather than an empty array; callers must tell the two apart.
	  if (aClassPath == null) return null;

	  String[] classPathElements = parseClasspath(aClassPath);
	  ArrayList urls = new ArrayList();

	  for(int i=0; i<classPathElements.length; i++) {
	  	// A malformed element comes back as null and is still added, so the result keeps one slot
	  	// per element and may hold nulls.
	  	URL aURL = getURLFromPathElementString(classPathElements[i]);
		urls.add(aURL);
	  }
	  URL[] urlArray = (URL[]) urls.toArray(new URL[0]);
	  return urlArray;

	}
	
	/**
	 * Makes a URL from a single classpath element. Elements already starting
	 * with "file:" or "http:" are used as they are; others are turned into
	 * "file:" URLs.
	 * @param aClassPathElement the classpath element
	 * @return the URL, or null if it could not be constructed
	 */
	public static URL getURLFromPathElementString(String aClassPathElement)
	{
	  URL url = null;
	  try {
		String pathElement = aClassPathElement;
		// Only the "file:" and "http:" prefixes are matched; other schemes such as "https:" are
		// treated as file paths.
		if ( (pathElement.startsWith("file:")) || (pathElement.startsWith("http:")) ) {
			return (new URL(pathElement));
		}

		// Both slash kinds are replaced by the system file separator.
		
		String urlSpecification = null; 

		// Both slash kinds become the system separator, so on Windows "lib/a.jar" turns into
		// "file:lib\a.jar".
		urlSpecification = pathElement.replace('/',File.separatorChar );
		urlSpecification = urlSpecification.replace('\\',File.separatorChar);

		urlSpecification = "file:" + urlSpecification;
		url = new URL(urlSpecification);

	  } catch (MalformedURLException mue) {
		// The exception is printed, not rethrown, and null is returned to the caller.
		mue.printStackTrace();
	  }

	  return url;
	}

	/**
	 * Takes a File array, presumably a class path, and returns a String
	 * representation of its zip, jar and class files that conforms to the
	 * OS's classpath conventions. Directories are searched recursively;
	 * other files are skipped.
	 * @param someFiles Files which are class path elements
	 * @return String classpath representation of the path defined by the file array,
	 * or null if the array is null or of 0 length
	 */
	public static String getClasspathFromFiles(File[] someFiles)
	{
		if ( (someFiles == null) || (someFiles.length == 0) ) return null;

		StringBuffer buffer = new StringBuffer();

		for(int index = 0; index < someFiles.length; index++) {

			// listFiles returns null for a directory that cannot be read; such a directory then
			// falls to the extension test instead of being searched.
			if ( (someFiles[index].isDirectory()) && (someFiles[index].listFiles() != null) ) {

				// A directory with no matching files returns an empty string, which is not null,
				// so a separator may still follow it.
				String subPath = getClasspathFromFiles(someFiles[index].listFiles());
				if (subPath != null) {
					buffer.append(subPath);
				}

			} else if ( (someFiles[index].getPath().endsWith("jar")) ||
						(someFiles[index].getPath().endsWith("zip")) ||
						(someFiles[index].getPath().endsWith("class")) ) {

				buffer.append(someFiles[index].getPath());

			} else {
				// The continue also skips the separator, but a skipped last element leaves the
				// separator added after the previous one at the end.
				continue;
			}
			// The separator rule uses the index in this array, not the count of appended paths, so
			// empty sub-results and trailing skips can leave doubled or trailing separators.
			if(index != someFiles.length - 1) {
				buffer.append(System.getProperty("path.separator"));
			}
		}
		String path = buffer.toString();
		return path;
	}
	
	/**
	 * Creates a string classpath, suitable for passing to a method like
	 * System.setProperty(), from an array of URL objects. The paths of the
	 * URLs are put into a <code>StringBuffer</code>, separated by the
	 * system path separator character.
	 * @param urls the URL array containing the paths for the classpath
	 * @return a <code>String</code> representation of the class path.
	 */
	public static String createURLClasspathString(URL[] urls)
	{
		// A null array throws NullPointerException; an empty array gives "".
		StringBuffer cpBuffer = new StringBuffer("");

		for(int i =0; i<urls.length; i++) {
			// getPath drops the scheme, host and query, and percent-escapes such as "%20" stay as
			// they are.
			String urlString = urls[i].getPath();
			urlString = urlString.replace('/',File.separatorChar );
			urlString = urlString.replace('\\',File.separatorChar);
			cpBuffer.append(urlString);
			if (i< urls.length - 1)
				cpBuffer.append(File.pathSeparator);
		}
		return (cpBuffer.toString());
	}

	/**
	 * Creates a string classpath, suitable for passing to a method like
	 * System.setProperty(), from an array Strings containing paths. Each
	 * string is separated by the operating sytem-specific 
	 * path separator character ("path.separator").
	 * @return a classpath <code>String</code> of the elements in the <code>String[]</code>
	 */
	public static String createClasspathString(String[] filenames)
	{
		StringBuffer buf = new StringBuffer();
		// A null array throws; a null element is appended as the text "null".
		for (int i=0; i < filenames.length; i++) {
			buf.append(filenames[i]);
			if (i+1 < filenames.length)
				buf.append(System.getProperty("path.separator"));
		}
		return buf.toString();
	}	


	
}
