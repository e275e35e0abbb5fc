/*
 * Normalizer that returns its input unchanged from both overloads and ignores the flag.
 */
package com.wm.util.text;

public class NoopNormalizer implements Normalizer
{
  public String normalize(String rawString)
  {
    return rawString;
  }
  public String normalize(String rawString, boolean fixSuns)
  {
    return rawString;
  }
}
