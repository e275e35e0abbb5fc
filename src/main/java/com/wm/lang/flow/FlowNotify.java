package com.wm.lang.flow;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.util.JournalLogger;
import com.wm.util.Values;

/**
 * can be notified
 */
public class FlowNotify extends FlowElement
{
    // data members
    public static final String KEY_NOTIFY_INPUT  = "input";
    public static final String KEY_NOTIFY_FLOWID = "flowId";
    MapWmPathInfo inputPath;
    MapWmPathInfo flowIdPath;

    /** constructor */
    public FlowNotify(Values val)
    {
        super(val);
        type = "NOTIFY";
    }

    /** return the children signature (I/O) **/
    @Override
    public NSRecord getProperties()
    {
        NSRecord params = super.getProperties();
        // scalar string fields
        params.addField( new NSField(null, KEY_NOTIFY_INPUT, NSField.FIELD_STRING, NSField.DIM_SCALAR) );
        params.addField( new NSField(null, KEY_NOTIFY_FLOWID, NSField.FIELD_STRING, NSField.DIM_SCALAR) );
        return params;
    }
    
    /** return the path information that will be sent to a callback handler **/
    public String getFlowIdPath()
    { return flowIdPath==null ? null : flowIdPath.getPathString(); }
    /**
     * Gives the same kind of result as getFlowIdPath, for the input path: its path string, or null
     * when none was set.
     */
    public String getIntputPath()
    { return inputPath==null ? null : inputPath.getPathString(); }
    
    /**
     * Anything that has no nodes returns false here.
     * @return false
     */
    @Override
    public boolean hasNodes()
    {
        return false;
    }

    /**
     * return the contents of this object as IS/Flow Values.  Every
     * member from {@linkplain #setValues} must be represented here.
     */
    @Override
    public Values getValues()
    {
        // Paths are stored already parsed, so they are turned back into strings here; an unset
        // path is written as null.
        String inputPathString = inputPath!=null ? inputPath.getPathString() : null;
        String flowIdPathString = flowIdPath!=null ? flowIdPath.getPathString() : null;
        Object[][] pairs = {
            {KEY_NOTIFY_INPUT, inputPathString},
            {KEY_NOTIFY_FLOWID, flowIdPathString}};
        return super.getValues().copyFrom(new Values(pairs));
    }

    /**
     * Set the contents of this object based upon the contents of the
     * Values. Every member found in {@linkplain #getValues} must be settable
     * with data from here.
     */
    @Override
    public void setValues(Values val)
    {
        // Unlike FlowMapSet, there is no null check, so a null map reaches super.setValues and
        // then val.getString.
        super.setValues(val);
        // The strings are parsed again on load; what MapWmPathInfo.create returns for null or bad
        // input decides what ends up in the fields.
        inputPath = MapWmPathInfo.create(val.getString(KEY_NOTIFY_INPUT));
        flowIdPath = MapWmPathInfo.create(val.getString(KEY_NOTIFY_FLOWID));
    }

    /**
     * return the contents of this object as IS/Flow IData.  Every
     * member from {@linkplain #setFromData} must be represented here.
     */
    @Override
    public IData getAsData() {

        String inputPathString = inputPath!=null ? inputPath.getPathString() : null;
        String flowIdPathString = flowIdPath!=null ? flowIdPath.getPathString() : null;
        IData val = super.getAsData();
        IDataCursor ic = val.getCursor();
        IDataUtil.put(ic, KEY_NOTIFY_INPUT, inputPathString);
        IDataUtil.put(ic, KEY_NOTIFY_FLOWID, flowIdPathString);
        ic.destroy();
        return val;
    }
    
    /**
     * Set the contents of this object based upon the contents of the
     * IData. Every member found in {@linkplain #getAsData} must be settable
     * with data from here.
     */
    @Override
    public void setFromData(IData val) {

        // A null IData is not guarded against here; it reaches super.setFromData and then
        // val.getCursor.
        super.setFromData(val);
        IDataCursor ic = val.getCursor();
        inputPath = MapWmPathInfo.create(IDataUtil.getString(ic, KEY_NOTIFY_INPUT));
        flowIdPath = MapWmPathInfo.create(IDataUtil.getString(ic, KEY_NOTIFY_FLOWID));
        ic.destroy();
    }
    
    /**
     * Get the persistent value of this element.
     */
    public Values getStateValues()
    { return super.getStateValues(); }

    /**
     * Set the persistent value of this element.
     */
    @Override
    public void setStateValues(Values val)
    {
        super.setStateValues(val);
        // Both paths are loaded from the same Values only when they carry them, because
        // getStateValues stores only the base state.
        if (val.getString(KEY_NOTIFY_INPUT) != null || val.getString(KEY_NOTIFY_FLOWID) != null)
            setValues(val);
    }

    
    /**
     * Initialize run-time variables before beginning execution.
     */
    @Override
    public void init(FlowState state)
    {
    }

    /**
     * When invoked, this node logs that it was reached and exits if the
     * state asks it to.
     */
    @Override
    public void invoke(FlowState state)
    {
        // Both the log call and the exit check run on every visit; init sets up nothing for this
        // node.
        if (JournalLogger.isLogEnabled(
                6,
                JournalLogger.FAC_FLOWOP,
                JournalLogger.VERBOSE3 ) )
        JournalLogger.log(6,
                          JournalLogger.FAC_FLOWOP,
                          JournalLogger.VERBOSE3,
                          getDebugLabel(),
                          state.toString());

        // The node holds no state of its own; whether to stop is left to FlowState.
        if (state.shouldExit(this)) {
            state.willExit();
        }
    }

    /**
     * return the contents of this object as IS/Flow Values for display
     * in the client UI.
     */
    @Override
    public Values getReportable()
    {
        String inputPathString = inputPath!=null ? inputPath.getPathString() : null;
        String flowIdPathString = flowIdPath!=null ? flowIdPath.getPathString() : null;
        Object[][] pairs = {
            {KEY_NOTIFY_INPUT, inputPathString},
            {KEY_NOTIFY_FLOWID, flowIdPathString}};
        return super.getReportable().copyFrom(new Values(pairs));
    }
}
