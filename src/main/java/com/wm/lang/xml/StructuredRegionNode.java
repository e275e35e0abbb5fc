/*
 * Builds a region covering everything from firstNode to lastNode in document order, even when the
 * two lie under different parents. Each ancestor list is ordered from the top down and ends at the
 * node's parent. When both nodes share a parent, the children are simply the siblings between
 * them. Otherwise the deepest common ancestor becomes referenceNode. The left partial branch
 * becomes a recursive left-boundary region, the whole siblings in between are added directly, and
 * the right partial branch becomes a right-boundary region. The four-argument constructor builds
 * those boundary regions by descending one ancestor level per call.
 */
package com.wm.lang.xml;

import com.wm.util.List;

class StructuredRegionNode extends DerivedRegionNode
  {
  StructuredRegionNode(List    firstAncestors,
                       Node    firstNode,
                       List    lastAncestors,
                       Node    lastNode)
  throws WMDocumentException
    {
    super(firstNode.getDocument());

    // The region's span runs from the start of firstNode to the end of lastNode.
    startSourceIndex = firstNode.getStartSourceIndex();
    endSourceIndex = lastNode.getEndSourceIndex();

    // An empty first path leaves firstAncestorNode null.
    int          firstAncestor = firstAncestors.size() - 1;
    Node         firstAncestorNode = null;
    if (firstAncestor >= 0)
      {
      firstAncestorNode = (Node)firstAncestors.elementAt(firstAncestor);
      }
    int          lastAncestor = lastAncestors.size() - 1;
    Node         lastAncestorNode = (Node)lastAncestors.elementAt(lastAncestor);

    // Same parent: the loop steps with the parent's getNextSiblingOfChild, which skips false
    // nodes, so lastNode must be reachable that way.
    if (firstAncestorNode == lastAncestorNode)
      {
      referenceNode = firstAncestorNode;
      Node currentNode = firstNode;
      while (currentNode != lastNode)
        {
        children.addElement(currentNode);
        currentNode = firstAncestorNode.getNextSiblingOfChild(currentNode);
        }
      children.addElement(lastNode);
      }
    else
      {
      // Look for the point at which the ancestor paths merge.

      int          firstAncestorCount = firstAncestors.size();

      firstAncestor = 0;
      lastAncestor = 0;
      // firstNode is appended for a moment so the merge loop can also match it against
      // lastAncestors, which covers the case where firstNode is itself an ancestor of lastNode.
      // For example, [R, A] against [R, B] matches only at index 0, so referenceNode is R.
      firstAncestors.addElement(firstNode);
      while ((firstAncestor <= firstAncestorCount)
              && (firstAncestors.elementAt(firstAncestor) == lastAncestors.elementAt(lastAncestor)))
        {
        firstAncestor++;
        lastAncestor++;
        }

      // Factor out the reference node.

      referenceNode = (Node)firstAncestors.elementAt(firstAncestor - 1);
      // The temporary entry is removed again, so the caller's list is left as it was given.
      firstAncestors.removeLastElement();

      // referenceNode is now the deepest common ancestor.

      Node firstHeadBase = null;
      Node firstTailBase = firstNode;
      Node lastHeadBase  = lastNode;
      Node lastTailBase  = null;
      // firstNode contains lastNode, so the range starts at its first child.
      if (firstNode == referenceNode)
        {
        firstTailBase = firstNode.getFirstChildWm();
        firstAncestorNode = firstNode;
        firstNode = firstTailBase;
        }
      else if (firstAncestorNode != referenceNode)
        {
        firstHeadBase = new StructuredRegionNode(firstAncestors, firstAncestor, firstNode, true);
        firstTailBase = referenceNode.getNextSiblingOfChild((Node)firstAncestors.elementAt(firstAncestor));
        if ((firstTailBase == lastNode) || ((lastAncestorNode != referenceNode) && (firstTailBase == (Node)lastAncestors.elementAt(lastAncestor))))
          {
          firstTailBase = null;
          }
        }
      // Symmetric to the left side: a right-boundary region covers lastNode's branch, and the
      // middle run ends at the sibling before it.
      if (lastAncestorNode != referenceNode)
        {
        lastTailBase   = new StructuredRegionNode(lastAncestors, lastAncestor, lastNode, false);
        lastHeadBase  = referenceNode.getPreviousSiblingOfChild((Node)lastAncestors.elementAt(lastAncestor));
        if ((lastHeadBase == firstNode) || ((firstAncestorNode != referenceNode) && (lastHeadBase == (Node)firstAncestors.elementAt(firstAncestor))))
          {
          lastHeadBase = null;
          }
        }

      if (firstHeadBase != null)
        {
        children.addElement(firstHeadBase);
        }
      if (firstTailBase != null)
        {
        children.addElement(firstTailBase);

        // Adds the siblings after firstTailBase up to and including lastHeadBase; when
        // lastHeadBase is null, only firstTailBase is added.
        if (lastHeadBase != null)
          {
          Node currentNode = firstTailBase;
          while (currentNode != lastHeadBase)
            {
            currentNode = referenceNode.getNextSiblingOfChild(currentNode);
            children.addElement(currentNode);
            }
          }
        }
      if (lastTailBase != null)
        {
        children.addElement(lastTailBase);
        }
      }
    }

  StructuredRegionNode(List    ancestors,
                       int     ancestorIndex,
                       Node    child,
                       boolean forLeftBoundary)
  throws WMDocumentException
    {
    super(child.getDocument());

    referenceNode = (Node)ancestors.elementAt(ancestorIndex);
    // Left boundary: covers child through the end of referenceNode. It recurses into the next
    // deeper ancestor, then adds every later sibling. When no deeper ancestor remains, child is a
    // direct child and it and all its later siblings are added.
    if (forLeftBoundary)
      {
      startSourceIndex = child.getStartSourceIndex();
      endSourceIndex   = referenceNode.getEndSourceIndex();

      Node nextChildNode = child;
      if (ancestorIndex+1 < ancestors.size())
        {
        children.addElement(new StructuredRegionNode(ancestors, ancestorIndex+1, child, true));
        nextChildNode = referenceNode.getNextSiblingOfChild((Node)ancestors.elementAt(ancestorIndex+1));
        }
      while (nextChildNode != null)
        {
        children.addElement(nextChildNode);
        nextChildNode = referenceNode.getNextSiblingOfChild(nextChildNode);
        }
      }
    else
      {
      // Right boundary: adds referenceNode's children from the first child up to the sibling just
      // before the next deeper ancestor, then recurses. A null previous sibling means only the
      // nested region is added.
      startSourceIndex = referenceNode.getStartSourceIndex();
      endSourceIndex   = child.getEndSourceIndex();

      Node lastNodeToAdd = child;
      if (ancestorIndex+1 < ancestors.size())
        {
        lastNodeToAdd = referenceNode.getPreviousSiblingOfChild((Node)ancestors.elementAt(ancestorIndex+1));
        }
      if (lastNodeToAdd != null)
        {
        Node nextChildNode = referenceNode.getFirstChildWm();
        while (nextChildNode != lastNodeToAdd)
          {
          children.addElement(nextChildNode);
          nextChildNode = referenceNode.getNextSiblingOfChild(nextChildNode);
          }
        children.addElement(lastNodeToAdd);
        }
      if (ancestorIndex+1 < ancestors.size())
        {
        children.addElement(new StructuredRegionNode(ancestors, ancestorIndex+1, child, false));
        }
      }
    }

  StructuredRegionNode(StructuredRegionNode original)
    {
    super(original);
    }

  public Node getClone()
    {
    return new StructuredRegionNode(this);
    }
  }
