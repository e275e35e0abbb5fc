/*
 * Handles a redefine element by passing each of its element children to the shared compiler
 * instance for whichever phase is running: redefine, rename, symbolize, prepare or translate. Each
 * phase sets the workspace's redefine flag for its walk and clears it afterwards. While the flag
 * is set, child expressions such as group references and restrictions apply their redefine rules.
 * Each child gets its own identifier from the compiler rather than the redefine's baseIdentifier.
 */
package com.wm.lang.schema.xsd.rec;

import com.wm.lang.schema.xsd.Expression;
import com.wm.lang.schema.xsd.Space;
import com.wm.lang.schema.xsd.XSDCompiler;
import com.wm.lang.schema.xsd.XSDWorkspace;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.Node;
import com.wm.lang.xml.WMDocumentException;

public class RedefineExp extends Expression {

	public void redefine(ElementNode node, XSDWorkspace workspace, String baseIdentifier) throws WMDocumentException{
		workspace.setProcessingRedefine(true);
		// The redefine phase records this node as the current redefine path with true, and
		// symbolize records it with false; prepare, translate and rename leave the path as it is.
		workspace.setCurrentRedefinePath(node, true);
		for(Node child = node.getFirstChildWm(); child != null; child = child.getNextSiblingWm()){
			// Text, comment and other non-element children are skipped.
			if(child.getNodeType() == Node.ELEMENT_NODE){
				XSDCompiler.SLAVE.redefine((ElementNode)child, workspace, XSDCompiler.SLAVE.createIdentifier((ElementNode)child));
			}
		}
		workspace.setProcessingRedefine(false);
	}

	public void rename(ElementNode node, XSDWorkspace workspace, String baseIdentifier) throws WMDocumentException {
		// Rename sets no redefine path, so renaming depends only on the flag.
		workspace.setProcessingRedefine(true);
		for(Node child = node.getFirstChildWm(); child != null; child = child.getNextSiblingWm()){
			if(child.getNodeType() == Node.ELEMENT_NODE){
				XSDCompiler.SLAVE.rename((ElementNode)child, workspace, XSDCompiler.SLAVE.createIdentifier((ElementNode)child));
			}
		}
		workspace.setProcessingRedefine(false);
	}

	public void symbolize(ElementNode node, XSDWorkspace workspace, String baseIdentifier) throws WMDocumentException{
		workspace.setProcessingRedefine(true);
        workspace.setCurrentRedefinePath(node, false);
		for(Node child = node.getFirstChildWm(); child != null; child = child.getNextSiblingWm()){
			if(child.getNodeType() == Node.ELEMENT_NODE){
				XSDCompiler.SLAVE.symbolize((ElementNode)child, workspace, XSDCompiler.SLAVE.createIdentifier((ElementNode)child));
			}
		}
		workspace.setProcessingRedefine(false);
	}

	public void prepare(ElementNode node, XSDWorkspace workspace, Space parentSpace, String baseIdentifier) throws WMDocumentException{
		workspace.setProcessingRedefine(true);
		for(Node child = node.getFirstChildWm(); child != null; child = child.getNextSiblingWm()){
			if(child.getNodeType() == Node.ELEMENT_NODE){
				XSDCompiler.SLAVE.prepare((ElementNode)child, workspace, parentSpace, XSDCompiler.SLAVE.createIdentifier((ElementNode)child));
			}
		}
		workspace.setProcessingRedefine(false);
	}

	public void translate(ElementNode node, XSDWorkspace workspace, Space parentSpace, String baseIdentifier) throws WMDocumentException{
		workspace.setProcessingRedefine(true);
		for(Node child = node.getFirstChildWm(); child != null; child = child.getNextSiblingWm()){
			if(child.getNodeType() == Node.ELEMENT_NODE){
				XSDCompiler.SLAVE.translate((ElementNode)child, workspace, parentSpace, XSDCompiler.SLAVE.createIdentifier((ElementNode)child));
			}
		}
		workspace.setProcessingRedefine(false);
	}
}
