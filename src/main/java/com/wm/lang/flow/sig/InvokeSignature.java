/*
 * Works out how an invoke step changes the pipeline signature. The input map shapes what the
 * called service receives, the service's declared output is merged in, and the output map shapes
 * what remains afterwards. addSignature uses nodeSelected to fill both input and output when this
 * invoke is the selected element, and otherwise uses nodeNotSelected to carry the resulting
 * pipeline forward. Both paths go through computeOutput, which reads the service's declared
 * signature through getRealSignature.
 */
package com.wm.lang.flow.sig;

import com.wm.lang.flow.FlowElement;
import com.wm.lang.flow.FlowInvoke;
import com.wm.lang.flow.FlowMap;
import com.wm.lang.flow.FlowMapCopy;
import com.wm.lang.flow.FlowMapDelete;
import com.wm.lang.flow.FlowMapSet;
import com.wm.lang.flow.MapWmPathInfo;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSRecordUtil;
import com.wm.lang.ns.NSRecordWmPathProcessor;
import com.wm.lang.ns.NSService;
import com.wm.lang.ns.NSSignature;
import com.wm.lang.ns.Namespace;

public class InvokeSignature extends Signature
{
	public InvokeSignature(FlowInvoke node, Namespace ns) {
		super(node, ns);
	}
	
	public void addSignature(NSSignature pipeline, FlowElement selected) {
		if (pipeline == null) {
			return;
		}

		// done is reassigned on every call, and a disabled invoke is still worked out when it is
		// itself the selected element.
		done = (node == selected);
		if (! node.isEnabled() && ! done) {
			return;
		}
		
		NSSignature	scope = createScope(pipeline);
		
		if (done) {
			nodeSelected(scope);
			pipeline.setInput(scope.getInput());
			pipeline.setOutput(scope.getOutput());
		}
		else {
			nodeNotSelected(scope);
			recoverScope(pipeline.getInput(), scope.getInput());
		}
	}
	
	void nodeSelected(NSSignature scope) {
		NSRecord	input = scope.getInput();
		// computeInput receives the deepClone result, while computeOutput receives the original
		// scope input.
		NSRecord	in = computeInput((NSRecord)input.deepClone());
		NSRecord	out = computeOutput(input);
		scope.setInput(in);
		scope.setOutput(out);
	}

	NSRecord computeInput(NSRecord in) {
		if (node.getInputMap() != null) {
			FlowMap		map = node.getInputMap();
			MapSignature inputMap = new MapSignature(map, namespace);
			inputMap.setDeleteLeft(true);
			in = inputMap.computeInput(in);
		}

		return in;
	}
	
	NSRecord computeOutput(NSRecord input) {
		// out starts as the record that was passed in, not a copy, so the merge below writes into
		// whichever record out holds at that point.
		NSRecord	out = input;
		if (node.getInputMap() != null) {
			FlowMap		map = node.getInputMap();
			MapSignature inputMap = new MapSignature(map, namespace);
			// The input map is run as a step that is not selected, over a signature whose output
			// is empty; its resulting input becomes the pipeline that is carried on.
			NSSignature	sig = new NSSignature(out, new NSRecord(namespace));
			inputMap.nodeNotSelected(sig);
			out = sig.getInput();
		}

		NSSignature	sig = getRealSignature((FlowInvoke) node, namespace);
		if (sig != null && sig.getOutput() != null) {
			NSRecordUtil.merge(sig.getOutput(), out, false);
		}

		if (node.getOutputMap() != null) {
			FlowMap		map = node.getOutputMap();
			MapSignature outputMap = new MapSignature(map, namespace);
			outputMap.setDeleteLeft(false);
			out = outputMap.computeOutput(out);
		}
		
		return out;
	}
	
	/**
	 * Input and output are taken from deepClone results with markNode applied, and an empty
	 * NSRecord is used for any part that is missing, including when the service lookup returns
	 * null. The input map's bind variables are then merged into the output.
	 */
	public static NSSignature getRealSignature(FlowInvoke invoke, Namespace ns) {
		NSService	nsService = invoke.getService(ns, invoke.getService());
		NSSignature sig = (nsService != null) ? nsService.getSignature() : null;
		NSRecord	in = null;
		NSRecord	out = null;
		if (sig != null) {
			in = sig.getInput();
			out = sig.getOutput();
			if (in != null) {
				in = (NSRecord) in.deepClone();
				markNode(in, false);
			}
			if (out != null) {
				out = (NSRecord) out.deepClone();
				markNode(out, false);
			}
		}
		
		if (in == null)
			in = new NSRecord(ns);
				
		if (out == null)
			out = new NSRecord(ns);
		
		if (invoke.getInputMap() != null) {
			MapSignature	mapSig = new MapSignature(invoke.getInputMap(), ns);
			NSRecord	bindVars = mapSig.getBindVars();
			if (bindVars != null) {
				NSRecordUtil.merge(bindVars, out, false);
			}
		}

		sig = new NSSignature(in, out);
				
		return sig;
	}
	
	/**
	 * Adds every field the mappings reference: in the input, each copy's target path and each set
	 * node's fields; in the output, each copy's source path. A copy into amount in the input map
	 * therefore adds amount to the service input.
	 */
	public static NSSignature getSignature(FlowInvoke invoke, Namespace ns) {
		NSSignature sig = getRealSignature(invoke, ns);
		
		if (invoke.getInputMap() != null) {
			FlowMap    map = invoke.getInputMap();
			NSRecord   in = sig.getInput();
			FlowElement[] nodes = map.getNodes();
			if (nodes != null) {
				for (int i = 0; i < nodes.length; i++) {
					if (nodes[i] instanceof FlowMapCopy) {
						FlowMapCopy copy = (FlowMapCopy) nodes[i];
						MapWmPathInfo path = copy.getParsedTo();
						if (path != null) {
							NSRecordWmPathProcessor.create(in, path.getPathItems());
						}
					}
					else if (nodes[i] instanceof FlowMapSet) {
						addFieldsFromData(in, (FlowMapSet) nodes[i]);
					}
				}
			}
		}
				
		if (invoke.getOutputMap() != null) {
			FlowMap		map = invoke.getOutputMap();
			NSRecord	out = sig.getOutput();
			FlowElement[] nodes = map.getNodes();
			if (nodes != null) {
				for (int i = 0; i < nodes.length; i++) {
					if (nodes[i] instanceof FlowMapCopy) {
						FlowMapCopy copy = (FlowMapCopy) nodes[i];
						MapWmPathInfo path = copy.getParsedFrom();
						if (path != null) {
							NSRecordWmPathProcessor.create(out, path.getPathItems());
						}
					}
				}
			}
		}
		
		return sig;
	}
	
	/**
	 * After computing the pipeline that follows the invoke, each path named by an output-map
	 * delete is removed from it.
	 */
	void nodeNotSelected(NSSignature scope) {
		NSRecord	out = computeOutput(scope.getInput());
		FlowMap		map = node.getOutputMap();
		if (map != null) {
			FlowMapDelete[] deletes = map.getDeleteMaps();
			if (deletes != null) {
				for (int i = 0; i < deletes.length; i++) {
					MapWmPathInfo		path = deletes[i].getParsedPath();
					if (path != null) {
						NSRecordWmPathProcessor.delete(out, path.getPathItems());
					}
				}
			}
		}
		scope.setInput(out);
	}
	
}
