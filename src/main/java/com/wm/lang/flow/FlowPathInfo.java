package com.wm.lang.flow;

import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSRecordWmPathProcessor;
import com.wm.lang.ns.ServicePathInfo;
import com.wm.lang.ns.WmPathItem;

/**
 * FlowPathInfo generates path based on FlowElement heirarchy
 *
 */
public class FlowPathInfo
	extends			ServicePathInfo
{
	
	private static final String VERSION_TAG = "Flow Path";
	private static final String VERSION_NUMBER = "1.0";
	
	// singleton
	private		static FlowPathInfo		_instance;
	
	protected FlowPathInfo()
	{
		
	}
	
	public static ServicePathInfo current()
	{
		if (_instance == null)
			_instance = new FlowPathInfo();
		return _instance;
	}
	
	protected String getVersionTag()
	{
		return VERSION_TAG;
	}

	protected String getVersionNumber()
	{
		return VERSION_NUMBER;
	}

	public String createPath(FlowElement node, String attr, String attrPath)
	{
		if (node == null)
			return null;
		StringBuffer p = new StringBuffer(createVersion());
		createPath(p, node, attr, attrPath);
		return p.toString();
	}
	
	public String createPath(FlowElement node)
	{
		return createPath(node, null, null);
	}
	
	private void createPath(StringBuffer path, FlowElement node, 
				String attr, String attrPath)
	{
		// Recursion stops at the root, so the root contributes no item and the path starts with
		// its first child.
		if (node instanceof FlowRoot)
			return;
		FlowElement parent = node.getParent();
		// The parent's items are appended first, so the finished path reads from the root down to
		// this node.
		createPath(path, parent, null, null);
		// An invoke's input and output maps are not among its child nodes, so they are addressed
		// by attribute name instead of by index.
		if (parent instanceof FlowInvoke && node instanceof FlowMap)
		{
			//	Retrieving the input map
			if (((FlowInvoke)parent).getInputMap() == node)
				attr = "input_map";
			else
				attr = "output_map";
			// -2 marks an attribute item
			ServicePathItem item = new ServicePathItem(attr, INDEX_ATTRIBUTE, null);
			path.append(item.toString());
		}
		else
		{
			// Index -1 is written when the node is not found among its parent's children, and get
			// treats -1 as an invalid path.
			ServicePathItem item = new ServicePathItem(node.getFlowType(),
								indexOf(parent, node), null);
			path.append(item.toString());
			// The attribute item, with index -2, follows the node item so that get can resolve it
			// against this node.
			if (attr != null)
			{
				item = new ServicePathItem(attr, INDEX_ATTRIBUTE, attrPath);
				path.append(item.toString());
			}
		}
	}
	
	/**
	 * Retrieve the index of node in parent
	 * @param parent	The FlowSequence node enclosing the index position
	 * 					The FlowSequence is usually FlowSequence or FlowBranch
	 * @param node		The index of this node within parent is searched
	 * @return			The index of the node within its parent
	 */
	private int indexOf(FlowElement parent, FlowElement node)
	{
		// Children are matched by identity, not equals, so two equal-looking children still get
		// distinct indexes.
		int size = parent.nodes.size();
		for (int i=0; i<size; i++)
		{
			if (node == parent.nodes.elementAt(i))
				return i;
		}
		return -1;
	}
	
	/**
	 * Retrieve the FlowElement node in the specified path within FlowRoot
	 * @param root Root FlowElement
	 * @param path Path to the FlowElement node
	 * @return Non-null if succeeded in retrieving the FlowElement node
	 */
	public Object get(FlowRoot root, String path)
	{
		if (root == null || path == null)
			return null;
		ServicePathItem[] items = null;
		try {
			// Any parse failure is treated like an unparsable path, and the method returns null.
			items = parsePath(path);
		}
		catch (Exception e)
		{}
		if (items == null)
			return null;
		FlowElement parent = root;
		Object o = null;
		for (int i=0; i<items.length; i++)
		{
			// A non-element result, such as a field name string or null, ends the walk, and that
			// result is returned even if items remain.
			o = get(parent, items[i]);
			if (o instanceof FlowElement)
				parent = (FlowElement)o;
			else
				return o;
		}
		return parent;
	}
	
	/*
	 * This method is intended for dealing with pipeline attributes 
	 * in a flow service
	 */
	public Object[] getPathNodes(FlowRoot root, String path)
	{
		if (root == null || path == null)
			return null;
		ServicePathItem[] items = null;
		try {
			items = parsePath(path);
		}
		catch (Exception e)
		{}
		if (items == null)
			return null;
		Object[] nodes = new Object[items.length];
		Object o = null;
		FlowElement parent = root;
		for (int i=0; i<items.length; i++)
		{
			// The returned array keeps its full length, so its entries after a non-element result
			// stay null.
			o = get(parent, items[i]);
			nodes[i] = o;
			if (o instanceof FlowElement)
				parent = (FlowElement)o;
			else
				return nodes;
		}
		return nodes;
	}
	
	/**
	 * Retrieve the FlowElement node at the specified path within the parent FlowElement
	 * @param parent 
	 * @param item ServicePathItem describing how to retrieve the node
	 * @return FlowElement node at the location of item. If item describes a pipeline
	 * 			attribute, a String is returned.
	 */
	public Object get(FlowElement parent, ServicePathItem item)
	{
		// Non-negative indexes select a child node, -1 marks an invalid path, and any other value
		// is read as an attribute name.
		if (item.getIndex() >= 0)
			return parent.getNodeAt(item.getIndex());
		if (item.getIndex() == INDEX_NONE)
			return null;	// invalid path
		String attr = item.getType();
		String field = null;
		// Only input_map and output_map resolve on an invoke; any other attribute there yields
		// null.
		if (parent instanceof FlowInvoke)
		{
			if ("input_map".equals(attr))
				return parent.getInputMap();
			if ("output_map".equals(attr))
				return parent.getOutputMap();
			return null;
		}
		// handling attribute names in maps
		if (parent.getParent() instanceof FlowMap)
		{
			if (parent instanceof FlowMapCopy && "to_field".equals(attr))
			field = ((FlowMapCopy)parent).getMapTo();
			else if (parent instanceof FlowMapCopy && "from_field".equals(attr))
				field = ((FlowMapCopy)parent).getMapFrom();
			else if (parent instanceof FlowMapSet && "field".equals(attr))
				field = ((FlowMapSet)parent).getField();
			else if (parent instanceof FlowMapDelete && "field".equals(attr))
				field = ((FlowMapDelete)parent).getField();
			return field;
		}
		return null;
	}
	
	/**
	 * Replace the node or attribute at the specified path within FlowRoot
	 * @param root Root FlowElement
	 * @param node The new FlowElement node or field value
	 * @param path Path to the node or attribute
	 * @return The previous value at the path, or null
	 */
	public Object set(FlowRoot root, Object node, String path)
	{
		if (root == null || path == null)
			return null;
		ServicePathItem[] items = null;
		try {
			items = parsePath(path);
		}
		catch (Exception e)
		{}
		if (items == null)
			return null;
		FlowElement parent = root;
		Object o = null;
		// Every item except the last is walked, so the last item names the slot that is replaced.
		for (int i=0; i<items.length-1; i++)
		{
			o = get(parent, items[i]);
			if (o instanceof FlowElement)
				parent = (FlowElement)o;
			else
				return null;
		}
		int index = items[items.length-1].getIndex();
		// A string value at a child index falls through to the attribute handling, where a
		// non-negative index type normally matches nothing.
		if (index >= 0 && node instanceof FlowElement)
		{
			// replace the reference with the new element
			FlowElement ret = parent.getNodeAt(index);
			parent.setNodeAt((FlowElement)node, index);
			return ret;
		}
		if (index == INDEX_NONE)
			return null;	// invalid path
		String attr = items[items.length-1].getType();
		// handling attribute names in maps
		if (parent.getParent() instanceof FlowMap && node instanceof String)
		{
			String field = (String)node;
			String ret = null;
			if (parent instanceof FlowMapCopy)
			{
				if ("to_field".equals(attr))
				{
					ret = ((FlowMapCopy)parent).getMapTo();
					((FlowMapCopy)parent).setMapTo(field);
				}
				else if ("from_field".equals(attr))
				{
					ret = ((FlowMapCopy)parent).getMapFrom();
					((FlowMapCopy)parent).setMapFrom(field);
				}
			}
			else if (parent instanceof FlowMapSet && "field".equals(attr))
			{
				ret = ((FlowMapSet)parent).getField();
				((FlowMapSet)parent).setField(field);
			}
			else if (parent instanceof FlowMapDelete && "field".equals(attr))
			{
				ret = ((FlowMapDelete)parent).getField();
				((FlowMapDelete)parent).setField(field);
			}
			return ret;
		}
		// handling input map and output map
		if (parent instanceof FlowInvoke && node instanceof FlowMap)
		{
			FlowMap ret = null;
			if ("input_map".equals(attr))
			{
				ret = parent.getInputMap();
				parent.setInputMap((FlowMap)node);
			}
			else if ("output_map".equals(attr))
			{
				ret = parent.getOutputMap();
				parent.setOutputMap((FlowMap)node);
			}
			return ret;
		}
		return null;
	}
	
	/**
	 * Validate the map path for a field in a record.
	 * The map path is typically that of MapCopy from-field, MapCopy to-field,
	 * MapSet field or MapDelete field
	 * @param root the flow root
	 * @param path the map path to be validated
	 * @param record the target record
	 * @return null if everything's good, the path of the first invalid path item. 
	 */
	public String validateMapPath(FlowRoot root, String path, NSRecord record)
	{
		if (root == null || path == null || record == null)
			return null;
		Object o = get(root, path);
		// Only paths that end on a field name are validated; node paths return null, which reads
		// as valid.
		if (!(o instanceof String))
			return null;
		MapWmPathInfo pathInfo = MapWmPathInfo.create((String)o);
		if (pathInfo == null)
			return null;
		WmPathItem[] items = pathInfo.getPathItems();
		String targetName = record.getNSName().toString();
		// The scan starts at the first item named after the record and returns at that match; a
		// path that never names the record counts as valid.
		for (int i=0; i<items.length-1; i++)
		{
			if (!targetName.equals(items[i].getNSName()))
				continue;
			// check the validity of next item in record
			NSRecord parent = record;
			// The intermediate items must each resolve to a nested record; the first one that does
			// not gives the returned prefix.
			for (int j=i+1; j<items.length-1; j++)
			{
				NSField field = NSRecordWmPathProcessor.get(parent, items[j]);
				if (field instanceof NSRecord)
					parent = (NSRecord)field;
				else
				{
					StringBuffer sb = new StringBuffer();
					// The returned prefix covers items 0 through j, which includes the failing
					// item; for example j = 2 joins three items.
					for (int k=0; k<=j; k++)
						sb.append(items[k].toString());
					return sb.toString();
				}
			}
			NSField field = NSRecordWmPathProcessor.get(parent, 
									items[items.length-1]);
			// When only the last item is missing, the whole field name string is returned, not a
			// prefix.
			if (field == null)
				return (String)o;
			else
				return null;
		}
		return null;
	}
	
	public static void main(String[] args)
	{
	}
}
