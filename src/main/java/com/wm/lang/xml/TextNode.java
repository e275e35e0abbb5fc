/*
 * DOM Text node built on TextNodeBase. It reports type TEXT_NODE and name "#text", and it answers
 * true to isTextNode, which the base class answers false. Clones, and the nodes created for
 * splitText, are new text nodes in the same document.
 */
package com.wm.lang.xml;

import com.wm.lang.xml.token.Token;

/**
 * Represents text in an XML document or fragment.
 */
  public class TextNode
  extends TextNodeBase
  implements org.w3c.dom.Text
  {
  public TextNode(Document document, String inputText)
    {
    super(document, inputText);
    }

  public TextNode(Document document, Token token)
    {
    super(document, token);

    text = token.getText();
    startTextIndex = token.getStartTextIndex();
    endTextIndex = token.getEndTextIndex();
    if (startTextIndex == -1)
      {
      startTextIndex = token.getStartSourceIndex();
      endTextIndex = token.getEndSourceIndex();
      }
    }

  protected TextNode(TextNode original)
    {
    super(original);
    text = original.getText();
    setStartTextIndex(original.getStartTextIndex());
    setEndTextIndex(original.getEndTextIndex());
    }

  public short getNodeType()
    {
    return Node.TEXT_NODE;
    }

  public boolean isTextNode()
    {
    // Non-recursive squeezed-text walks keep only nodes that answer true here, so plain text
    // contributes while other TextNodeBase subclasses do not.
    return true;
    }

  public Node getClone()
    {
    return new TextNode(this);
    }

  public static final TextNode create(Document document, String inputText)
    {
    return new TextNode(document, inputText);
    }

  @Override
  public String getNodeName()
    {
    return "#text";
    }

  @Override
  public org.w3c.dom.Node cloneNode(boolean deep)
    {
    return new TextNode(this);
    }

  @Override
  protected org.w3c.dom.Text createSameTypeNode(String data)
    {
    // Used by splitText so that splitting a TextNode yields another text node.
    return getDocument().createTextNode(data);
    }

  }
