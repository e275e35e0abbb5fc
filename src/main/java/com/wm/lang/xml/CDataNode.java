package com.wm.lang.xml;

import com.wm.lang.xml.token.EntityTable;
import com.wm.lang.xml.token.Token;

import java.io.PrintStream;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Text;

/**
 * Stores a CDATA section.<br>
 */
final class CDataNode extends TextNodeBase implements CDATASection{
    private static final String CDStart = "<![CDATA[";
    private static final String CDEnd = "]]>";
	

/**
 * CDataNode - main constructor
 *
 * @param doc Document
 * @param inputtext String
 */
	public CDataNode(Document doc, String inputtext) {
		super(doc, inputtext);
	}
/**
 * Overriding constructor from TextNodeBase
 *
 * @param doc Document
 * @param token Token
 */
	CDataNode(Document doc, Token token)
	{
		super(doc, token);
	}
/**
 * CDataNode - constructor only to be used in clone(clone node)
 *
 * @param node CDataNode
 */
	protected CDataNode(CDataNode node) {
		super(node);
	}
/**
 * appendGeneratedMarkup
 *
 * @param sb StringBuffer
 */
	public void appendGeneratedMarkup(StringBuffer sb)
	{
		//use canonicalizeText if canonicalize() is true
		if (this.getOwnerDocument() != null && ((Document)this.getOwnerDocument()).isCanonicalize()) {
			//if text is null, it is taken from the source buffer
			String data = text;
			// Parsed nodes may keep only offsets into the source buffer, so the text is read from
			// it when the field is null.
			if(null == data){
				data = document.sourceBuffer.getString(startTextIndex, endTextIndex);
			}
			// Canonical output writes the CDATA content as escaped character data, without the
			// CDATA delimiters.
			sb.append(Document.canonicalizeText(EntityTable.getXmlString(data, false)));
		}
		else {
			sb.append(CDStart);
			// When text is null the characters are copied straight from the source buffer, between
			// startTextIndex and endTextIndex.
			if (text != null) sb.append(text);
			else document.sourceBuffer.appendString(sb, startTextIndex, endTextIndex);
			sb.append(CDEnd);
		}
	}
/**
 * getNodeType
 *
 * @return short
 */
	public short getNodeType()
	{
		return Node.CDATA_SECTION_NODE;
	}
/**
 * isTextNode
 *
 * @return boolean
 */
	public boolean isTextNode() {
		return true;
	}
/**
 * @see Node#getClone
 */
	public Node getClone() {
			return new CDataNode(this);
	}

/**
 * printNode
 *
 * @param stream PrintStream
 */
	public void printNode(PrintStream stream) {
		stream.println("Number " + this.getPosition() + ": " + this.getNodeTypeString());
		stream.println("\t" + CDStart + this.getText() + CDEnd);
	}
/**
 * toString
 *
 * @return String
 */
	public String toString() {
		return "CDATA: " + this.getText();
	}
    /**
     * Return "#cdata-section"
     */
    public String getNodeName() {
        return "#cdata-section";
    }
    /**
     * @see org.w3c.dom.Node#cloneNode(boolean)
     */
    public org.w3c.dom.Node cloneNode(boolean deep) {
        // The deep flag is ignored; the copy always comes from the copy constructor.
        return new CDataNode(this);
    }
    

	/* (non-Javadoc)
	 * @see com.wm.lang.xml.TextNodeBase#createSameTypeNode(java.lang.String)
	 */
	protected Text createSameTypeNode(String aText) {
		return getDocument().createCDATASection(aText);
	}
}
