/*
 * Holds the inputs for cutting a region out of an XML node tree: a start query and an end query,
 * each with a query type and an include flag, plus a region name used in error messages. It
 * converts to and from a Values map, storing the include flags as "true" or "false" strings.
 * bindRegion first checks that all four query fields are set. It then runs each query against the
 * node and asks the node's document for the region between the two results.
 */
package com.wm.app.b2b.util;

import com.wm.app.b2b.util.resources.ClientExceptionBundle;
import com.wm.lang.xml.Document;
import com.wm.lang.xml.Node;
import com.wm.lang.xql.TreeExpression;
import com.wm.util.LocalizedException;
import com.wm.util.Values;
import com.wm.util.coder.ValuesCodable;

public class CreateRegion implements ValuesCodable 
{
	Object node;
	String regionName;
	String startQuery;
	String startQueryType;
	boolean startInclude;
	String endQuery;
	String endQueryType;
	boolean endInclude;
	
	// static factory method for creating a CreateRegion object from a values obj
	public static CreateRegion create(Values vals)
	{
		// A null map yields null rather than an object, because setValues would return early and
		// leave every field unset.
		if(vals == null)
			return null;
		return new CreateRegion(vals);
	}
	
	// private constructor cuz this is used from the static factory
	private CreateRegion(Values vals)
	{
		setValues(vals);
	}
	
	// public constructor
	public CreateRegion(Object node, String regionName,
						String startQuery, String startQueryType, boolean startInclude,
						String endQuery, String endQueryType, boolean endInclude)
	{
		this.node = node;
		this.regionName = regionName;
		this.startQuery = startQuery;
		this.startQueryType = startQueryType;
		this.startInclude = startInclude;
		this.endQuery = endQuery;
		this.endQueryType = endQueryType;
		this.endInclude = endInclude;
	}
	
	public Object getNode()
	{
		return node;
	}
	
	public String getStartQuery()
	{
		return startQuery;
	}
	
	public String getStartQueryType()
	{
		return startQueryType;
	}
	
	public boolean getStartInclude()
	{
		return startInclude;
	}
	
	public String getEndQuery()
	{
		return endQuery;
	}
	
	public String getEndQueryType()
	{
		return endQueryType;
	}	
	
	public boolean getEndInclude()
	{
		return endInclude;
	}	
	/**
	 * Method to support the ValuesCodable interface
	 */
	public Values getValues()
	{
		// Booleans are written as strings so that setValues can read them back with getString.
		// regionName has no getter and leaves the object only through this map.
		Object entries[][] =
		{
			{"node", node},
			{"regionName", regionName},
			{"startQuery", startQuery},
			{"startQueryType", startQueryType},
			{"startInclude", startInclude ? "true" : "false"},
			{"endQuery", endQuery},
			{"endQueryType", endQueryType},
			{"endInclude", endInclude ? "true" : "false"}
		};
		return new Values(entries);
	}
	
	/**
	 * Method to support the ValuesCodable interface
	 */
	public void setValues(Values vals)
	{
		if(vals == null)
			return;
		node = vals.get("node");
		regionName = vals.getString("regionName");
		startQuery = vals.getString("startQuery");
		startQueryType = vals.getString("startQueryType");
		endQuery = vals.getString("endQuery");
		endQueryType = vals.getString("endQueryType");
		String tmp = vals.getString("startInclude");
		// Any value other than a case-insensitive "true", including a missing key, sets the flag
		// to false.
		startInclude = tmp != null && tmp.equalsIgnoreCase("true") ;
		tmp = vals.getString("endInclude");
		endInclude = tmp != null && tmp.equalsIgnoreCase("true") ;
	}
	
	
	public Object bindRegion() throws Exception
	{
		// check params
		Object args[] = {regionName};
		// Each missing field has its own message key, and regionName is passed as the message
		// argument so the error names the region.
		if(startQueryType == null)
			throw new LocalizedException(ClientExceptionBundle.class, 
										 ClientExceptionBundle.CREATE_REGION_BIND_REGION_1,
										 "",
										 args);
		if(startQuery == null)
			throw new LocalizedException(ClientExceptionBundle.class, 
										 ClientExceptionBundle.CREATE_REGION_BIND_REGION_2,
										 "",
										 args);
		if(endQueryType == null)
			throw new LocalizedException(ClientExceptionBundle.class, 
										 ClientExceptionBundle.CREATE_REGION_BIND_REGION_3,
										 "",
										 args);
		if(endQuery == null)
			throw new LocalizedException(ClientExceptionBundle.class, 
										 ClientExceptionBundle.CREATE_REGION_BIND_REGION_4,
										 "",
										 args);

		Values nsDecls = null;
		// node must be a Node here; any other type throws ClassCastException.
		Node tree = (Node) node;
		// select the start of the region
		TreeExpression query = TreeExpression.create(startQueryType, startQuery, nsDecls);	
		Node startResult = query.getNode(tree);
		// select the end of the region
		query = TreeExpression.create(endQueryType, endQuery, nsDecls);
		Node endResult = query.getNode(tree);
		// now create the region
		Document doc = tree.getDocument();
		// Both result nodes were selected from the same tree, so the document that owns tree
		// builds the region.
		Node region = doc.getRegionNode(startResult, startInclude, endResult, endInclude);
		
		return region;
	}

}
