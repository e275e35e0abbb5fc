/*
 * Passes the symbolize, redefine and rename phases from a schema node to each of its element
 * children through XSDCompiler.SLAVE. Text and other non-element nodes are skipped.
 */
package com.wm.lang.schema.xsd.lc;

import com.wm.lang.schema.xsd.Expression;
import com.wm.lang.schema.xsd.XSDCompiler;
import com.wm.lang.schema.xsd.XSDWorkspace;
import com.wm.lang.xml.ElementNode;
import com.wm.lang.xml.Node;
import com.wm.lang.xml.WMDocumentException;

public class SchemaExp extends Expression {
    
    public SchemaExp() {
    }

    public void symbolize(ElementNode node, XSDWorkspace workspace,
						  String baseIdentifier) throws WMDocumentException {
		for(Node unknown = node.getFirstChildWm(); unknown != null; unknown = unknown.getNextSiblingWm()) {
			if(unknown.getNodeType() == Node.ELEMENT_NODE) {
				// A caller-supplied identifier is passed unchanged to every child; only when it is
				// null does each child get one created from its own node.
				XSDCompiler.SLAVE.symbolize((ElementNode) unknown, workspace, (baseIdentifier != null) ?
								baseIdentifier : XSDCompiler.SLAVE.createIdentifier((ElementNode) unknown));
			}
		}
	}

    public void redefine(ElementNode node, XSDWorkspace workspace,
						 String baseIdentifier) throws WMDocumentException {
		// Uses the same child walk as symbolize, here for the redefine phase.
		for(Node unknown = node.getFirstChildWm(); unknown != null; unknown = unknown.getNextSiblingWm()) {
			if(unknown.getNodeType() == Node.ELEMENT_NODE) {
				XSDCompiler.SLAVE.redefine((ElementNode) unknown, workspace, (baseIdentifier != null) ?
									baseIdentifier : XSDCompiler.SLAVE.createIdentifier((ElementNode) unknown));
			}
		}
	}

	public void rename(ElementNode node, XSDWorkspace workspace,
					   String baseIdentifier) throws WMDocumentException {
		// Uses the same child walk again, here for the rename phase.
		for(Node unknown = node.getFirstChildWm(); unknown != null; unknown = unknown.getNextSiblingWm()) {
			if(unknown.getNodeType() == Node.ELEMENT_NODE) {
				XSDCompiler.SLAVE.rename((ElementNode) unknown, workspace, (baseIdentifier != null) ?
									baseIdentifier : XSDCompiler.SLAVE.createIdentifier((ElementNode) unknown));
			}
		}
	}
    
}
