package com.wm.dom;

import com.wm.lang.xml.Document;
import com.wm.lang.xml.ElementNodeBase;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Node;

/**
 * The ICS implementation of {@link org.w3c.dom.DocumentFragment}. 
 *
 * @see org.w3c.dom.DocumentFragment
 */
public class DocumentFragmentImpl extends ElementNodeBase implements DocumentFragment
{

    /**
    * Contruct a DocumentFragment for a specific Document.
    * @param doc the Document to have this fragment.
    */
    public DocumentFragmentImpl(Document doc)
    {
        super();
        setOwnerDocument(doc);
        // Marked complete on creation; the cloned children are marked complete as well.
        isComplete(true);
    }

    /**
    * A short integer indicating what type of node this is. The named constants for this value are defined
    * in the org.w3c.dom.Node interface.
    * @return nodeType DocumentFragment
    */
    public short getNodeType()
    {
	  return Node.DOCUMENT_FRAGMENT_NODE;
    }

    /**
    * The name of this node, which in this case is "#document-fragment".
    */
    public String getNodeName()
    {
        return "#document-fragment";
    }

    /**
    * Returns a duplicate of this node, i.e., serves as a generic copy constructor for nodes. The duplicate node
    * has no parent (parentNode returns null.).
    *
    * @param deep - If true, recursively clone the subtree under the specified node; if false, clone only the
    * node itself.
    * @return Node
    */
	public Node cloneNode(boolean deep)
	{
		// The clone belongs to the same document and has no parent. In a deep clone each child is
		// deep-cloned and added in the original order.
		DocumentFragmentImpl clone = new DocumentFragmentImpl(getDocument());
		if (deep)
		{
			com.wm.lang.xml.Node node = (com.wm.lang.xml.Node) getFirstChild();
			while (node != null)
			{
				com.wm.lang.xml.Node clonedChild = (com.wm.lang.xml.Node) node.cloneNode(deep);
				clonedChild.isComplete(true);
				clone.addChild(clonedChild);
				node = (com.wm.lang.xml.Node) node.getNextSibling();
			}
		}
	return clone;
	}


}
