/*
 * Holds one attribute of a token: prefixed name, value, optional notation value, a link to the
 * next attribute and the Attribute it was bound to. normalize rewrites the value as XML
 * attribute-value normalisation does. Entity references are expanded and white-space characters
 * become spaces. For non-CDATA types the value is also trimmed and runs of spaces are collapsed.
 */
package com.wm.lang.xml.token;

import com.wm.lang.xml.Attribute;
import com.wm.lang.xml.AttributeDef;
import com.wm.util.Name;

import java.io.IOException;

public final class TokenAttribute
{
  public Name           localName, nsPrefix;
  public String         value;
  public String         notationValue;
  public Attribute      actual;
  public TokenAttribute next;
  private	   boolean   specified;

  TokenAttribute() {}

  public TokenAttribute(Name nsPrefix, Name localName, String value)
  {
    this.nsPrefix   = nsPrefix;
    this.localName  = localName;
    this.value      = value;
  }

  public TokenAttribute(Name nsPrefix, Name localName, String value, String notationValue)
  {
    this.nsPrefix   = nsPrefix;
    this.localName  = localName;
    this.value      = value;
    this.notationValue = notationValue;
  }

  /**
   * Copies only the two names and the value; notationValue, actual, next and specified keep their
   * defaults.
   */
  public TokenAttribute(TokenAttribute attr)
  {
    this.localName = attr.localName;
    this.nsPrefix = attr.nsPrefix;
    this.value = attr.value;
  }

  public TokenAttribute(TokenAttribute attr, boolean specified)
  {
    this.localName = attr.localName;
    this.nsPrefix = attr.nsPrefix;
    this.value = attr.value;
    this.specified = specified;
  }

  /**
   * Unlike the copy constructors, this keeps actual; notationValue and specified are not copied,
   * and next is cleared so the caller links the copy.
   */
  public TokenAttribute getClone()
  {
    TokenAttribute  clone = new TokenAttribute();

    clone.localName = this.localName;
    clone.nsPrefix  = this.nsPrefix;
    clone.value     = this.value;
    clone.actual = this.actual;
    clone.next      = null;

    return clone;
  }

  public void normalize(Name type, EntityTable entityTable)
          throws IOException, TokenException
  {
    if (value != null)
    {
      // Types are compared with ==, so only the AttributeDef.TYPE_CDATA object itself counts as
      // CDATA.
      boolean isCDATA = type == AttributeDef.TYPE_CDATA;
      // References are expanded before white-space handling, so white space that comes from
      // replacement text is normalised too.
      String valueStr = EntityTable.expandString(value, entityTable,
                                                 entityTable != null);

      // per section 3.3.3
      if (!isCDATA)
          valueStr = valueStr.trim();

      int length =  valueStr.length();
      StringBuffer sb = new StringBuffer(length);
      char ch = 0;
      boolean prevWasSpace = false;
      // Stays false when no character had to change, so the expanded string is kept without the
      // StringBuffer copy.
      boolean valueChanged = false;

      for (int i = 0; i < length; i++) {
          char prevCh = ch;
          ch = valueStr.charAt(i);
          switch (ch) {
              case ' ':
                  if (isCDATA || !prevWasSpace) {
                      prevWasSpace = true;
                      sb.append(' ');
                  }
                  else {
                      valueChanged = true;
                  }
                  break;

              case '\n':
                  // An LF right after CR adds nothing, so CRLF yields one space: CDATA "a\r\nb"
                  // becomes "a b".
                  if (prevCh != '\r' && (isCDATA || !prevWasSpace)) {
                      prevWasSpace = true;
                      sb.append(' ');
                  }
                  valueChanged = true;
                  break;

              // Example for a non-CDATA value " a\t\tb ": trimming gives "a\t\tb", the first tab
              // becomes a space and the second is dropped, giving "a b".
              case '\t':
              case '\r':
                  if (isCDATA || !prevWasSpace) {
                      prevWasSpace = true;
                      sb.append(' ');
                  }
                  valueChanged = true;
                  break;

              default:
                  prevWasSpace = false;
                  sb.append(ch);
          }
      }
      if (valueChanged)
          value = sb.toString();
      else
          value = valueStr;
    }
  }
  
  /**
   * Get value of specified flag.
   */
  public boolean isSpecified()
  {
		 return specified;
  }
  
  public void setSpecified( boolean isSpecified )
  {
		specified = isSpecified;
  }
}
