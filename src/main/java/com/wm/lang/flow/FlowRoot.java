/*
 * Represents the top node of a flow tree and holds its settings: the flow version, the cleanup
 * flag, the editor's start and end coordinates and zoom, the persistable flag and the parent WSD
 * name. The settings round-trip through two forms, Values via getValues/setValues and IData via
 * getAsData/setFromData, and each reader first lets the superclass read its own keys. The
 * inherited "exit-on" key is removed from both outputs. Namespace initialization runs once per
 * root, and the signature state is created on first request and then reused.
 */
package com.wm.lang.flow;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.flow.sig.SignatureState;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSSignature;
import com.wm.lang.ns.Namespace;
import com.wm.util.Values;

import java.util.StringTokenizer;

public class FlowRoot
	extends FlowSequence
{
	public static final String KEY_ROOT_VERSION	  = "version";		// Version number
	public static final String KEY_ROOT_CLEANUP	  = "cleanup";		// Cleanup
	public static final String FLOW_VERSION		  = "3.0";			// Version number
	public static final String KEY_ROOT_PERSISTABLE  = "persistable";
	public static final String KEY_ROOT_PARENT_WSD = "parentWsd";
	public static final String KEY_ELEMENT_STARTX     = "start-x";
	public static final String KEY_ELEMENT_STARTY     = "start-y";
	public static final String KEY_ELEMENT_ENDX		  = "end-x";
	public static final String KEY_ELEMENT_ENDY		  = "end-y";
	public static final String KEY_ELEMENT_ZOOM		  = "zoom";
	
	// coordinate data used in GUI
	private int startX;
	private int startY;
	private int endX;
	private int endY;
	private int zoom;
	
	private boolean persistable;

	private String parentWSD;
	
	/**
	 * Keeps FLOW_VERSION unless the stored data has a version key, because both readers assign it
	 * only when that key is present.
	 */
	String version = FLOW_VERSION;
	boolean cleanup;
	boolean isInitialized;
	String name; 
	SignatureState sigState;	// created lazily by getSignatureState
	FlowElement currentElement; // selected element in the GUI
	
	public FlowRoot(Values val)
	{
		super(val);
		type = "ROOT";
	}
	
	public FlowRoot(IData val)
	{
		super(val);
		type = "ROOT";
	}
	
	public static FlowRoot createRoot(Values val)
	{
		if (val == null)
			return null;
		FlowRoot x = new FlowRoot(val);
		x.setValues(val);
		return x;
	}
	
	public static FlowRoot createRoot(IData val)
	{
		if (val == null)
			return null;
		FlowRoot x = new FlowRoot(val);
		x.setFromData(val);
		return x;
	}
	
	public NSRecord getProperties()
	{
		NSRecord prop = super.getProperties();
		prop.addField(new NSField(null, KEY_ROOT_VERSION, NSField.FIELD_STRING, NSField.DIM_SCALAR));
		prop.addField(new NSField(null, KEY_ROOT_CLEANUP, NSField.FIELD_STRING, NSField.DIM_SCALAR));
		return prop;
	}
	
	/**
	 * Coordinates equal to 0 and a zoom equal to 100 are given null instead of a string, so
	 * default layout values are not spelled out; persistable is likewise only "true" or null.
	 */
	public Values getValues()
	{
		Values v = super.getValues();
		v.remove("exit-on");
		Object[][] o1 = new Object[][]
		{
			{ KEY_ROOT_VERSION,  version		},
			{ KEY_ROOT_CLEANUP,  String.valueOf(cleanup) },
			{ KEY_ELEMENT_STARTX, (startX != 0) ? String.valueOf(startX) : null },
			{ KEY_ELEMENT_STARTY, (startY != 0) ? String.valueOf(startY) : null },
			{ KEY_ELEMENT_ENDX, (endX != 0) ? String.valueOf(endX) : null },
			{ KEY_ELEMENT_ENDY, (endY != 0) ? String.valueOf(endY) : null },
			{ KEY_ELEMENT_ZOOM, (zoom != 100) ? String.valueOf(zoom) : null },
			{ KEY_ROOT_PERSISTABLE, persistable ? "true" : null },
			{ KEY_ROOT_PARENT_WSD, parentWSD }
		};
		Values temp = v.copyFrom(new Values(o1));
		return temp;
	}
	public void setValues(Values val)
	{
		// The superclass is called before the null check, so it sees a null argument as well.
		super.setValues(val);
		if (val == null) {
			return;
		}
		try {
			if (val.containsKey(KEY_ROOT_VERSION))
				version = val.getString(KEY_ROOT_VERSION);
			// An absent key gives true. A present value is parsed by Boolean.valueOf, so "TRUE"
			// gives true and "yes" or an empty string gives false.
			cleanup = val.containsKey(KEY_ROOT_CLEANUP)?
							Boolean.valueOf(val.getString(KEY_ROOT_CLEANUP)).booleanValue() : true;
			startX = val.getInt(KEY_ELEMENT_STARTX, 0);
			startY = val.getInt(KEY_ELEMENT_STARTY, 0);
			endX = val.getInt(KEY_ELEMENT_ENDX, 0);
			endY = val.getInt(KEY_ELEMENT_ENDY, 0);
			// Defaults to 100, the same value getValues leaves out, so a missing zoom and a stored
			// 100 read back alike.
			zoom = val.getInt(KEY_ELEMENT_ZOOM, 100);
			persistable = val.getBoolean(KEY_ROOT_PERSISTABLE);
			parentWSD = val.getString(KEY_ROOT_PARENT_WSD);
		} 
		catch (Exception e)
		{
			// Fields read before a failure keep their new values and the rest keep their old ones.
			e.printStackTrace();
		}
	}
	
	public IData getAsData()
	{
		IData val = super.getAsData();
		IDataCursor ic = val.getCursor();
		// The inherited exit-on entry is dropped so the root's IData matches getValues, which also
		// removes it.
		if (ic.first("exit-on"))
			ic.delete();
		IDataUtil.put(ic, KEY_ROOT_VERSION, version);
		IDataUtil.put(ic, KEY_ROOT_CLEANUP, String.valueOf(cleanup));
		if (startX != 0)
			IDataUtil.put(ic, KEY_ELEMENT_STARTX, String.valueOf(startX));
		if (startY != 0)
			IDataUtil.put(ic, KEY_ELEMENT_STARTY, String.valueOf(startY));
		if (endX != 0)
			IDataUtil.put(ic, KEY_ELEMENT_ENDX, String.valueOf(endX));
		if (endY != 0)
			IDataUtil.put(ic, KEY_ELEMENT_ENDY, String.valueOf(endY));
		if (zoom != 100)
			IDataUtil.put(ic, KEY_ELEMENT_ZOOM, String.valueOf(zoom));
		if (persistable)
			IDataUtil.put(ic, KEY_ROOT_PERSISTABLE, "true");
		IDataUtil.put(ic, KEY_ROOT_PARENT_WSD, parentWSD);
		ic.destroy();
		return val;
	}
	
	/**
	 * Unlike setValues, persistable and parentWSD change here only when their keys are present;
	 * otherwise they keep their current values.
	 */
	public void setFromData(IData val)
	{
		super.setFromData(val);
		if (val == null)
			return;
		IDataCursor	ic = val.getCursor();
		try {
			if (ic.first(KEY_ROOT_VERSION))
				version = IDataUtil.getString(ic, KEY_ROOT_VERSION);
			cleanup = ic.first(KEY_ROOT_CLEANUP)?
							Boolean.valueOf(IDataUtil.getString(ic, KEY_ROOT_CLEANUP)).booleanValue() : true;
			startX = IDataUtil.getInt(ic, KEY_ELEMENT_STARTX, 0);
			startY = IDataUtil.getInt(ic, KEY_ELEMENT_STARTY, 0);
			endX = IDataUtil.getInt(ic, KEY_ELEMENT_ENDX, 0);
			endY = IDataUtil.getInt(ic, KEY_ELEMENT_ENDY, 0);
			zoom = IDataUtil.getInt(ic, KEY_ELEMENT_ZOOM, 100);
			if (ic.first(KEY_ROOT_PERSISTABLE)) {
				persistable = IDataUtil.getBoolean(ic);
			}
			if (ic.first(KEY_ROOT_PARENT_WSD)) {
				parentWSD = IDataUtil.getString(ic);
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		ic.destroy();
	}
	
	public Values getStateValues()
	{
		// The state carries every root setting, so setStateValues can restore them by passing the
		// same Values on to setValues.
		return ((super.getStateValues()).copyFrom(getValues()));
	}
	
	public void setStateValues(Values val)
	{
		super.setStateValues(val);
		setValues(val);
	}
	
	public String getParentWSD() {
		return parentWSD;
	}

	public void setParentWSD(String parent) {
		parentWSD = parent;
	}

	public void setNSName(String name)
	{
		this.name = name;
	}
	
	public String getNSName()
	{
		return name;
	}
	
	/**
	 * Treats each "/"-separated token as a child index, walking down from this root; for example
	 * "0/2" returns child 2 of child 0. An empty path returns the root itself, and a non-numeric
	 * token throws NumberFormatException.
	 */
	public FlowElement getNode(String path) {
		if (path == null) {
			return null;
		}
		FlowElement next = this;
		StringTokenizer st = new StringTokenizer(path, "/");
		int node;
		while (st.hasMoreElements()) {
			node = Integer.parseInt(st.nextToken());
			next = next.getNodeAt(node);
		}
		return next;
	}
	
	public void invoke(FlowState state)
	{
		super.invoke(state);
	}
	
	public void init(FlowState state)
	{
		// keep the pipeline the flow started with
		save_pipeline = state.getPipeline();
		start = true;
	}
	
	/**
	 * Each root has its own lock object, so roots initialize independently of one another.
	 */
	Integer lock = new Integer(0);
	public void init(Namespace ns)
	{
		// The first check skips locking once initialization is done; the second, inside the lock,
		// keeps two racing threads from both running super.init.
		if (isInitialized) {
			return;
		}
		synchronized(lock) {
			if (isInitialized) {
				return;
			}
			super.init(ns);
			isInitialized = true;
		}
	}
	
	public SignatureState getSignatureState(Namespace ns, NSSignature sig)
	{
		// Built once; later calls return this first state whatever namespace and signature they
		// pass.
		if (sigState == null) {
			sigState = new SignatureState(this, ns, sig);
		} 
		return sigState;
	}

	public int getStartX() {
		return startX;
	}

	public void setStartX(int newSX) {
		this.startX = newSX;
	}
	
	public int getStartY() {
		return startY;
	}

	public void setStartY(int newSY) {
		this.startY = newSY;
	}
	
	public int getEndX() {
		return endX;
	}
	
	public void setEndX(int newEX) {
		this.endX = newEX;
	}
	
	public int getEndY() {
		return endY;
	}

	public void setEndY(int newEY) {
		this.endY = newEY;
	}
	
	public int getZoom() {
		return zoom;
	}

	public void setZoom(int newZoom) {
		this.zoom = newZoom;
	}
	
	public void setPersistable(boolean flag) {
		persistable = flag;
	}
	
	public boolean isPersistable() {
		return persistable;
	}
	
	public FlowElement getSelectedElement() {
		return currentElement;
	}
	
	public void setSelectedElement(FlowElement element) {
		currentElement = element;
	}

}
