/*
 * Empty subclass that the ResourceBundle lookup picks for English locales, inheriting every
 * message.
 */
package com.wm.lang.ns.resources;

public class UIDExceptionBundle_en extends UIDExceptionBundle
{
  public UIDExceptionBundle_en()
  {
  }
}
