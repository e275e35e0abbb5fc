/*
 * Works out the pipeline signature at an element inside a loop step. Before the children are
 * collected, the in-array and out-array fields each lose one dimension, so steps inside the loop
 * see a single element instead of the list. When the selected element is reached, $iteration is
 * added and the reduced signature is handed back. Otherwise dimRecovery restores the dimensions
 * before recoverScope merges the scope back.
 */
package com.wm.lang.flow.sig;

import com.wm.lang.flow.FlowElement;
import com.wm.lang.flow.FlowLoop;
import com.wm.lang.flow.MapWmPathInfo;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSRecordUtil;
import com.wm.lang.ns.NSRecordWmPathProcessor;
import com.wm.lang.ns.NSSignature;
import com.wm.lang.ns.Namespace;
import com.wm.lang.ns.WmPathInfo;
import com.wm.lang.ns.WmPathItem;

import java.util.ArrayList;

public class LoopSignature extends Signature
{
	/**
	 * Field initializers run after the superclass constructor returns, so they read node as that
	 * constructor left it; dimRecovery checks both paths for null.
	 */
	MapWmPathInfo			inPath = MapWmPathInfo.create(((FlowLoop)node).getInArray());
	MapWmPathInfo			outPath = MapWmPathInfo.create(((FlowLoop)node).getOutArray());

	public LoopSignature(FlowLoop loop, Namespace ns) {
		super(loop, ns);
	}
	
	public void addSignature(NSSignature pipeline, FlowElement selected) {
		if (pipeline == null) {
			return;
		}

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
		
		// Loop
		NSSignature	scope = createScope(pipeline);
		String[]    dimPaths = dimReduction(scope);
			
		for (int i = 0; i < nodes.length; i++) {
			// Children add to the same scope one after another, and the walk stops at the first
			// child that reaches the selected element. The early return skips dimRecovery, so the
			// selected element sees the arrays at their reduced dimension.
			if (SignatureState.collectSignature(scope, nodes[i], selected, namespace)) {
				done = true;
				
				addLoopParameters(scope);
				
				// restore the signature
				pipeline.setInput(scope.getInput());
				pipeline.setOutput(scope.getOutput());
				return;
			}
		}
		
		// restore the dimension
		dimRecovery(scope, dimPaths);
		recoverScope(pipeline.getInput(), scope.getInput());
	}
	
	void addLoopParameters(NSSignature pipeline) {
		// $iteration
		NSRecord		input = pipeline.getInput();
		WmPathItem      item = new WmPathItem("$iteration", null, -1,
											  WmPathItem.INDEX_NONE, WmPathItem.INDEX_NONE,
											  NSField.FIELD_STRING,
											  NSField.DIM_SCALAR);
		NSRecordWmPathProcessor.create(input, item);
	}
	
	String[] dimReduction(NSSignature pipeline) {			
		NSRecord	input = pipeline.getInput();
		NSRecord	output = pipeline.getOutput();
		String		inarray = ((FlowLoop)node).getInArray();
		String		outarray = ((FlowLoop)node).getOutArray();
		
		// if the output signature holds one of the arrays, merge it into the input;
		// the input signature is used for both arrays
		if (output.getFieldCount() > 0) {
			NSField find = NSRecordWmPathProcessor.get(output, inarray);
			if (find == null) {
				find = NSRecordWmPathProcessor.get(output, outarray);
			}
			
			if (find != null) {
				NSRecordUtil.merge(output, input, false);
			}
		}
		output = input;
		
		String[]    dimPaths = new String[2];
		dimPaths[0] = dimReduction(input, inarray);
		dimPaths[1] = dimReduction(output, outarray);
		
		return dimPaths;
	}
	
	void dimRecovery(NSSignature pipeline, String[] dimPaths) {
	    // fldTracker records each field already raised, so when the in-array and out-array resolve
	    // to the same field, that field is raised only once.
	    ArrayList  fldTracker = new ArrayList(5);
		if (dimPaths[0] != null) {
			dimIncrement(pipeline.getInput(), dimPaths[0], fldTracker);
		} else if (inPath != null){
			dimIncrement(pipeline.getInput(), inPath.getPathItems(), fldTracker);
		}
		
		if (dimPaths[1] != null) {
			dimIncrement(pipeline.getInput(), dimPaths[1], fldTracker);
		} else if (outPath != null) {
			dimIncrement(pipeline.getInput(), outPath.getPathItems(), fldTracker);
		}
	}
	
	/**
	 * Only the first field on the path with a dimension above zero is reduced, and its path is
	 * returned. The walk descends through scalar records and returns null at a missing field or a
	 * non-record scalar. For a/b, with a a single record and b a string list, b drops from 1 to 0;
	 * if a were a record list, a would drop instead and b is left alone.
	 */
	public static String dimReduction(NSRecord record, String path) {
		if (record == null || path == null || path.length() == 0) {
			return null;
		}
		
		WmPathItem[]	pathInfo = WmPathInfo.parsePath(path);
		if (pathInfo == null) {
			return null;
		}
		
		for (int i = 0; i < pathInfo.length; i++) {
			NSField		find = NSRecordWmPathProcessor.get(record, pathInfo[i]);
			if (find == null) {
				return null;
			}
			if (find.getDimensions() > 0) {		
				find.setDimensions(find.getDimensions()-1);
				return WmPathInfo.createPath(find);
			}
			else if (find instanceof NSRecord) {
				record = (NSRecord) find;
			}
			else {
				return null;
			}
		}
		return null;
	}
	
	void dimIncrement(NSRecord record, String dimPath, ArrayList fldTracker) {
		WmPathItem[]	pathInfo = WmPathInfo.parsePath(dimPath);
		if (pathInfo == null) {
			return;
		}
		
		NSField	find = NSRecordWmPathProcessor.get(record, pathInfo);
		if (find != null && !fldTracker.contains(find)) {
		    fldTracker.add(find);
			find.setDimensions(find.getDimensions()+1);
		}
	}
	
	/**
	 * A non-string field is raised only while it is scalar. A string that is scalar or a list goes
	 * up by one, while a string table moves the raise to its parent. For example, a string table
	 * at a/b turns a single record a into a record list.
	 */
	void dimIncrement(NSRecord record, WmPathItem[] pathInfo, ArrayList fldTracker) {
		if (pathInfo == null || record == null) {
			return;
		}
		
		NSField	find = NSRecordWmPathProcessor.get(record, pathInfo);
		if (find == null) {
			return;
		}
		
		// walk up through parents of dimension 2 until a field can take the dimension back
		while (true) {
			if (find.getType() != NSField.FIELD_STRING) {
				if (find.getDimensions() != NSField.DIM_SCALAR || fldTracker.contains(find)) {
					return;
				}
				fldTracker.add(find);
				find.setDimensions(find.getDimensions()+1);
				return;
			}
			else if (find.getDimensions() != NSField.DIM_TABLE) {
				if (!fldTracker.contains(find)) {
                    fldTracker.add(find);
					find.setDimensions(find.getDimensions()+1);
				}
				return;
			}
			
			find = find.getParentRecord();
			if (find == null) {
				return;
			}
		}
	}
}
