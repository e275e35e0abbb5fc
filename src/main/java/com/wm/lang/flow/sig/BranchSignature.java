/*
 * Computes the pipeline signature in effect at a selected element that sits directly under this
 * branch. Only that child is collected into a scope; on success the scope's input and output
 * replace the pipeline's, otherwise recoverScope merges the scope back. Deeper elements are passed
 * to the superclass.
 */
package com.wm.lang.flow.sig;

import com.wm.lang.flow.FlowBranch;
import com.wm.lang.flow.FlowElement;
import com.wm.lang.ns.NSSignature;
import com.wm.lang.ns.Namespace;

public class BranchSignature extends Signature
{
	public BranchSignature(FlowBranch node, Namespace name) {
		super(node, name);
	}

	public void addSignature(NSSignature pipeline, FlowElement selected) {
		if (pipeline == null) {
			return;
		}

		// Selecting the branch itself marks done and leaves the pipeline as it was before the
		// branch.
		if (node == selected) {
			done = true;
			return;
		}

		if (! node.isEnabled()) {
			return;
		}
		
		FlowElement[] nodes = node.getNodes();
		if (nodes == null || nodes.length == 0) {
			return;
		}

		boolean	find = false;
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] == selected) {
				find = true;
				break;
			}
		}
		if (find) {
			NSSignature	scope = createScope(pipeline);
			done = SignatureState.collectSignature(scope, selected, selected, namespace);
			if (! done) {
				recoverScope(pipeline.getInput(), scope.getInput());
			}
			else {
				pipeline.setInput(scope.getInput());
				pipeline.setOutput(scope.getOutput());
			}
		}
		else {
			super.addSignature(pipeline, selected);
		}
	}
}
