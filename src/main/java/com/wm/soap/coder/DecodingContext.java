/*
 * Decoding-side Context that fills in the state the base class stubs out. This includes a lazily
 * built OID table, a map of style decoders keyed by encoding style, and forward references kept in
 * an IData under each id's string form. It also keeps a processing-state stack, a pipeline, a
 * schema record and root flags. The current style decoder is re-resolved on each style push and
 * pop, so decoders must be registered before their style is pushed.
 */
package com.wm.soap.coder;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.lang.ns.NSRecord;
import com.wm.util.Name;
import com.wm.util.OIDTable;

import java.util.Hashtable;
import java.util.Stack;

public class DecodingContext extends Context {

	private static final boolean debug = false;

	private StyleDecoder _currentStyleDecoder;

	boolean _insideRoot;

	NSRecord _record;

	Stack _stateStack = new Stack();
	
	IData _pipeline;
	
	/**
	 * Created per context, so forward references never cross decodings.
	 */
	IData _forwardRef = IDataFactory.create();

	/**
	 * False until setProcessedRoot is called; notProcessedRoot returns its inverse.
	 */
	boolean _processedRoot = false;

	public DecodingContext() {
	}
	
	/**
	 * Creates the table on first use, so getObject returns null for every oid until something has
	 * been put.
	 */
	public Object put(Name oid, Object object) {
		if (_OIDs == null) {
			_OIDs = new OIDTable();
		}
		return _OIDs.put(oid, object);
	}

	public Object getObject(Name oid) {
		if (_OIDs == null) {
			return null;
		} else {
			return _OIDs.get(oid);
		}
	}

	public boolean notProcessedRoot() {
		return !_processedRoot;
	}

	public void setProcessedRoot(boolean processederoot) {
		_processedRoot = processederoot;
	}

	public StyleDecoder putStyleDecoder(Name encodingStyle, StyleDecoder styleletDecodingStyle) {
		if (_stylists == null) {
			_stylists = new Hashtable();
		}
		// Hashtable rejects a null style or decoder with a NullPointerException. It returns the
		// decoder previously registered for that style, or null if there was none.
		return (StyleDecoder)_stylists.put(encodingStyle, styleletDecodingStyle);
	}

	public StyleDecoder getStyleDecoder(Name encodingStyle) {
		if (_stylists == null) {
			return null;
		}
		return (StyleDecoder)_stylists.get(encodingStyle);
	}

	public StyleDecoder getStyleDecoder() {
		return _currentStyleDecoder;
	}

	public void pushEncodingStyle(Name encodingStyle) {
		super.pushEncodingStyle(encodingStyle);
		// Runs after super so the stack and registry are already updated. If no decoder was
		// registered for the style, the current decoder becomes null.
		_currentStyleDecoder = getStyleDecoder(encodingStyle);
	}

	public void popEncodingStyle() {
		super.popEncodingStyle();
		if (!_encodingStyles.isEmpty()) {
			// Mirrors the push: the decoder follows the new top style, or becomes null when the
			// stack is empty.
			_currentStyleDecoder = getStyleDecoder(getEncodingStyle());
		} else {
			_currentStyleDecoder = null;
		}
	}

	public void setSchema(NSRecord mostDerivedRecord) {
		_record = mostDerivedRecord;
	}

	public NSRecord getSchema() {
		return _record;
	}

	public void addForwardRef(SoapForwardRef fr) {
		IDataCursor idc = _forwardRef.getCursor();
		String id = fr.getID().toString();
		// Inserting after the last element appends, so a repeated id adds a second entry rather
		// than replacing the first.
		idc.last();					// go to the end of the cursor.
		idc.insertAfter(id, fr);		// insert out object at this location.
		idc.destroy();
	}
	
	/**
	 * A null id returns null at once. Otherwise first(key) finds the earliest entry with that id
	 * string, and the cursor is destroyed after the lookup.
	 */
	public SoapForwardRef getForwardRef(Name id) {
		if (id == null) {
			return null;
		}
		Object value = null;
		IDataCursor idc = _forwardRef.getCursor();
		if (idc.first(id.toString())) {
			value = idc.getValue();
		}
		idc.destroy();
		return (SoapForwardRef)value;
	}
	
	public IData getForwardRefIData() {
		return _forwardRef;
	}
	

	void setInsideRoot() {
		_insideRoot = true;
	}

	void resetInsideRoot() {
		_insideRoot = false;
	}

	boolean isInsideRoot() {
		return _insideRoot;
	}

	public void pushState(ProcessingState state) {
		_stateStack.push(state);
	}

	/**
	 * Both this and popState return null on an empty stack instead of throwing.
	 */
	public ProcessingState getCurrentState() {
		if (_stateStack.isEmpty()) {
			return null;
		}
		return (ProcessingState)_stateStack.peek();
	}

	public ProcessingState popState() {
		if (_stateStack.empty()) {
			return null;
		}
		return (ProcessingState)_stateStack.pop();
	}

	public void setPipeline(IData data) {
		_pipeline = data;
	}

	/**
	 * When no pipeline has been set, each call returns a new empty IData, so anything written to
	 * it is not kept.
	 */
	public IData getPipeline() {
		if (_pipeline != null) {
			return _pipeline;
		} else {
			return IDataFactory.create();
		}
	}

}
