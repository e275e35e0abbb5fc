package com.wm.app.b2b.util;

import com.wm.app.b2b.util.resources.ClientExceptionBundle;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.data.ValuesEmulator;
import com.wm.lang.xml.Document;
import com.wm.lang.xml.Node;
import com.wm.lang.xql.TreeExpression;
import com.wm.util.JournalLogger;
import com.wm.util.LocalizedException;
import com.wm.util.Values;
import com.wm.util.coder.ValuesCodable;

import java.util.Vector;

/**
 * Holds the namespace declarations and region definitions used to cut regions out of an XML node.
 * Each region is bound to a value stored in the pipeline under the region's name.
 */
public class CreateRegions implements ValuesCodable
{
 /*
   * Constants to support Exception translation
   */
    public static final int CORSVC0001=1;
    public static final int CORSVC0002=2;

    Vector regions;

    Values nsDecls;

    // constructor

    private CreateRegions(IData val)
    {
	setIData(val);
    }

    /**
     * Creation method
     *
     * @param val IData object with same properties
     * @return CreateRegions, null if passed value was null
     */
    public static CreateRegions create(IData val)
    {
	// A null input gives a null result instead of an empty instance.
	if (val == null)
	    return null;

	return new CreateRegions(val);
    }


    // manufacture

    /**
     * @return the Values object used to set external form
     */
    public Values getValues()
    {
	Object[][] entries = {
	    { "nsDecls", nsDecls }, 
	    { "regions", regions }
	};

       return new Values(entries);
    }

    /**
     * extract the namespace declarations and regions from incoming data
     *
     * @param val the Values object to extract CreateRegions
     */ 
    public void setValues(Values val)
    {
	if (val == null)
	    return;

	// Regions are built after nsDecls. The declarations are stored alongside them and used when
	// each region is bound.
	nsDecls = QueryDocument.createNsDecls(val.get("nsDecls"), "createRegions");
	 
	createRegions(val.get("regions"));
    }

    /**
     * extract the namespace declarations and regions from incoming data
     *
     * @param val the IData object to extract CreateRegions
     */ 
    public void setIData(IData val)
    {
	if (val == null)
	    return;

	IDataCursor id=val.getCursor();
        Object o=null;
	if (id.first("nsDecls")) // no explicit type checking
	    o=id.getValue();
	nsDecls = QueryDocument.createNsDecls(o, "createRegions");

	// Resets o so that a missing "regions" key yields null rather than the nsDecls value.
	o=null;
	if (id.first("regions")) // no explicit type checking
	    o=id.getValue();

	createRegions(o);
    }
    
    // Package private to allow for manual loading of the regions array.
    void createRegions(Object value)
    {
	// Accepts a Vector or an array. A null value leaves regions unchanged. Any other type is only
	// logged and also leaves regions unchanged. The elements of a Vector are cast to Values, so
	// any other element type throws ClassCastException; array elements are used as IData.
	if (value instanceof Vector)
	{
	    // The caller's Vector is kept and changed in place: each Values element is replaced by its
	    // QueryBindRegion.
	    regions = (Vector) value;

	    // WARNING: Remember to make any changes in the array case also
	    int rSize = regions.size();
	    for (int i=0; i < rSize; ++i)
	    {
		Values curr = (Values) regions.elementAt(i);

		regions.setElementAt(QueryBindRegion.create(curr), i);
	    }
	}
	else if (value instanceof IData[])
	{
	    // WARNING: Remember to make any changes in the Vector case also
	    IData[] items = (IData[]) value;
	    regions = new Vector();

	    for (int i = 0; i < items.length; i++)
	    {
		regions.addElement(QueryBindRegion.create(Values.use(items[i])));
	    }
	}
	else if (value != null)
	{
	    JournalLogger.logDebug(2, JournalLogger.FAC_CORSVC);
	}
    }

    /**
     * bind document regions from the value corresponding to the "node" key
     * in the pipeline 
     * </br>NOTE: the value of "node" _must_ be a com.wm.lang.xml.Node object
     *
     * @param pipe the Pipeline. the "node" key value must be a com.wm.lang.xml.Node
     */
    public void bindRegionsFromPipe(IData pipe)
	    throws Exception
    {
	if (pipe == null)
	    throw new LocalizedException(
		    ClientExceptionBundle.class,
		    ClientExceptionBundle.CREATE_REGIONS_BIND_FROM_PIPE_1,
		    "",
		    "");

	// With no regions the pipeline is left untouched.
	if (regions == null)
	    return;

	// use cached number of regions
	int rSize = regions.size();

	IDataCursor id = pipe.getCursor();

	// Each result goes into the same pipeline that supplies "node", so a region named "node"
	// replaces the source node for the regions after it. If a later region throws, the results
	// already written stay in the pipeline.
	for (int i = 0; i < rSize; i++)
	{
	    QueryBindRegion field = (QueryBindRegion) regions.elementAt(i);

	    if (field == null)
	    {
		Object[] args = new Object[] { i + "", regions.size() + "" };
		throw new LocalizedException(
			ClientExceptionBundle.class,
			ClientExceptionBundle.CREATE_REGIONS_BIND_FROM_PIPE_2,
			"",
			args);
	    }
	    if (field.name == null)
	    {
		Object[] args = new Object[] { i + "" };
		throw new LocalizedException(
			ClientExceptionBundle.class,
			ClientExceptionBundle.CREATE_REGIONS_BIND_FROM_PIPE_3,
			"",
			args);
	    }

	    IDataUtil.put(id, field.name, bindRegionFromPipe(pipe, field, nsDecls));
	}

	id.destroy();
    }

    /**
     * Bind document region from the value corresponding to the "node" key
     * in the pipeline 
     *
     * @param pipe the Pipeline. the "node" key value must be a com.wm.lang.xml.Node
     * @param field the region object
     * @param nsDecls the namespace declarations
     */
    static Object bindRegionFromPipe(IData pipe, QueryBindRegion field, Values 	nsDecls)
	    throws Exception
    {
	// A missing "node" and a "node" of the wrong type fail with different messages. Only the
	// missing case names the region.
	Object pipeVal = ValuesEmulator.get(pipe, "node");
	if (pipeVal == null)
	{
	    Object[] args = new Object[] { field.name };
	    throw new LocalizedException(
		    ClientExceptionBundle.class,
		    ClientExceptionBundle.CREATE_REGIONS_BIND_FROM_PIPE_4,
		    "",
		    args);
	}
	if (!(pipeVal instanceof Node))
	{
	    throw new LocalizedException(
		    ClientExceptionBundle.class,
		    ClientExceptionBundle.CREATE_REGIONS_BIND_FROM_PIPE_5,
		    "",
		    "");
	}
	Node node = (Node) pipeVal;

	return bindRegion(node, field, nsDecls);
    }

    /**
     * this is the actual bind region routine.<br>
     * it is shared with the QueryDocument class.
     *
     * @param node the com.wm.lang.xml.Node to query for regions
     * @param field the QueryBindRegion object
     * @param nsDecls the namespace declarations
     */
    static Object bindRegion(Node node, QueryBindRegion field, Values 	nsDecls)
	    throws Exception
    {
	// The region name is the single message argument for every failure below.
	Object[] args = new Object[] { field.name };
	if (node == null)
	{
	    throw new LocalizedException(
		    ClientExceptionBundle.class,
		    ClientExceptionBundle.CREATE_REGION_BIND_REGION_5,
		    "",
		    args);
	}
	if (field.startQueryType == null)
	{
	    throw new LocalizedException(
		    ClientExceptionBundle.class,
		    ClientExceptionBundle.CREATE_REGION_BIND_REGION_1,
		    "",
		    args);
	}
	if (field.startQuery == null)
	{
	    throw new LocalizedException(
		    ClientExceptionBundle.class,
		    ClientExceptionBundle.CREATE_REGION_BIND_REGION_2,
		    "",
		    args);
	}
	if (field.endQueryType == null)
	{
	    throw new LocalizedException(
		    ClientExceptionBundle.class,
		    ClientExceptionBundle.CREATE_REGION_BIND_REGION_3,
		    "",
		    args);
	}
	if (field.endQuery == null)
	{
	    throw new LocalizedException(
		    ClientExceptionBundle.class,
		    ClientExceptionBundle.CREATE_REGION_BIND_REGION_4,
		    "",
		    args);
	}

	// get the start node
	TreeExpression query = TreeExpression.create(field.startQueryType, field.startQuery, nsDecls);

	// onnull controls empty results. With -1, a missing start, end or region throws. With any
	// other value, a missing start or end returns null.
	Node startResult = query.getNode(node);
	// check if an non-null start was found
	if (field.onnull == -1 && startResult == null)
	{
	    // if onnull is not -1 this is skipped and null is returned
	    throw new LocalizedException(
		    ClientExceptionBundle.class,
		    ClientExceptionBundle.CREATE_REGION_BIND_REGION_6,
		    "",
		    args);
	}

	// When no start node is found, the end query is never evaluated.
	if (startResult == null)
	{
	    // null region
	    return null;
	}

	// get the end node
	query = TreeExpression.create(field.endQueryType, field.endQuery, nsDecls);
	Node endResult = query.getNode(node);

	// check if an non-null end was found
	if (field.onnull == -1 && endResult == null)
	{
	    // if onnull is not -1 this is skipped and null is returned
	    throw new LocalizedException(
		    ClientExceptionBundle.class,
		    ClientExceptionBundle.CREATE_REGION_BIND_REGION_7,
		    "",
		    args);
	}

	if (endResult == null)
	{
	    // null region
	    return null;
	}

	// have a start and an end - make the region
	Document doc = node.getDocument();
	// startInclude and endInclude decide whether the boundary nodes themselves belong to the
	// region.
	Node region = doc.getRegionNode(startResult, field.startInclude, endResult, field.endInclude);

	if (field.onnull == -1 && region == null)
	{
	    throw new LocalizedException(
		    ClientExceptionBundle.class,
		    ClientExceptionBundle.CREATE_REGION_BIND_REGION_8,
		    "",
		    args);
	}

	// With onnull +1, a found region is an error, so the method only ever returns null. This case
	// reuses the same message key as the missing-region case.
	if (field.onnull == +1 && region != null)
	{
	    // if onnull is set to -1 (or 0) then this will return
	    // a non-null region.
	    throw new LocalizedException(
		    ClientExceptionBundle.class,
		    ClientExceptionBundle.CREATE_REGION_BIND_REGION_8,
		    "",
		    args);
	}

	// Value will be null if region is null
	return region;
    }

}
