/*
 * Base for nodes that remember the span of the document's source buffer they were parsed from,
 * with -1 meaning no span is known. appendOriginalMarkup first drives the document's tree builder
 * until this node reports complete or no tokens remain. It then copies that source span, or falls
 * back to generated markup when no span exists.
 */
package com.wm.lang.xml;

import com.wm.lang.xml.token.Token;

public abstract class SourceNode extends Node
  {
  /**
   * Start offset into document.sourceBuffer; stays -1 for nodes not built from source.
   */
  int startSourceIndex;
  int endSourceIndex;

  SourceNode()
    {
    startSourceIndex = -1;
    endSourceIndex = -1;
    }

  public SourceNode(Document document)
    {
    super(document);
    startSourceIndex = -1;
    endSourceIndex = -1;
    }

  protected SourceNode(Document document, Token token)
    {
    super(document);
    startSourceIndex = token.getStartSourceIndex();
    endSourceIndex   = token.getEndSourceIndex();
    }

  protected SourceNode(SourceNode original)
    {
    super(original);
    startSourceIndex = original.startSourceIndex;
    endSourceIndex   = original.endSourceIndex;
    }

  int getStartSourceIndex()
    {
    return startSourceIndex;
    }

  int getEndSourceIndex()
    {
    return endSourceIndex;
    }

  public void appendOriginalMarkup(StringBuffer outputBuffer)
  throws WMDocumentException
    {
    DocumentTreeBuilder treeBuilder = document.getTreeBuilder();
    // Pulls tokens so that a node still being parsed is loaded before its span is read; a null
    // builder skips this, and a false result from processNextToken ends the loop.
    while (treeBuilder != null)
      {
      if (!isComplete())
        {
        if (!treeBuilder.processNextToken())
          {
          break;
          }
        }
      else
        {
        break;
        }
      }

    if (startSourceIndex < 0)
      {
      // No source range is known, so fall back to the generated markup.
      appendGeneratedMarkup(outputBuffer);
      }
    else
      {
      document.sourceBuffer.appendString(outputBuffer, startSourceIndex, endSourceIndex);
      }
    }
  }
