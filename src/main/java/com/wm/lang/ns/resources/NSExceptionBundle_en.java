/*
 * Empty subclass that the ResourceBundle lookup picks for English locales, inheriting every
 * message.
 */
package com.wm.lang.ns.resources;

public class NSExceptionBundle_en extends NSExceptionBundle
{
  public NSExceptionBundle_en()
  {
  }
}
