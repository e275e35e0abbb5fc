/*
 * Applies ICU compatibility composition (NFKC) to a string. By default it first passes the string
 * through EncUtil.fixRaceCases, and the one-argument overload turns that pre-pass on.
 */
package com.wm.util.text;

import com.wm.util.EncUtil;

public class IBMNormalizer implements Normalizer
{

  public String normalize(String rawString)
  {
    return normalize(rawString, true);
  }

  public String normalize(String rawString, boolean fixSun)
  {
    String fixedString = rawString;
    
    // When the flag is false, the raw input reaches ICU unchanged.
    if (fixSun)
      fixedString = EncUtil.fixRaceCases(rawString);
    
    return com.ibm.icu.text.Normalizer.normalize(
                                                 fixedString,  
                                                 com.ibm.icu.text.Normalizer.COMPOSE_COMPAT, 0);        
  }
 
}
