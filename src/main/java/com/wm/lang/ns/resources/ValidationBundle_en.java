/*
 * Empty subclass that the ResourceBundle lookup picks for English locales, inheriting every
 * message.
 */
package com.wm.lang.ns.resources;

public class ValidationBundle_en extends ValidationBundle
{
  public ValidationBundle_en()
  {
  }
}
