/*
 * Presents a run of existing sibling nodes, from a first node to a last node, as one synthetic
 * element named by localname, so it can be navigated, queried and printed like an element. The
 * constructor trims nodes that report isFalseNode from both ends by following next and prev links,
 * and takes its source range from the trimmed boundaries. Navigation methods walk those same
 * sibling links between firstNode and lastNode and skip false nodes. Markup and text output visit
 * each non-false sibling in the range in order, and markup is wrapped in a start tag and end tag
 * built from localname.
 */
package com.wm.lang.xml;

import com.wm.lang.xml.token.HtmlType;
import com.wm.util.Name;

class SiblingRegionNode extends SourceNode
  {
  /**
   * First non-false node of the region; the region refers to the existing siblings and relinks
   * none of them.
   */
  Node     firstNode;
  Node     lastNode;
  Name     localname;
  HtmlType htmlType;

  SiblingRegionNode(Document document, Node firstInputNode, Node lastInputNode, Name localname, HtmlType htmlType)
    {
    super(document);

    Node firstNode = firstInputNode;
    // Skips leading false nodes; a non-false node must be reachable through next, or the walk
    // reaches null and throws.
    while (firstNode.isFalseNode())
      {
      firstNode = firstNode.next;
      }
    this.firstNode = firstNode;

    Node lastNode = lastInputNode;
    // Mirror of the loop above: steps back through prev until a non-false node is found.
    while (lastNode.isFalseNode())
      {
      lastNode = lastNode.prev;
      }
    this.lastNode = lastNode;

    this.localname = localname;
    this.htmlType = htmlType;

    // The range runs from the start of the first real node to the end of the last one, which is
    // the slice SourceNode copies as original markup.
    startSourceIndex = firstNode.getStartSourceIndex();
    endSourceIndex   = lastNode.getEndSourceIndex();
    }

  private SiblingRegionNode(SiblingRegionNode original)
    {
    super(original);

    // The copy shares the same boundary nodes with the original rather than cloning them.
    firstNode = original.firstNode;
    lastNode = original.lastNode;
    localname = original.getLocalNameWm();
    htmlType = original.htmlType;
    }

  public boolean isComplete()
    {
    return true;
    }

  public boolean isFalseNode()
    {
    // The region itself reports as false, so loops such as the ones in this class that skip false
    // nodes step over it.
    return true;
    }

  public boolean isQueryReturnable()
    {
    return true;
    }

  /**
   * Writes only the bare element name, with no attributes, and reports false.
   */
  public boolean appendGeneratedStartTag(StringBuffer outputBuffer)
    {
    outputBuffer.append('<');
    outputBuffer.append(localname);
    outputBuffer.append('>');
    return false;
    }

  /**
   * An empty body replaces SourceNode's version, so a region contributes nothing when original
   * markup is requested.
   */
  public void appendOriginalMarkup(StringBuffer outputBuffer)
  throws WMDocumentException
    {
    }

  void appendGeneratedEndTag(StringBuffer outputBuffer)
    {
    outputBuffer.append("</");
    outputBuffer.append(localname);
    outputBuffer.append('>');
    }

  public void appendGeneratedMarkup(StringBuffer outputBuffer)
  throws WMDocumentException
    {
    outputBuffer.append('<');
    outputBuffer.append(localname.toString());
    outputBuffer.append('>');

    Node child;
    // The loop stops before lastNode, so lastNode is emitted after it; together they cover
    // firstNode through lastNode inclusive. For siblings A, F (false), B, the output is the name
    // tag around A's markup and B's markup.
    for (child = firstNode; child != lastNode; child = child.getNextSiblingWm())
      {
      if (!child.isFalseNode())
        {
        child.appendGeneratedMarkup(outputBuffer);
        }
      }
    if (!child.isFalseNode())
      {
      child.appendGeneratedMarkup(outputBuffer);
      }

    outputBuffer.append("</");
    outputBuffer.append(localname.toString());
    outputBuffer.append('>');
    }

  public Name getLocalNameWm()
    {
    return localname;
    }

  public Node getFirstChildWm()
  throws WMDocumentException
    {
    return firstNode;
    }

  public short getNodeType()
    {
    return ELEMENT_NODE;
    }

  public Node getLastChildWm()
  throws WMDocumentException
    {
    return lastNode;
    }

  public Node getFirstLoadedChild()
    {
    return firstNode;
    }

  public Node getNextLoadedChild(Node child)
    {
    // Moves past false nodes from the given child, returns null once lastNode is reached, and
    // otherwise returns the node after the first non-false one found.
    while ((child != lastNode) && child.isFalseNode())
      {
      child = child.next;
      }
    if (child == lastNode)
      {
      return null;
      }
    else
      {
      return child.next;
      }
    }

  public Node getLastLoadedChild()
    {
    return lastNode;
    }

  public HtmlType getHtmlType()
    {
    return htmlType;
    }

  public String getText()
  throws WMDocumentException
    {
    StringBuffer outputBuffer = new StringBuffer();
    // Raw text is used only when an HTML type is present with squeeze off; with no HTML type, or
    // with squeeze set, whitespace runs are collapsed.
    if ((htmlType != null) && !htmlType.squeeze)
      {
      appendText(outputBuffer, true);
      }
    else
      {
      appendSqueezedText(outputBuffer, true, false);
      }
    return outputBuffer.toString();
    }

  public String getTextAsData()
  throws WMDocumentException
    {
    StringBuffer outputBuffer = new StringBuffer();
    appendTextAsData(outputBuffer, this);
    return outputBuffer.toString();
    }

  public String getTextOfChildren()
  throws WMDocumentException
    {
    StringBuffer outputBuffer = new StringBuffer();
    // Non-recursive, so only text nodes directly inside the range contribute.
    appendSqueezedText(outputBuffer, false, false);
    return outputBuffer.toString();
    }

  boolean appendSqueezedText(StringBuffer outputBuffer, boolean recursive, boolean lastCharWasSpace)
  throws WMDocumentException
    {
    Node child;
    // lastCharWasSpace is passed from child to child, so collapsing carries across node
    // boundaries: "a " followed by " b" yields "a b".
    for (child = firstNode; child != lastNode; child = child.getNextSiblingWm())
      {
      if (!child.isFalseNode() && (recursive || child.isTextNode()))
        {
        lastCharWasSpace = child.appendSqueezedText(outputBuffer, recursive, lastCharWasSpace);
        }
      }
    if (!child.isFalseNode() && (recursive || child.isTextNode()))
      {
      lastCharWasSpace = child.appendSqueezedText(outputBuffer, recursive, lastCharWasSpace);
      }
    return lastCharWasSpace;
    }

  public Node getPreviousSiblingOfChild(Node child)
    {
    // Returns null at the first boundary; otherwise steps back past false nodes, and returns null
    // if that walk stops on a false firstNode.
    if (child == firstNode)
      {
      return null;
      }
    else
      {
      child = child.prev;
      while ((child != firstNode) && child.isFalseNode())
        {
        child = child.prev;
        }
      if ((child == firstNode) && child.isFalseNode())
        {
        return null;
        }
      else
        {
        return child;
        }
      }
    }

  public Node getNextSiblingOfChild(Node child)
    {
    // Mirror of getPreviousSiblingOfChild, walking forward and stopping at lastNode.
    if (child == lastNode)
      {
      return null;
      }
    else
      {
      child = child.next;
      while ((child != lastNode) && child.isFalseNode())
        {
        child = child.next;
        }
      if ((child == lastNode) && child.isFalseNode())
        {
        return null;
        }
      else
        {
        return child;
        }
      }
    }

  public Node getClone()
    {
    return new SiblingRegionNode(this);
    }
  }
