package com.wm.lang.xql;

import com.wm.util.Values;

public class VariableUtils
{
  /**
   * The pad is 64 spaces, so tab accepts 0 to 32 levels. More levels, or a negative count, throw
   * StringIndexOutOfBoundsException.
   */
  final static String indentation =
                 "                                                                ";
  final static int spacesPerTab = 2;
  
  public static String tab(int spaces)
  {
    return indentation.substring(0, spaces*spacesPerTab);
  }
  
  public static boolean hasVariables(String s)
  {
    return s.indexOf('%') >= 0;
  }
  
  /**
   * Replaces each variable in the source string that is defined in the
   * pipeline with the variable's value.  Variables are named with a
   * leading and trailing percent (&#37;) sign, for example, %myVar%.
   * Variables with values not defined in the pipeline, (i.e. those
   * that are null) are not replaced.  If an error occurs during
   * substitution (e.g. a non-String substitution is required), this
   * method returns null.  Outside of that, the method returns null only
   * for a null source and never throws an exception.
   */
  public static String substitute(String source, Values pipeline)
  {
    if (pipeline == null || source == null || source.indexOf('%') < 0)
      return source;
    StringBuffer buf = new StringBuffer();
    int gPos = 0;
    int vPos;
    String varName;
    Object varValue;

    while (true) {
      vPos = source.indexOf('%', gPos);
      if (vPos < 0) {
        buf.append(source.substring(gPos));
        break;
      }

      // Found initial variable delimiter
      buf.append(source.substring(gPos, vPos));
      // A lone '%' with no closing partner is copied literally, and the scan resumes just after
      // it.
      gPos = source.indexOf('%', vPos + 1);
      if (gPos < 0) {
        buf.append(source.charAt(vPos)); // No closing delimiter
        gPos = vPos + 1;
        continue;
      }

      // gPos is index of variable's closing percent sign
      varName = source.substring(vPos + 1, gPos);
      varValue = pipeline.get(varName);
      // Unknown names are kept with both percent signs, for example "%x%". "%%" looks up the empty
      // name.
      if (varValue == null)
        buf.append(source.substring(vPos, gPos + 1));
      else if (varValue instanceof String)
        buf.append((String) varValue);
      else
        return null; // varValue is a Values object or some other non-String
      // Moves past the closing '%' so it cannot open the next variable; for example "%a%%b%"
      // resolves both a and b.
      gPos++; // Point to next character
      if (gPos >= source.length()) // at end of string?
        break;
    }

    return buf.toString();
  }
}
