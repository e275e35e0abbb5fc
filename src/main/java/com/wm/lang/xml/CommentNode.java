package com.wm.lang.xml;

import com.wm.lang.xml.token.Token;

import java.io.PrintStream;

import org.w3c.dom.Comment;
import org.w3c.dom.Text;

/**
 * Stores a comment<br>
 */
final class CommentNode extends TextNodeBase implements Comment{
    private static final String CMTStart = "<!--";
    private static final String CMTEnd = "-->";
  /**
   * CommentNode
   *
   * @param doc Document
   * @param inputtext String
   */
    public CommentNode(Document doc, String inputtext) {
        super(doc, inputtext);
    }
  /**
   * CommentNode
   *
   * @param doc Document
   * @param token Token
   */
    public CommentNode(Document doc, Token token) {
        super(doc, token);
    }
  /**
   * CommentNode
   *
   * @param node CommentNode
   */
    protected CommentNode(CommentNode node) {
        super(node);
    }
  /**
   * appendGeneratedMarkup - comments are omitted from canonical output
   *
   * @param sb StringBuffer
   */
    public void appendGeneratedMarkup(StringBuffer sb){
    	// Canonical output drops comments entirely, so nothing is appended in that mode.
    	if (getOwnerDocument() == null || !((Document)this.getOwnerDocument()).isCanonicalize()) {
    		sb.append(CMTStart);
    		// Text falls back to the source buffer range when the node was built from a token.
    		if (text != null) sb.append(text);
    		else document.sourceBuffer.appendString(sb, startTextIndex, endTextIndex);
    		sb.append(CMTEnd);
    	}
    }
  /**
   * getNodeType
   *
   * @return short
   */
    public short getNodeType(){
        return Node.COMMENT_NODE;
    }
  /**
   * isTextNode - this may seem deceiving, isTextNode returns false for comment and processing instruction nodes
   * because they are not a part of the normalized text (like whitespace, etc.)
   *
   * @return boolean
   */
    public boolean isTextNode() {
        // Returns false so comments are left out of normalized text.
        return false;
    }
  /**
   * @see Node#getClone
   */
    public Node getClone() {
        return new CommentNode(this);
    }
  /**
   * printNode
   *
   * @param stream PrintStream
   */
    public void printNode(PrintStream stream) {
        stream.println("Number " + this.getPosition() + ": " + this.getNodeTypeString());
        stream.println("\t" + this.getText());
    }
  /**
   * toString
   *
   * @return String
   */
    public String toString() {
        return "Comment: " + this.getText();
    }
  /**
   * getText
   *
   * @return String
   */
    public final String getText(){
        return super.getText();
    }
  /**
   * getTextAsData
   *
   * @return String
   */
    public final String getTextAsData() {
        return super.getText();
    }
  /**
   * getComment - text inside the comment SGML declaration
   *
   * @return String
   */
    public String getComment() {
        return super.getText();
    }
    /* (non-Javadoc)
     * @see org.w3c.dom.Node#getNodeName()
     */
    public String getNodeName() {
        return "#comment";
    }
    /**
     * @see org.w3c.dom.Node#cloneNode(boolean)
     */
    public org.w3c.dom.Node cloneNode(boolean deep) {
        // The deep flag is ignored; a comment has no children to copy.
        return new CommentNode(this);
    }
    
    /* (non-Javadoc)
	 * @see com.wm.lang.xml.TextNodeBase#createSameTypeNode(java.lang.String)
	 */
	protected Text createSameTypeNode(String aText) {
		return (Text) getDocument().createComment(aText);
	}
}
