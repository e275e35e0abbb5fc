/*
 * Shifts the indentation of multi-line text: indent adds a prefix to every line when some line
 * starts at column zero, and unindent strips the whitespace prefix that all non-blank lines share.
 * Each method first reads the lines into a vector to measure the leading whitespace, then rebuilds
 * the text with a line separator after every line. On an exception, the body is returned
 * unchanged.
 */
package com.wm.app.b2b.util;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Vector;

public class Text {
    
  public static void main(String args[]) {
      String utext = "this is not indented" + nl + "also not indented" + nl + nl + "\tone last line" + nl;
    String itext =
        "\t\tthis is indented" + nl + "\t\talso indented" + nl + nl + "\t\t\tone last line" + nl;
    System.err.println(unindent(itext));
    System.err.println(indent(utext));
  }

  static final String nl = System.getProperty("line.separator");
  /**
   * Returns the smaller of pad and the index of the first non-whitespace character; blank or
   * all-whitespace lines leave pad as it is. For example, pad 5 and line "\t\tx" give 2.
   */
  static int calcWhiteSpace(int pad, String line) {
        int lpad = pad;
        for (int i = 0; i < line.length(); i++) {
          if (!Character.isWhitespace(line.charAt(i))) {
             lpad = i;
             break;
          }
	}
        return Math.min(pad, lpad);
  }
    
  public static String indent(String body) {
    return indent(body, "\t\t");
  }
    
  public static String indent(String body, String prefix) {
    try {
        // determine leading white space
        int plen = body.length();
        BufferedReader in = new BufferedReader(new StringReader(body));
        String line;
        Vector<String> tmp = new Vector<String>(1);
        
        while ((line = in.readLine()) != null) {
            plen = calcWhiteSpace(plen, line);
            tmp.addElement(line);
        }
        
        StringBuffer sb = new StringBuffer();
        
        int tSize = tmp.size();
        // Only a count of 0, meaning some line starts at column zero, adds the prefix to every
        // line; otherwise only the line endings change.
        if (plen <= 0) {
            for (int i = 0;i < tSize;i++) {
                sb.append(prefix + tmp.elementAt(i) + nl);
            }
        } else {
            for (int i = 0;i < tSize;i++) {
                sb.append(tmp.elementAt(i) + nl);
            }
        }
      
        return sb.toString();
    } catch (Exception e) {
      return body;
    }
  }




  /**
   * Narrows current to the prefix shared with line: "\t\t" against "\tx" gives "\t", while "\t"
   * against " x" gives "".
   */
  static String calcBeginWhite(String current, String line) {


     if (line == null || line.length() == 0) return current;

     if (current != null && line.indexOf(current) == 0) {
         return current;
     }     
        

     String ws = null;
     for (int i = 0; i < line.length(); i++) {
         if (!Character.isWhitespace(line.charAt(i))) {
            ws = line.substring(0, i);
            break;
         }
     } 
     if (ws == null) return current;
     if (current != null && !current.startsWith(ws)) {
         return "";
     }
     return ws;
  }
    
  public static String unindent(String body) {
    try {
      String ws = null;
      
      BufferedReader in = new BufferedReader(new StringReader(body));
      String line;
      Vector<String> tmp = new Vector<String>(1);

      while ((line = in.readLine()) != null) {
           ws = calcBeginWhite(ws, line);
           tmp.addElement(line);
      }      

      // strip off common white space
      int wslen = (ws != null) ? ws.length() : 0;
         
      StringBuffer method = new StringBuffer();
      int tSize = tmp.size();
      for (int i = 0; i < tSize; i++) {
         line = tmp.elementAt(i);
         // Lines shorter than the prefix, such as empty ones, are kept whole so substring cannot
         // fail.
         if (line.length() >= wslen) {
            method.append(tmp.elementAt(i).substring(wslen) + nl);
         } else {
            method.append(line + nl);
         }
      }
         
      return method.toString();
    } catch (Exception e) {
      return body;
    }
  }

}
