package com.wm.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.StringTokenizer;

/**
 * Utility class for the manipulation and normalization of slash separated paths. Paths can be specified as URIs, file names, URLs.
 */
public class URIParser {
  /**
   * Represents a level in the hierarchy which is one level above the current level.
   */
  private static final String PARENT_AXIS = ".." ;
  
  /**
   * The length of the lexical representation of the parent axis in the hierarchy, including its trailing separator.
   */
  private static final int NET_PARENT_AXIS_LEXICAL_REP_LENGTH = 3 ;

  /** 
   * Prepend a base document URI to an URI relative to the base document URI.
   * <P>
   * @param  <code>baseURI</code> a <code>String</code> representing the base URI to which the 
   *                              relative URI is relative
   * @param  <code>relativeURI</code> a <code>String</code> representing the relative URI to be made 
   *                                  absolute
   * @return <code>String</code> the absolutized relative uri (op: baseURI x relativeURI)
   */
  public static final String abs(String baseURI, String relativeURI) {
    if(  baseURI == null
      || relativeURI == null
      || relativeURI.length() == 0
      ) {
      // Null or empty input is returned unchanged, and so is anything given a null base.
      return relativeURI;
      }
      
    relativeURI = relativeURI.trim();
    String tmp = relativeURI.toLowerCase() ;
    // References with one of these schemes, or fragments starting with "#", are already absolute
    // and are returned as given.
    if(tmp.startsWith("#")
      || tmp.startsWith("http://")
      || tmp.startsWith("https://")
      || tmp.startsWith("mailto:")
      || tmp.startsWith("javascript:")
      || tmp.startsWith("telnet:")
      || tmp.startsWith("nntp:")
      || tmp.startsWith("news:")
      || tmp.startsWith("file:")
      || tmp.startsWith("gopher:")
      || tmp.startsWith("ftp:")) {
        return relativeURI;
      }

    String baseHost, basePort, baseProtocol, baseFile ;
    try {
      URL baseUrl = new URL(baseURI) ;
      baseHost    = baseUrl.getHost() ;
      int p       = baseUrl.getPort() ;
      basePort    = (p >= 0 ? (":" + p) : "");
      baseProtocol= baseUrl.getProtocol() ;
      baseFile    = baseUrl.getFile() ;
      // Keeps the base directory without its trailing slash: "/a/b/c.html" becomes "/a/b", and
      // "/c.html" becomes "".
      int pos = baseFile.lastIndexOf("/") ;
      if (pos > 0)
        baseFile = baseFile.substring(0, pos) ;
      else
        baseFile = "" ;
    }
    catch(Exception e) {
      // A base that is not a valid URL makes the relative reference come back unchanged.
      return relativeURI ;
    }
    String qualFile ;
    try {
      URL qaulUrl = new URL(relativeURI) ;
      // A relative reference that parses as a URL replaces the protocol, but host and port still
      // come from the base.
      baseProtocol = qaulUrl.getProtocol() ;
      int colonPos = relativeURI.indexOf(":") ;
      if(  relativeURI.length() > colonPos
        && relativeURI.substring(0, colonPos).equals(baseProtocol)
        && relativeURI.charAt(colonPos+1) != '/' ) {
          //  <protocol>:<file> form, therefore strip off the protocol
          qualFile = relativeURI.substring(colonPos + 1) ;
          }
      else    
        qualFile = qaulUrl.getFile() ;
    }
    catch(Exception e) {
      //  really just a file whose name looks like a relative URI.
      qualFile = relativeURI ;
    }

    StringBuffer sb = new StringBuffer() ;
    // The jar protocol is followed by a single ":" and not by "://".
    sb.append(baseProtocol);
    if("jar".equals(baseProtocol))
      sb.append(":") ;
    else
      sb.append("://") ;
    sb.append(baseHost) ;
    sb.append(basePort) ;
    
    // A path starting with '/' is appended after host and port alone, without the base directory.
    if (qualFile.length()!=0 && qualFile.charAt(0)!='/') {
 
      //  Relative path: drop "." segments and resolve leading ".." segments
      //  against the base directory.
	  qualFile = removeCurrentLevels(qualFile, "/");
 	  // Also strips "." segments separated by the platform file separator.
 	  qualFile = removeCurrentLevels(qualFile, File.separator);
 	  // Counts leading "../" segments, taken as 3 characters each: "../../x" gives 2.
 	  int steps = computeSteps( qualFile, NET_PARENT_AXIS_LEXICAL_REP_LENGTH );
 	  if (steps > 0) {
 	    qualFile = removeParentAxes(qualFile, steps, NET_PARENT_AXIS_LEXICAL_REP_LENGTH);
 	    // Removes one base directory segment for each "..": "/a/b/c" with 2 steps becomes "/a".
 	    baseFile = removeSegments(baseFile, steps, 1) ;
 	  }
 	  sb.append(baseFile) ;
 	  sb.append('/') ;
	}
	
    sb.append(qualFile) ;
    return sb.toString() ;
  }  

  /**
   * Representation of a level in the hierarchy contemplated as the current level.
   */
  private static final String CURRENT_LEVEL = "." ;

  /**
   * The length of the parent axis lexical representation concatenated with the local file separator.
   */
  private static final int LOCAL_PARENT_AXIS_LEXICAL_REP_LENGTH = PARENT_AXIS.length() + File.separator.length() ;

  /** 
   * Prepend a base document URI to an URI relative to the base document URI
   * dealing with some limited corner cases like the occurence of a "." as separated 
   * segment in the path (for example in "../xxx/../xzy").
   * <P>
   * @param  <code>baseURI</code> a <code>String</code> representing the base URI to which the 
   *                              relative URI is relative
   * @param  <code>relativeURI</code> a <code>String</code> representing the relative URI to be made 
   *                                  absolute
   * @return <code>String</code> the absolutized relative uri (op: baseURI x relativeURI)
   */
  public static final String abs2(String baseURI, String relativeURI) {
    if (baseURI == null
        || relativeURI == null) {
      return relativeURI ;
    }

    if(baseURI!=null && baseURI.length()>0){
      try{
        //If the baseURI is a network path use the abs function
        new URL(baseURI);
        // A base that parses as a URL is handled entirely by abs.
        return abs(baseURI,relativeURI);
      }catch(MalformedURLException x){
      }
    }else{
      //cannot create URL without the base URI
      return relativeURI;
    }
 
    //check whether the path is relative
    if (relativeURI.indexOf(':')>=0) {
      // Any colon, such as a drive letter or a scheme, means the path is returned unchanged.
      return relativeURI;
    }

    //canonicalize the relative URI
    String rURI = normalize(relativeURI) ;
    //first remove any "."
    rURI = removeCurrentLevels(rURI, File.separator);
    //compute the number of levels to plunge up in base URI
    int steps = computeSteps(rURI, LOCAL_PARENT_AXIS_LEXICAL_REP_LENGTH);
    if (steps > 0) {
     rURI = removeParentAxes(rURI, steps, LOCAL_PARENT_AXIS_LEXICAL_REP_LENGTH);
    }

    // Finds the base separator that lies steps levels above the last one; without a separator, the
    // relative part is returned alone.
    int lastSeparator = locate(baseURI, steps, File.separator);
    if (lastSeparator != -1) {
      StringBuffer sb = new StringBuffer() ;
      sb.append(baseURI.substring(0, lastSeparator + File.separator.length()));
      if (rURI != null) {
        sb.append(rURI);
      }
      return sb.toString() ;
      }

    return rURI ;
  }
    
  /**
   * Compute the number of relative steps up is the directory tree.
   * @param relativeURI a <code>String</code> representing the relative URI.
   * @param parentAxisLexicalRepLength the length of one parent axis including its separator.
   * @return the number of relative steps as an <code>int</code> value.
   */
  private static final int computeSteps(String relativeURI, int parentAxisLexicalRepLength){
    String rURI = relativeURI ;
    int steps = 0 ;
    // Only leading parent axes are counted; ".." segments later in the path stay as they are.
    while ( rURI.startsWith(PARENT_AXIS) ) {
        rURI = rURI.substring(parentAxisLexicalRepLength) ;
        ++steps ;
    }
    return steps ;
  }

  /** locates the last nth occurence in the baseURI
    */
  private static final int locate(String base, int steps, String separator) {
    String baseURI = normalize(base);
    int index = baseURI.lastIndexOf(separator);
    while (index > -1 && steps > 0) {
      // Searches again, starting just before the separator found last time.
      index = baseURI.lastIndexOf(separator, index - separator.length());
      --steps;
    }
    return index;
  }

  private static final String removeSegments(String path, int steps, int separatorLength) {
    int index = path.length()-1 ;
    while (index > -1 && steps > 0) {
      // Only '/' is used as the separator here, whatever the platform.
      index = path.lastIndexOf('/', index - separatorLength);
      --steps;
    }
    
    // climbing above the root leaves no segments
    if (index < 0) {
      return "";
    }
    return path.substring( 0, index );
  }

  private static final String removeParentAxes(String path, int steps, int parentAxisLexicalRepLength){
     // Assumes the first steps segments are all parent axes of the given length, as counted by
     // computeSteps.
     return path.substring( steps * parentAxisLexicalRepLength ) ;
  }
    
  /**
   * Remove the current level representations "." from the supplied relative path.
   * @param path a <code>String</code> representing the relative path to process.
   * @param separator a <code>String</code> representing the separator between segments.
   * @return a <code>String</code> representing the same relative path deprived of the current level representations.
   */
  private static final String removeCurrentLevels(String path, String separator) {
    // The tokenizer merges repeated separators and drops leading and trailing ones, so "/./a//b/"
    // becomes "a/b".
    StringTokenizer tokenizer = new StringTokenizer(path, separator) ;
    StringBuffer buffer = new StringBuffer() ;
    String segment = null ;
    while(tokenizer.hasMoreTokens()) {
      segment = tokenizer.nextToken() ;
      if(segment.equals(CURRENT_LEVEL)) continue ;
      if (buffer.length()!=0) {
        buffer.append(separator) ;
       }
      buffer.append(segment) ;
    }
      
    return buffer.toString() ;
  }

  /**
   * Replace the slashes ('/') found in the path by backslashes ('\') if the <code>File.separator</code> is the backslash ('\'),
   * and the backslashes by slashes if the <code>File.separator</code> is the slash.
   */
  public static final String normalize(String path){
    String aPath = path ;
    if (aPath.indexOf('/')!=-1 && File.separator.equals("\\"))
        aPath = aPath.replace('/', '\\') ;
    if (aPath.indexOf('\\')!=-1 && File.separator.equals("/"))
        aPath = aPath.replace('\\', '/') ;
        
    return aPath ;
  }

  public static final String replaceHostAndPort(String uri, String replaceHost, int replacePort) throws URISyntaxException
  {
     // With neither a host nor a port to replace, the input is returned without being parsed.
     if (replaceHost == null && replacePort == -1) {
        return uri;
     }

     URI originalURI = new URI(uri);

     replaceHost = (replaceHost == null) ? originalURI.getHost() : replaceHost;
     replacePort = (replacePort == -1) ? originalURI.getPort() : replacePort;

     // The multi-argument URI constructor quotes illegal characters, so the result may differ in
     // encoding from the input.
     return new URI(originalURI.getScheme(),
                    originalURI.getUserInfo(),
                    replaceHost,
                    replacePort,
                    originalURI.getPath(),
                    originalURI.getQuery(),
                    originalURI.getFragment()).toString();
  }

  public static void main(String[] args) {
  }  
}
