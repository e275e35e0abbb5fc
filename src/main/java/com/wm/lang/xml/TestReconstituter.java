/*
 * Reconstituter that counts every node it visits, and separately every element. For each element
 * whose HTML type names a URL attribute that has a value, it appends a fixed marker to that value.
 * updateNode returns true only when it changed an attribute.
 */
package com.wm.lang.xml;

import com.wm.lang.xml.token.HtmlType;
import com.wm.util.Name;

class TestReconstituter extends Reconstituter
  {
  int realElementCount;
  int realNodeCount;

  TestReconstituter(Document document)
  throws WMDocumentException
    {
    super(document);
    }

  public boolean updateNode(Node node)
  throws WMDocumentException
    {
    realNodeCount++;

    if (node.getNodeType() == Node.ELEMENT_NODE)
      {
      realElementCount++;

      HtmlType htmlType = node.getHtmlType();
      if (htmlType != null)
        {
        Name urlAttribute = htmlType.urlAttribute;
        if (urlAttribute != null)
          {
          String url = node.getAttributeValue(null, urlAttribute);
          if (url != null)
            {
            node.assignAttribute(null, urlAttribute, url + "#PatWasHere");
            return true;
            }
          }
        }
      }
    return false;
    }
  }
