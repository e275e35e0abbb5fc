package com.wm.lang.flow;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSPackage;
import com.wm.lang.ns.NSService;
import com.wm.lang.ns.NSServiceType;
import com.wm.lang.ns.Namespace;
import com.wm.util.Values;

/**
 * FlowService is the base class for services whose implementation is a flow,
 * held in a FlowRoot.
 */

public abstract class FlowService extends NSService
{

    /**
     * Service Type
     */
    public static final NSServiceType SVC_FLOW = NSServiceType.create("flow", "default");

    /**
     * Flow Root
     */
    FlowRoot flow;
    /**
     * @exclude
     */
    String parentWSD;

    /**
     * @exclude
     */
    public final static String KEY_FLOW_ROOT = "flow";
    /**
     * @exclude
     */
    public final static String KEY_FLOW_PARENT_WSD = "parentWsd";

    /**
     * Creates a new FlowService. This constructor is called by subclasses to complete
     * the initialization of their object.
     *
     * @param ns    The namespace.
     * @param pkg   The package.
     * @param node  The node name of the service.
     * @param root  The Flow Root.
     */
    public FlowService(Namespace ns, NSPackage pkg, NSName node, FlowRoot root)
    {
        // Every FlowService is registered with the flow service type, whatever the subclass.
        super(ns, pkg, node, SVC_FLOW);

        flow = root;
    }

    /**
     * Creates a new FlowService from a Values object holding the node's definition.
     *
     * @param ns The namespace for this element.
     * @param val The Values object that contains the node's definition.
     *
     * @see NSService#NSService(Namespace, Values)
     */
    protected FlowService(Namespace ns, Values val)
    {
        super(ns, val);
    }

    /**
     * Gets the FlowRoot of this service.
     *
     * @return Returns the Flow root.
     */
    public FlowRoot getFlowRoot()
    {
        // Null when the service was built from Values with no flow root in them.
        return flow;
    }

    /**
     * Sets the FlowRoot of this service.
     *
     * @param fr  The Flow Root.
     */
    public void setFlowRoot(FlowRoot fr)
    {
        flow = fr;
    }

    /**
     * Gets the parent WSD of this service.
     *
     * @return Returns the parent WSD.
     */
    public String getParentWSD()
    {
        return parentWSD;
    }

    /**
     * Sets the parent WSD for this service.
     *
     * @param parent The parent WSD for this Flow Service.
     */
    public void setParentWSD(String parent)
    {
        parentWSD = parent;
    }

    /**
     * Gets the Flow definition in a Values object.
     *
     * @return Values A Values object defining the Flow and its children.
     *
     * @see FlowRoot#getValues()
     * @see FlowService#setValues(com.wm.util.Values)
     */
    @Override
    public Values getValues()
    {
        Values v = super.getValues();

        // Stores the FlowRoot object itself, not a copy; setValues rebuilds it through
        // FlowRoot.createRoot.
        v.put(KEY_FLOW_ROOT, flow);

        v.put(KEY_FLOW_PARENT_WSD, parentWSD);

        return v;
    }

    /**
     * Sets the Flow definition from a Values object. The structure of the Values
     * object is documented in the getValues method.
     *
     * @param val   The Values object that defines the Flow.
     *
     * @see FlowService#getValues()
     */
    @Override
    public void setValues(Values val)
    {
        super.setValues(val);

        // A service's flow tree is replaced on every setValues; the old root is dropped.
        flow = FlowRoot.createRoot (val.getValues (KEY_FLOW_ROOT));

        parentWSD = val.getString (KEY_FLOW_PARENT_WSD);
    }

    @Override
    public IData getAsData ()
    {
        // Builds on the Values from getValues, so the flow root and WSD keys are already present
        // before the null checks; those checks only skip the re-put.
        IData v = super.getValues();
        IDataCursor ic = v.getCursor();
        if ( flow != null )
        {
            IDataUtil.put (ic, KEY_FLOW_ROOT, flow);
        }
        if ( parentWSD != null )
        {
            IDataUtil.put (ic, KEY_FLOW_PARENT_WSD, parentWSD);
        }
        ic.destroy();
        return v;
    }

    @Override
    public void setFromData (IData val)
    {
        // The base class is loaded through its Values setter by wrapping the IData, and not
        // through a base setFromData.
        super.setValues (Values.use (val));

        IDataCursor ic = val.getCursor();
        // A missing key hands null to createRoot.
        flow = FlowRoot.createRoot (IDataUtil.getIData (ic, KEY_FLOW_ROOT));
        parentWSD = IDataUtil.getString (ic, KEY_FLOW_PARENT_WSD);
        ic.destroy();
    }

    /**
     * Invokes the service with the given input pipeline.
     *
     * @param val   Input values for the service's pipeline.
     *
     * @return Values Output values of the service's pipeline.
     */
    @Override
    public abstract Values invoke(Values val) throws Exception;

    /**
     * Invokes the service with the given input pipeline.
     *
     * @param idata  Input pipeline in IData object format.
     *
     * @return IData Output pipeline in IData object format.
     */
    @Override
    public abstract IData invoke(IData idata) throws Exception;

    /**
     * Invokes the service while monitoring its progress.
     *
     * @param val  Input pipeline in a Values object.
     *
     * @return FlowState The resulting flow state.
     */
    public abstract FlowState invokeMonitor(Values val);

    /**
     * Invokes the service while monitoring its progress.
     *
     * @param idata Input pipeline in IData object.
     *
     * @return FlowState The resulting flow state.
     */
    public abstract FlowState invokeMonitor(IData idata);

    /**
     * Invokes the service while monitoring its progress, starting from the
     * given flow state.
     *
     * @param val Input pipeline in Values object.
     * @param state  Input state as FlowState object.
     *
     * @return FlowState The resulting flow state.
     */
    public abstract FlowState invokeMonitorInto(Values val, FlowState state);

    /**
     * Invokes the service while monitoring its progress, starting from the
     * given flow state.
     *
     * @param idata Input pipeline in IData object.
     * @param state Input state as FlowState object.
     *
     * @return FlowState The resulting flow state.
     */
    public abstract FlowState invokeMonitorInto(IData idata, FlowState state);
}
