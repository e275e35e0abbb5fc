package com.wm.dom;

import com.wm.lang.xml.Document;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.WMDocumentException;
import com.wm.lang.xml.token.ExternalEntity;
import com.wm.lang.xml.token.TokenException;
import com.wm.util.Name;

import java.io.IOException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Entity;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;

/**
 * Entity node whose children are filled in lazily. An internal entity is parsed from its expanded
 * value on first access to its children; an external entity gets no children.
 */
public class EntityImpl extends ElementNode implements Entity
{

    private String xmlVersion;

	private String xmlEncoding;

	private com.wm.lang.xml.token.Entity wmEntity;

	private boolean expandedChildren = false;
	private String inputEncoding;
	private TypeInfo schemaTypeInfo;

    public EntityImpl(Document doc, com.wm.lang.xml.token.Entity ent)
    {
        super(doc, null, ent.getName());
        xmlVersion = doc.getXmlVersion();
        xmlEncoding = doc.getXmlEncoding();
        isComplete(true);

        wmEntity = ent;
        // The node stays read-only except while its children are being added.
        setReadOnly(true);
    }

    @Override
	public Node cloneNode(boolean deep)
    {
		EntityImpl clone = new EntityImpl(getDocument(), wmEntity);
		if (deep)
		{
            // Read-only is lifted only while the cloned children are added, then set again.
            clone.setReadOnly(false);
			com.wm.lang.xml.Node node = (com.wm.lang.xml.Node) getFirstChild();
			while (node != null)
			{
				com.wm.lang.xml.Node clonedChild = (com.wm.lang.xml.Node) node.cloneNode(deep);
				clonedChild.isComplete(true);
				clone.addChild(clonedChild);
				node = (com.wm.lang.xml.Node) node.getNextSibling();
			}
            clone.setReadOnly(true);
		}
        // Copying the flag keeps the clone from expanding again. A shallow clone of an already
        // expanded entity therefore stays without children.
        clone.expandedChildren = this.expandedChildren;
	return clone;
	}

    /**
     * Called when someone requests a list of children.  Only internal entities
     * are expanded; their child list will be the parsed contents of the entity.
     */
    private void expandChildren()
    {
        try
        {
            // A missing or external entity returns here with the flag still false, so this check
            // runs on every later child access.
            if (wmEntity == null || wmEntity instanceof ExternalEntity )
                return;

	    // mark as expanded first so the children are added only once
	    expandedChildren = true;
	
	    // The finally block sets read-only again on every path, including the early return above.
	    setReadOnly(false);
	
            String expandedValue = wmEntity.getExpandedValue();

            if (expandedValue != null)
            {
                // wrap the entity value in a temporary document
                Document tempDoc = new Document(expandedValue, "", null, true, true);

                // parse the XML
                tempDoc.completeLoad();

                // Each top-level node is detached from the temporary document, and a deep import
                // into the owner document is appended. The children therefore belong to this
                // entity's document.
                while (tempDoc.hasChildNodes())
                {
                    Node kid = tempDoc.getFirstChildWm();
                    tempDoc.removeChild(kid);
                    appendChild( getDocument().importNode(kid, true) );
                }
            }
        }
        catch (WMDocumentException ex)
        {
            // Parse failures reach the DOM caller as INVALID_ACCESS_ERR with the original message.
            // The flag is already set, so expansion is not retried.
            throw new DOMExceptionImpl(DOMException.INVALID_ACCESS_ERR, ex.getMessage());
        }
        catch (TokenException ex)
        {
            throw new DOMExceptionImpl(DOMException.INVALID_ACCESS_ERR, ex.getMessage());
        }
        catch (IOException ex)
        {
            throw new DOMExceptionImpl(DOMException.INVALID_ACCESS_ERR, ex.getMessage());
        }
        finally
        {
            setReadOnly(true);
        }
    }

    @Override
	public NodeList getChildNodes()
    {
        // Every child accessor expands first, so the first read of any kind sees the parsed
        // content.
        if (!expandedChildren)
        {
            expandChildren();
        }

        return super.getChildNodes();
    }

    @Override
    public com.wm.lang.xml.Node getClone()
    {
        // Internal copies are always deep.
        return (com.wm.lang.xml.Node)cloneNode(true);
    }

	public Node getFirstChild()
    {
        if (!expandedChildren)
        {
            expandChildren();
        }

        return super.getFirstChild();
    }
    
	public String getInputEncoding()
    {
		return inputEncoding;
    }

	public Node getLastChild()
    {
        if (!expandedChildren)
        {
            expandChildren();
        }

        return super.getLastChild();
    }

    /**
     * The name of this node, depending on its type; see the table above.
     * When this is used on different DOM implementations, uniqueness is not guaranteed.
     *
     * Use getLocalName() and getNameSpace() in order to get uniqueness
     *
     * @return getNodeName
     */

	public String getNodeName()
    {
        // The name comes from the underlying token entity; it is null if the entity or its name is
        // missing.
        Name nodeName = null;
        if (wmEntity != null)
        {
            nodeName = wmEntity.getName();
        }

        if (nodeName != null)
            return nodeName.toString();
        return null;
    }

    /**
     * nodeType
     *
     * @return short
     */
	public short getNodeType()
    {
        return Node.ENTITY_NODE;
    }

   	/**
	* The name of Notation associated with this entity. Only Unparsed Entities have Notation elements. This
    * could be optimized to be cached.
	*/
	public String getNotationName()
    {
        if (wmEntity != null)
        {
            return wmEntity.getNotationName();
        }

        else return null;
    }

    public String getPublicId()
    {
        if (wmEntity != null)
        {
            return wmEntity.getPublicID();
        }

        else return null;
    }

	public TypeInfo getSchemaTypeInfo() {
		return schemaTypeInfo;
	}

    public String getSystemId()
    {
        if (wmEntity != null)
        {
            return wmEntity.getSystemID();
        }

        else return null;
    }

    /**
     * getXmlEncoding
     *
     * @return String
     */
	public String getXmlEncoding()
    {
        return xmlEncoding;
    }

    /**
     * getXmlVersion
     *
     * @return String
     */
	public String getXmlVersion()
    {
        return xmlVersion;
    }

    @Override
	public boolean hasChildNodes()
    {
        if (!expandedChildren)
        {
            expandChildren();
        }
        return super.hasChildNodes();
    }

	protected void setInputEncoding(String inputEncoding)
    {
        this.inputEncoding = inputEncoding;
    }

	protected void setXmlEncoding(String xmlEncoding)
    {
        this.xmlEncoding = xmlEncoding;
	}

    /**
     * setXmlVersion
     *
     * @param xmlVersion String
     */
	protected void setXmlVersion(String xmlVersion)
    {
        this.xmlVersion = xmlVersion;
    }

}
