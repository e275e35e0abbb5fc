/*
 * Holds a processing instruction's target and its data, where the data is either a string or a
 * pair of offsets into the owning document's source buffer. The token constructor chooses between
 * them: token text is stored directly, otherwise only offsets are kept and the text is read from
 * the buffer on demand by getPIData and appendGeneratedMarkup. A non-null data string takes
 * precedence over the offsets, so setData overrides text parsed from source. The DOM getters route
 * through the same accessors, and the DOM Level 3 methods throw UnsupportedOperationException.
 */
package com.wm.lang.xml;

import com.wm.lang.xml.token.Token;
import com.wm.util.Name;

import java.io.PrintStream;

import org.w3c.dom.DOMException;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.UserDataHandler;

// -------------------------------------------------------------------
// PINodes hold processing instructions in XML files.
// -------------------------------------------------------------------

final class PINode extends SourceNode implements ProcessingInstruction {

    private Name target;
    private String data;
    /**
     * Source-buffer range of the data, read only while data is null; both stay zero for nodes
     * built from a string.
     */
    int startDataOffset;
    int endDataOffset;

    private static final String PIStart = "<?";
    private static final String PIEnd = "?>";

    PINode(Document doc, Name target, String data) {

	super(doc);
	this.target = target;
	this.data = data;

    }

    PINode(Document doc, Token token) {

	super(doc);
	// 204 is the processing instruction token type
	if(token.getType() != Token.PI)
	    return;
	// Past the type check, the token's local name becomes the target and its source range becomes
	// this node's source range.
	this.target = token.localName;
	startSourceIndex = token.startSourceOffset;
	endSourceIndex = token.endSourceOffset;
	// Text already held by the token is kept as a string; otherwise only the offsets are stored
	// and the buffer is read later.
	if(token.text != null) {
	    this.data = token.text;
	}
	else {
	    startDataOffset = token.startTextOffset;
	    endDataOffset = token.endTextOffset;
	}

    }

    PINode(PINode node) { // clones
	// All fields are copied from the source node, so an offset-backed clone still reads its data
	// from the same source buffer.
	super(node);
	target = node.target;
	data = node.data;
	startDataOffset = node.startDataOffset;
	endDataOffset = node.endDataOffset;
    }
    
    public Name getPITarget() {
	return target;
    }

    public String getPIData() {
	if(data != null) {
	    return data;
	}
	// The range is read on each call rather than cached, so repeated calls rebuild the string.
	return document.sourceBuffer.getString(startDataOffset, endDataOffset);
    }

    public void appendGeneratedMarkup(StringBuffer sb) {
	sb.append(PINode.PIStart);
	// For target xml-stylesheet and data href="a.css" this writes <?xml-stylesheet href="a.css"?>;
	// a single space always follows the target, even when the data is empty.
	sb.append(target);
	sb.append(' ');
	if(data != null)
	    sb.append(data);
	else
	    document.sourceBuffer.appendString(sb, startDataOffset, endDataOffset);	
	sb.append(PINode.PIEnd);
    }

    public short getNodeType() {
	return Node.PI_NODE;
    }

    public String getTextAsData() {
	return null;
    }

    public Node getClone() {
	return new PINode(this);
    }

    public void printNode(PrintStream stream) {
	stream.println("Number " + getPosition() + ": " + getNodeTypeString());
	stream.println("Target: " + target);
	stream.println("PI data: " + data);
	stream.println("\t" + PIStart + target + " " + data + " " + PIEnd);
    }

    public String toString() {
	return "Comment: " + target + " " + data;
    }

	public String getNodeName()
	{
		return target.toString();
	}//getNodeName
	
	public String getNodeValue()
	{
		return getPIData();
	}//getNodeValue
	
	public String getTarget()
	{
		return target.toString();
	}//getTarget
	
	public String getData()
	{
		return getPIData();
	}//getData

	public void setData(String s)
	{
		// Once set, this string replaces the source range for every later read and for generated
		// markup.
		data = s;
	}//setData
	
	public org.w3c.dom.Node cloneNode(boolean deep)
	{
		// Returns the same field copy as getClone whatever the deep flag.
		return new PINode(this);
	}//cloneNode
	
	public String getBaseURI() {
		throw new UnsupportedOperationException("Implement for DOM Level 3 compliance");
	}

	public short compareDocumentPosition(org.w3c.dom.Node other) throws DOMException {
		throw new UnsupportedOperationException("Implement for DOM Level 3 compliance");
	}

	public String getTextContent() throws DOMException {
		throw new UnsupportedOperationException("Implement for DOM Level 3 compliance");
	}

	public void setTextContent(String textContent) throws DOMException {
		throw new UnsupportedOperationException("Implement for DOM Level 3 compliance");
	}

	public boolean isSameNode(org.w3c.dom.Node other) {
		throw new UnsupportedOperationException("Implement for DOM Level 3 compliance");
	}

	public String lookupPrefix(String namespaceURI) {
		throw new UnsupportedOperationException("Implement for DOM Level 3 compliance");
	}

	public boolean isDefaultNamespace(String namespaceURI) {
		throw new UnsupportedOperationException("Implement for DOM Level 3 compliance");
	}

	public String lookupNamespaceURI(String prefix) {
		throw new UnsupportedOperationException("Implement for DOM Level 3 compliance");
	}

	public boolean isEqualNode(org.w3c.dom.Node arg) {
		throw new UnsupportedOperationException("Implement for DOM Level 3 compliance");
	}

	public Object getFeature(String feature, String version) {
		throw new UnsupportedOperationException("Implement for DOM Level 3 compliance");
	}

	public Object setUserData(String key, Object data, UserDataHandler handler) {
		throw new UnsupportedOperationException("Implement for DOM Level 3 compliance");
	}
	
	public Object getUserData(String key) {
		throw new UnsupportedOperationException("Implement for DOM Level 3 compliance");
	}
}
