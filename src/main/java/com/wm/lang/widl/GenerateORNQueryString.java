/*
 * Builds an absolute object reference string for one node of a document at construction and keeps
 * it for getQuery. The result is null when the node's path is not found.
 */
package com.wm.lang.widl;

import com.wm.lang.xml.Node;
import com.wm.lang.xml.WMDocumentException;
import com.wm.util.List;

public class GenerateORNQueryString 
{
	String query;

	public GenerateORNQueryString( Node doc, int nodeID, String attribute, boolean textQuery )
	   throws WMDocumentException
	{
		List nodePathList = new List();
		String objectRef = null;
		// The same nodePathList passed to getNodePath is then passed on to getAbsoluteObjectRef.
		if( ORNReference.getNodePath(doc, nodeID, nodePathList) != null )
			objectRef = ORNReference.getAbsoluteObjectRef(doc, nodePathList, attribute, textQuery);
		query = objectRef;
	}

	public String getQuery()
	{
		return query;
	}
}
