package com.wm.lang.flow;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSService;
import com.wm.lang.ns.Namespace;
import com.wm.util.JournalLogger;
import com.wm.util.Values;

/**
 * FlowSpawn is a FlowElement naming a service to spawn, together with the
 * paths of its input and its flow id.
 *
 */
public class FlowSpawn extends FlowElement
{
    /**
     * Property Keys and Values
     */
    /**
     * @exclude
     */
    public static final String KEY_SPAWN_INPUT = "input";

    /**
     * @exclude
     */
    public static final String KEY_SPAWN_FLOWID = "flowId";

    /**
     * @exclude
     */
    public static final String KEY_SPAWN_SERVICE = "service";

    /**
     * Both paths are null when no path string was given or none could be created from it.
     */
    MapWmPathInfo inputPath, flowIdPath;

    NSName service;

    /**
     * Creates a new FlowSpawn element from Values.
     */
    public FlowSpawn(Values val)
    {
        super(val);
        type = "SPAWN";
    }

    /**
     * Gets an NSRecord that specifies the signature of this element.
     *
     * @return An NSRecord that specifies the signature of the element.
     */
    @Override
    public NSRecord getProperties()
    {
        NSRecord params = super.getProperties();

        params.addField(new NSField (null, KEY_SPAWN_INPUT, NSField.FIELD_STRING, NSField.DIM_SCALAR));
        params.addField(new NSField (null, KEY_SPAWN_FLOWID, NSField.FIELD_STRING, NSField.DIM_SCALAR));
        params.addField(new NSField (null, KEY_SPAWN_SERVICE, NSField.FIELD_STRING, NSField.DIM_SCALAR));


        return params;
    }

    /**
     * Gets the name of the service to spawn.
     *
     * @return Returns the service name
     */
    public NSName getService()
    {
        return service;
    }

    /**
     * Gets the Service for the Service name.
     *
     * @param ns namespace to look within for the service.
     * @param name namespace name for the node.
     *
     * @return the service if found, otherwise null.
     */
    public NSService getService(Namespace ns, NSName name)
    {
        // Returns null both when the name is unknown and when the node exists but is not a
        // service.
        NSNode svc = ns.getNode(name);

        if (svc != null)
            if (svc.getNodeTypeObj().equals(NSService.TYPE))
                return (NSService)svc;

        return null;
    }

    @Override
    public boolean hasNodes()
    {
        // A spawn has no child nodes, unlike a sequence.
        return false;
    }

    /**
     * Gets a string representation of the path for the input.
     *
     * @return input path.
     */
    public String getInputPath()
    {
        return inputPath == null ? null : inputPath.getPathString();
    }

    /**
     * Gets a string representation of the path for the flow id.
     *
     * @return flow id path.
     */
    public String getFlowIdPath()
    {
        return flowIdPath == null ? null : flowIdPath.getPathString();
    }

    /**
     * Sets the service name for this spawn.
     *
     * @param service the service name.
     */
    public void setService(NSName service)
    {
        this.service = service;
    }

    /**
     * Gets the FlowSpawn definition in a Values object.
     *
     * @return Values A Values object of the flow and its children.
     *
     * @see FlowSpawn#setValues(com.wm.util.Values)
     */
    @Override
    public Values getValues()
    {
        // A null path is written as a null value, not left out of the Values.
        String inputPathString = inputPath != null ? inputPath.getPathString() : null;

        String flowIdPathString = flowIdPath != null ? flowIdPath.getPathString() : null;

        Object [][] o  =
            {
                { KEY_SPAWN_INPUT, inputPathString },
                { KEY_SPAWN_FLOWID, flowIdPathString },
                { KEY_SPAWN_SERVICE, service != null ? service.toString() : null }
            };

        return super.getValues().copyFrom(new Values(o));
    }

    /**
     * Sets the FlowSpawn definition from a Values object. The structure of the Values
     * object is documented in the getValues method.
     *
     * @param val   The Values object that defines the FlowSpawn.
     *
     * @see FlowSpawn#getValues()
     */
    @Override
    public void setValues(Values val)
    {
        super.setValues(val);

        // The paths are rebuilt from their strings, so getValues followed by setValues reproduces
        // them through getPathString.
        inputPath = MapWmPathInfo.create (val.getString (KEY_SPAWN_INPUT));

        flowIdPath = MapWmPathInfo.create (val.getString (KEY_SPAWN_FLOWID));

        service = NSName.create(val.getString (KEY_SPAWN_SERVICE));
    }

    /**
     * Gets the FlowSpawn definition in an IData object.
     *
     * @return IData An IData object of the flow and its children.
     *
     * @see FlowSpawn#setFromData(IData)
     */
    @Override
    public IData getAsData()
    {
        String inputPathString = inputPath != null ? inputPath.getPathString() : null;

        String flowIdPathString = flowIdPath != null ? flowIdPath.getPathString() : null;

        IData val = super.getAsData();

        IDataCursor ic = val.getCursor();

        IDataUtil.put(ic, KEY_SPAWN_INPUT, inputPathString );

        IDataUtil.put(ic, KEY_SPAWN_FLOWID, flowIdPathString);

        IDataUtil.put(ic, KEY_SPAWN_SERVICE, (service != null ? service.toString() : null));

        ic.destroy();

        return val;
    }

    /**
     * Sets the FlowSpawn definition from an IData document.
     *
     * @param val   The IData document that describes the FlowSpawn.
     *
     * @see FlowSpawn#getAsData()
     */
    @Override
    public void setFromData(IData val)
    {
        super.setFromData(val);

        IDataCursor ic = val.getCursor();

        inputPath = MapWmPathInfo.create(IDataUtil.getString(ic, KEY_SPAWN_INPUT));

        flowIdPath = MapWmPathInfo.create(IDataUtil.getString(ic, KEY_SPAWN_FLOWID));

        service = NSName.create(IDataUtil.getString(ic, KEY_SPAWN_SERVICE));

        ic.destroy();
    }

    /**
     * Gets the state of the FlowSpawn invocation. The state is used later
     * to reconstruct the state of the FlowStateObject passed into the
     * <code>invoke()</code> method.
     *
     * @return Values Flow state in Values object.
     */
    @Override
    public Values getStateValues()
    {
        // A spawn keeps no run state of its own beyond the base element.
        return super.getStateValues();
    }

    /**
     * Sets the flow state from the values object specified.
     *
     * @param val Flow state in Values object.
     */
    @Override
    public void setStateValues(Values val)
    {
        super.setStateValues(val);
        // Configuration is restored from the same Values only when they carry it, because
        // getStateValues stores only the base state.
        if (val.getString(KEY_SPAWN_SERVICE) != null || val.getString(KEY_SPAWN_INPUT) != null
            || val.getString(KEY_SPAWN_FLOWID) != null)
            setValues(val);
    }

    /**
     * There is nothing to prepare before a spawn runs.
     */
    @Override
    public void init(FlowState state)
    {
    }

    /**
     * Executes the FlowSpawn node.
     * <p>
     *
     * @param state FlowStateObject holding the components of the flow execution state.
     *
     * @see com.wm.lang.flow.FlowState
     */
    @Override
    public void invoke(FlowState state)
    {
        if (JournalLogger.isLogEnabled(6, JournalLogger.FAC_FLOWOP, JournalLogger.VERBOSE3))
            JournalLogger.log(6, JournalLogger.FAC_FLOWOP, JournalLogger.VERBOSE3, this.getDebugLabel(), state.toString());

        // if we are to leave now ...
        if (state.shouldExit(this))
            state.willExit();
    }

    @Override
    public Values getReportable()
    {
        String inputPathString = inputPath != null ? inputPath.getPathString() : null;

        String flowIdPathString = flowIdPath != null ? flowIdPath.getPathString() : null;

        Object [][] o  =
            {
                { KEY_SPAWN_INPUT, inputPathString },
                { KEY_SPAWN_FLOWID, flowIdPathString },
                { KEY_SPAWN_SERVICE, service != null ? service.getNodeName().toString() : null }
            };

        return super.getReportable().copyFrom(new Values(o));
    }
}
