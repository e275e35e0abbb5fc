package com.wm.util;

import com.wm.lang.xml.Node;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class URLUtil {

  /**
   * Prepend a base document URI to an URI relative to the base document URI.
   * <P>
   * @param  <code>basePath</code> a <code>String</code> representing the base path (URI or file) to which the
   *                              url (relative) is relative to
   * @param  <code>url</code> a <code>String</code> representing the url, which can be relative to the basePath. Can also be absolute url.
   * @return <code>String</code> the qualified URL
   */

  public static final String qualify(String basePath, String url){
    if (basePath == null
        || url == null) {
      return url ;
    }

    String qualifiedURL = url;
    // A null basePath has already returned, so an empty basePath is the only case that leaves url
    // unchanged here.
    if(basePath!=null && basePath.length()>0){
      try{
        //the basePath is a network path, let Node qualify the url
        new URL(basePath);
        qualifiedURL = Node.qualifyUrl(basePath,url);
      }catch(MalformedURLException x){
        //the base path is a local system path
        if (qualifiedURL.indexOf(':')<0) {
          //the url is relative
          int lastSeparator = basePath.lastIndexOf(File.separator);
          if (lastSeparator != -1) {
            StringBuffer sb = new StringBuffer() ;
            // Keeps the base through its last separator, so "C:\\d\\f.xml" with "x.xsd" gives
            // "C:\\d\\x.xsd".
            sb.append(basePath.substring(0, lastSeparator + File.separator.length()));
            if (qualifiedURL != null) {
              sb.append(qualifiedURL);
            }
            qualifiedURL = sb.toString();
          }
        }
      }
    }
    return qualifiedURL ;
  }

  public static void main(String[] args) {
  }
}
