/*
 * Holds character data either as an explicit string or as a range in the document's source buffer.
 * The string takes precedence whenever it is non-null. setData, appendData, insertData, deleteData
 * and replaceData all store a string, so after any such edit the source range is no longer read.
 * The class produces escaped markup, canonicalized when the document asks for it. It also builds
 * whitespace-squeezed text, threading a lastCharWasSpace flag across nodes, and text trimmed at
 * the edges, and it implements the CharacterData operations on top of getData.
 */
package com.wm.lang.xml;

import com.wm.lang.xml.token.EntityTable;
import com.wm.lang.xml.token.SourceBuffer;
import com.wm.lang.xml.token.Token;

import java.io.PrintStream;

import org.w3c.dom.DOMException;
import org.w3c.dom.Text;

public abstract class TextNodeBase extends SourceNode
  {
  /**
   * When null, content is read from sourceBuffer from startTextIndex inclusive to endTextIndex
   * exclusive.
   */
  String text;
  int startTextIndex;
  int endTextIndex;

  TextNodeBase(Document document, String inputText)
    {
    super(document);
    this.text = inputText;
    startTextIndex = -1;
    endTextIndex = -1;
    }

  TextNodeBase(Document document, Token token)
    {
    super(document, token);

    text           = token.getText();
    startTextIndex = token.getStartTextIndex();
    endTextIndex   = token.getEndTextIndex();
    // A start index of -1 means the token has no separate text range, so the token's whole source
    // span is used instead.
    if (startTextIndex == -1)
      {
      startTextIndex = token.getStartSourceIndex();
      endTextIndex = token.getEndSourceIndex();
      }
    }

  protected TextNodeBase(TextNodeBase original)
    {
    super(original);
    text = original.getText();
    setStartTextIndex(original.getStartTextIndex());
    setEndTextIndex(original.getEndTextIndex());
    }

  public char[] getTextArray()
    {
    return getText().toCharArray();
    }

  public void appendGeneratedMarkup(StringBuffer outputBuffer)
    {
    // In canonical mode, the text is escaped and then passed through Document.canonicalizeText.
    // Otherwise string text is escaped, and source-backed text is appended as stored in the source
    // buffer.
    if ( (null!=getOwnerDocument()) && ((Document)getOwnerDocument()).isCanonicalize() )
      {
      outputBuffer.append(Document.canonicalizeText(EntityTable.getXmlString(getText(), false)));
      }
    else if (text != null)
      {
      outputBuffer.append(EntityTable.getXmlString(text, false));
      }
    else
      {
      appendText(outputBuffer, false);
      }
    }

  public String getText()
    {
    if (text != null)
      {
      return text;
      }
    return document.sourceBuffer.getString(startTextIndex, endTextIndex);
    }

  void appendText(StringBuffer outputBuffer, boolean recursive)
    {
    if (text != null)
      {
      outputBuffer.append(text);
      }
    else
      {
      document.sourceBuffer.appendString(outputBuffer, startTextIndex, endTextIndex);
      }
    }

  boolean appendSqueezedText(StringBuffer outputBuffer, boolean recursive, boolean lastCharWasSpace)
    {
    if (text != null)
      {
      // Each whitespace run becomes one space. For "a  b " with the flag false, the output is "a b
      // " and the result is true. When the flag comes in true, leading whitespace is dropped.
      int n           = text.length();
      int inputOffset = 0;
      int offset      = -1;

      while (++offset < n)
        {
        if (lastCharWasSpace == false)
          {
          if (isSpace(text.charAt(offset)))
            {
            lastCharWasSpace = true;
            if (offset != 0)
              {
              // Flushes the non-space run that ends here before writing the single space.
              appendSubstring(outputBuffer, text, inputOffset, offset);
              }
            outputBuffer.append(' ');
            }
          }
        else
          {
          if (isSpace(text.charAt(offset)))
            {
            }
          else
            {
            inputOffset = offset;
            lastCharWasSpace = false;
            }
          }
        }
      // Flushes the final run when the text does not end in whitespace.
      if (lastCharWasSpace == false)
        {
        appendSubstring(outputBuffer, text, inputOffset, offset);
        }
      }
    else
      {
      // Same algorithm as the string branch, working on absolute offsets into sourceBuffer.
      int n = endTextIndex;
      int inputOffset = startTextIndex;
      int offset   = inputOffset - 1;
      SourceBuffer inputBuffer = document.sourceBuffer;

      while (++offset < n)
        {
        if (lastCharWasSpace == false)
          {
          if (isSpace(inputBuffer.getChar(offset)))
            {
            lastCharWasSpace = true;
            if (offset != startTextIndex)
              {
              inputBuffer.appendString(outputBuffer, inputOffset, offset);
              }
            outputBuffer.append(' ');
            }
          }
        else
          {
          if (isSpace(inputBuffer.getChar(offset)))
            {
            }
          else
            {
            inputOffset = offset;
            lastCharWasSpace = false;
            }
          }
        }
      if (lastCharWasSpace == false)
        {
        inputBuffer.appendString(outputBuffer, inputOffset, offset);
        }
      }
    return lastCharWasSpace;
    }

  public String getTextAsData()
    {
    if (text != null)
      {
      return text.trim();
      }
    else
      {
      StringBuffer outputBuffer = new StringBuffer();
      // Both flags false, so whitespace is trimmed at both ends.
      appendTextAsData(outputBuffer, false, false);
      return outputBuffer.toString();
      }
    }

  boolean appendTextAsData(StringBuffer outputBuffer,
                           boolean      lastCharsWereText,
                           boolean      nextCharsAreText)
    {
    // The flags say whether text comes before and after this node. Leading whitespace is trimmed
    // only when nothing precedes it, and trailing whitespace only when nothing follows. The result
    // is true when characters were appended, and for "  ab  " with both flags false, "ab" is
    // appended. When both flags are true, the text is appended whole and the result is true.
    if (lastCharsWereText)
      {
      if (nextCharsAreText)
        {
        if (text != null)
          {
          outputBuffer.append(text);
          return true;
          }
        else
          {
          document.sourceBuffer.appendString(outputBuffer, startTextIndex, endTextIndex);
          return true;
          }
        }
      else
        {
        if (text != null)
          {
          int offset = text.length() - 1;
          while ((offset >= 0) && Character.isWhitespace(text.charAt(offset)))
            {
            offset--;
            }
          if (offset >= 0)
            {
            for(int ix=0; ix<=offset; ix++)
              {
              outputBuffer.append(text.charAt(ix));
              }
            return true;
            }
          else
            {
            return false;
            }
          }
        else
          {
          int inputOffset = startTextIndex;
          int offset      = endTextIndex - 1;
          SourceBuffer chars = document.sourceBuffer;
          while ((offset >= inputOffset) && Character.isWhitespace(chars.getChar(offset)))
            {
            offset--;
            }
          if (offset >= inputOffset)
            {
            for (int ix = inputOffset; ix <= offset; ix++)
              {
              outputBuffer.append(chars.getChar(ix));
              }
            return true;
            }
          else
            {
            return false;
            }
          }
        }
      }
    else
      {
      if (text != null)
        {
        int offset    = 0;
        int maxOffset = text.length() - 1;

        while ((offset <= maxOffset) && Character.isWhitespace(text.charAt(offset)))
          {
          offset++;
          }
        if (offset <= maxOffset)
          {
          if (!nextCharsAreText)
            {
            // No lower bound is needed here: a non-whitespace character was already found at
            // offset, and it stops this loop.
            while (Character.isWhitespace(text.charAt(maxOffset)))
              {
              maxOffset--;
              }
            }
          if (offset <= maxOffset)
            {
            for (int ix = offset; ix <= maxOffset; ix++)
              {
              outputBuffer.append(text.charAt(ix));
              }
            return true;
            }
          else
            {
            return false;
            }
          }
        else
          {
          return false;
          }
        }
      else
        {
        int inputOffset = startTextIndex;
        int offset      = inputOffset;
        int maxOffset   = endTextIndex - 1;
        SourceBuffer chars = document.sourceBuffer;

        while ((offset <= maxOffset) && Character.isWhitespace(chars.getChar(offset)))
          {
          offset++;
          }
        if (offset <= maxOffset)
          {
          if (!nextCharsAreText)
            {
            // Bounded for the same reason as the string branch: the character at offset is known
            // to be non-whitespace.
            while (Character.isWhitespace(chars.getChar(maxOffset)))
              {
              maxOffset--;
              }
            }
          if (offset <= maxOffset)
            {
            for (int ix = offset; ix <= maxOffset; ix++)
              {
              outputBuffer.append(chars.getChar(ix));
              }
            return true;
            }
          else
            {
            return false;
            }
          }
        else
          {
          return false;
          }
        }
      }
    }

  /**
   * Unicode space separators, plus control characters 0x07 through 0x0D, which include tab, line
   * feed, vertical tab, form feed and carriage return.
   */
  private boolean isSpace(int ch)
    {
    return (Character.isSpaceChar((char)ch) || (ch >= 0x07 && ch <= 0x0D));
    }

  public int getStartTextIndex()
    {
    return startTextIndex;
    }

  public int getEndTextIndex()
    {
    return endTextIndex;
    }

  public void setStartTextIndex(int val)
    {
    startTextIndex = val;
    }

  public void setEndTextIndex(int val)
    {
    endTextIndex = val;
    }

  public void printNode(PrintStream stream)
    {
    stream.println("Number " + getPosition() + ": " + getNodeTypeString());
    stream.println(getText());
    }

  public String toString()
    {
    return "Text: " + getText();
    }

  /**
   * Appends the characters from offset up to but not including n.
   */
  static void appendSubstring(StringBuffer outputBuffer, String inputString, int offset, int n)
    {
    for (int i = offset; i < n; i++)
      {
      outputBuffer.append(inputString.charAt(i));
      }
    }

  public boolean isTextNode()
    {
    // TextNode overrides this with true; other subclasses answer false.
    return false;
    }

  public String getNodeName(){
    return "#text";
  }

  public String getNodeValue(){
    return getData();
    }

  //-- extensions to org.w3c.dom.CharacterData
  public void appendData(String arg)
    {
    final String s = getData() + arg;
    text = s;
    }

  public void normalize()
    {
    // only plain text nodes attached to a parent are normalized
    if (null != this.parent && this.getClass() == TextNode.class)
      {
      String td = this.getData();
      // An empty node is removed from its parent instead of being kept.
      if (null == td || td.length() < 1)
        {
        this.parent.removeChild(this);
        return;
        }

      // merge adjacent TextNode instances
      if (null != this.next && this.next.getClass() == TextNode.class)
        {
        String nextData = ((TextNode)this.next).getData();
        if (nextData != null && td.length() > 0) this.setData(td + nextData);
        this.parent.removeChild(this.next);
        this.normalize(); // start from the beginning
        return;
        }

      // merge EOL (special case)
      int crlf = td.indexOf("\r\n");
      if (crlf != -1)
        {
        for (; (crlf != -1); crlf = td.indexOf("\r\n"))
          {
          // Removes only the carriage return of each pair: "a\r\nb" becomes "a\nb".
          td = td.substring(0, crlf) + td.substring(crlf + 1);
          }
        this.setData(td);
        }
      }
    }

  public void deleteData(int offset, int count)
    throws org.w3c.dom.DOMException
    {
    char ca[] = this.getData().toCharArray();
    int len = ca.length;
    // An offset equal to the length is accepted and deletes nothing.
    if (offset < 0 || offset > len) throw new com.wm.dom.DOMExceptionImpl(DOMException.INDEX_SIZE_ERR);
    // A count that runs past the end is clipped to the end.
    int offset1 = offset+count; if (offset1 > len) offset1 = len;
    // Shifts the tail left over the deleted span; "hello" with offset 1 and count 2 becomes "hlo".
    for (int i=0, lenmove=len-offset1; i<lenmove; i++) ca[offset++] = ca[offset1++];
    this.text = new String(ca, 0, offset);
    }

  public String getData()
    {
    if (text != null)
      {
      return text;
      }
    return document.sourceBuffer.getString(startTextIndex, endTextIndex);
    }

  public int getLength()
    {
    final String s = this.getData();
    return s.length();
    }

  public void insertData(int offset, String arg)
    throws org.w3c.dom.DOMException
    {
    final String s = this.getData();
    final int len = s.length();
    // An offset equal to the length appends arg at the end.
    if (offset < 0 || offset > len) throw new com.wm.dom.DOMExceptionImpl(DOMException.INDEX_SIZE_ERR);
    this.text = new String(s.substring(0, offset) + arg + s.substring(offset));
    }

  public void replaceData(int offset, int count, String arg)
    throws org.w3c.dom.DOMException
    {
    // Deletion runs first, so a bad offset throws before anything is inserted.
    this.deleteData(offset, count);
    this.insertData(offset, arg);
    }

  public void setData(String arg)
    throws org.w3c.dom.DOMException
    {
    text = arg;
    }

  public String substringData(int offset, int count)
    throws org.w3c.dom.DOMException
    {
    final String s = this.getData();
    final int len = s.length();
    if (offset < 0 || offset > len) throw new com.wm.dom.DOMExceptionImpl(DOMException.INDEX_SIZE_ERR);
    // A count that runs past the end is clipped; "hello" with offset 3 and count 10 returns "lo".
    if ((offset + count) > len) count = len - offset;
    return s.substring(offset, offset + count);
    }

  //-- extensions to org.w3c.dom.Text
  /**
   * Splits this node into two nodes at the specified offset dividing the character data
   * within this node into two parts and return a reference to the node containing the
   * remaining text. As a result, the node being split continues to exist as the first
   * logical node of the two resulting nodes.
   *
   * @param offset The offset at which to split, starting from 0.
   * @return The new node, of the same type of this node.
   */
  public org.w3c.dom.Text splitText(int offset)
    throws org.w3c.dom.DOMException
    {
    // The next sibling is taken before any change, so the new node is inserted right after this
    // one. Without a parent, the new node is returned detached. An offset outside 0 to the length
    // makes substring throw before anything is modified.
    org.w3c.dom.Node nextNode = this.getNextSibling();
    String s = this.getData(); org.w3c.dom.Text result;
    String s1 = s.substring(0, offset);
    String s2 = s.substring(offset);
    this.setData(s1);
    result = this.createSameTypeNode(s2);
    if (null != this.parent)
      this.parent.insertBefore(result, nextNode);
    return result;
    }

  /**
   * A factory method to create a Text node of the same type. This method is essential
   * for nodes of this type to inherit implementing classes' specific functionality.
   *
   * @param data The text of the new node.
   * @return The new node, of the same type of this node.
   */
  protected org.w3c.dom.Text createSameTypeNode(String data)
    {
    return this.getDocument().createTextNode(data);
    }

  // --- DOM Level 3 stubs

  /**
  * Not supported; always throws <code>UnsupportedOperationException</code>.
  **/
  public boolean isElementContentWhitespace()
    {
    throw new java.lang.UnsupportedOperationException("Implement for DOM Level 3 compliance");
    }

  /**
  * Not supported; always throws <code>UnsupportedOperationException</code>.
  **/
  public String getWholeText()
    {
    throw new java.lang.UnsupportedOperationException("Implement for DOM Level 3 compliance");
    }

  /**
  * Not supported; always throws <code>UnsupportedOperationException</code>.
  **/
  public Text replaceWholeText(String content)
    throws DOMException
    {
    throw new java.lang.UnsupportedOperationException("Implement for DOM Level 3 compliance");
    }
  }
