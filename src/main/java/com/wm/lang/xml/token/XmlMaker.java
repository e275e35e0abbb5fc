/*
 * Static helpers for writing XML text: tab supplies indentation, quote renders one attribute as
 * delimiter, label and a double-quoted value run through EntityTable.getXmlString, and summarize
 * shortens long strings by keeping both of their ends.
 */
package com.wm.lang.xml.token;

public final class XmlMaker
{
    
    //-------------------------------------------------------------------------
    //
    //
    //  Class Methods
    //
    //
    //-------------------------------------------------------------------------
    
    public static String tab(int tabDepth)
    {
        // Returns tabDepth * spacesPerTab leading spaces, so depth 3 gives 6 spaces. A negative
        // depth, or one needing more spaces than indentation holds, throws
        // StringIndexOutOfBoundsException.
        return indentation.substring(0, tabDepth * spacesPerTab);
    }
    
    public static String quote(String delimiter, String label, String value)
    {
        // A null value returns "", so the attribute is left out entirely rather than written with
        // an empty value.
        if (value != null)
        {
            return delimiter + label + "=\"" + EntityTable.getXmlString(value, true) + "\"";
        }
        return "";
    }
    
    public static String quote(String label, String value)
    {
        return quote(" ", label, value);
    }

    public static String summarize(String source)
    {
        if (source.length() <= maxSummaryLength)
        {
            return source;
        }
        
        int halfSummaryLength = (maxSummaryLength / 2);
        
        StringBuffer sb = new StringBuffer();
        // The half is 60, so the head keeps 61 characters and the tail 60. A 200-character source
        // becomes 61 + 3 + 60 = 124 characters.
        sb.append(source.substring(0, halfSummaryLength + 1));
        sb.append("...");
        sb.append(source.substring(source.length() - halfSummaryLength));
        return sb.toString();
    }
    

    //-------------------------------------------------------------------------
    //
    //
    //  Class Details 
    //
    //
    //-------------------------------------------------------------------------
    
    static final String  indentation = "                                                                ";
    static final int     spacesPerTab = 2;
    
   /*
   *  Strings longer than this are shortened by summarize()
   */ 
    static final int maxSummaryLength   = 120;   
}
