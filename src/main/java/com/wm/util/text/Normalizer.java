/*
 * Contract for string normalizers. The second overload adds a flag whose effect is left to each
 * implementation.
 */
package com.wm.util.text;

public interface Normalizer {
  public String normalize(String rawString);
  public String normalize(String rawString, boolean fixSuns);
}
