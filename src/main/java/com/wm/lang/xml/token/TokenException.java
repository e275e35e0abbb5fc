/*
 * Checked exception for tokenizer errors; it carries either a plain message or a resource bundle
 * class, key and arguments passed to LocalizedException.
 */
package com.wm.lang.xml.token;

import com.wm.util.LocalizedException;

public class TokenException extends LocalizedException
{
  Exception ex;
  public TokenException(String msg) {
    super(msg);
  }
  public TokenException(Class cls, String key, String name, String suffix) {
    super(cls, key, name, suffix);
  }
  public TokenException(Class cls, String key, String name) {
    super(cls, key, name);
  }
  public TokenException(Class cls, String key, String name, Object[] objs) {
    super(cls, key, name, objs);
  }
  /**
   * Keeps the wrapped exception in ex; its toString becomes the message.
   */
  public TokenException(Exception ex) {
    super(ex.toString());
    this.ex = ex;
  }
}
