/*
 * Supplies the name-validation messages under the keys "1" to "11"; it extends plain
 * ListResourceBundle, so unlike the other bundles in this package it reports no facility.
 */
package com.wm.lang.ns.resources;

import java.util.ListResourceBundle;

/**
 * Messages for name validation errors.
 */
public class ValidationBundle extends ListResourceBundle
{
  public static final String EMPTY_WORD_MSG = String.valueOf(1);
  public static final String EXTRA_WORDS_MSG = String.valueOf(2);
  public static final String NO_INTERFACE_MSG = String.valueOf(3);
  public static final String LEADING_DIGIT_MSG = String.valueOf(4);
  public static final String ILLEGAL_CHAR_MSG = String.valueOf(5);
  public static final String RESERVED_WORD_MSG = String.valueOf(6);
  public static final String UNEXPECTED_TOKEN_MSG = String.valueOf(7);
  /**
   * AT_INDEX_MSG maps to a fragment with a leading space and no slot, unlike the full sentences
   * elsewhere in the table.
   */
  public static final String AT_INDEX_MSG = String.valueOf(8);
  public static final String EMPTY_WORD_INTERFACE_MSG = String.valueOf(9);
  public static final String EMPTY_WORD_NODE_MSG = String.valueOf(10);
  public static final String ILLEGAL_CHAR_MSG_NDX = String.valueOf(11);

  public Object[][] getContents()
  {
      return contents;
  }

  /**
   * Rows with {0} take one argument; only the ILLEGAL_CHAR_MSG_NDX row also takes {1}, which holds
   * the index.
   */
  static final Object[][] contents =
  {
    {EMPTY_WORD_MSG, "Empty word"},
    {EXTRA_WORDS_MSG, "Extra words after {0}"},
    {NO_INTERFACE_MSG, "No interface"},
    {LEADING_DIGIT_MSG, "Leading digit {0}"},
    {ILLEGAL_CHAR_MSG, "Illegal character {0}"},
    {RESERVED_WORD_MSG, "Reserved word `{0}`"},
    {UNEXPECTED_TOKEN_MSG, "Unexpected token `{0}`"},
    {AT_INDEX_MSG, " at index: "},
    {EMPTY_WORD_INTERFACE_MSG, "Empty word in interface"},
    {EMPTY_WORD_NODE_MSG, "Empty word in node"},
    {ILLEGAL_CHAR_MSG_NDX, "Illegal character {0} at index {1}"}
  };
}
