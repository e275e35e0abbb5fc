package com.wm.app.b2b.client.ns;

import com.wm.lang.flow.FlowRoot;
import com.wm.lang.flow.FlowState;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.Namespace;
import com.wm.util.Values;

/**
 * The run state of a flow service monitored on the client: the flow's steps run here, over the
 * client's namespace, so the services they invoke are called on the server. Made by
 * ClientFlowService.invokeMonitor; an earlier state passed in hands on its locale, exception
 * handler and timeout setting.
 */
public class FState extends FlowState {

    NSName name;
    ContextWrapper context;

    public FState(NSName name, FlowRoot root, Namespace ns, Values pipe, ContextWrapper context) {
        super(root, ns, pipe == null ? null : pipe.getIData());
        this.name = name;
        this.context = context;
    }

    /**
     * A null previous passes a null locale and exception handler and leaves ignoreTimeouts at its
     * FlowState default.
     */
    public FState(NSName name, FlowRoot root, Namespace ns, Values pipe, FlowState previous,
            ContextWrapper context) {
        super(root, ns, pipe == null ? null : pipe.getIData(),
                previous == null ? null : previous.getLocale(),
                previous == null ? null : previous.getFlowExceptionHandler());
        if (previous != null)
            ignoreTimeouts = previous.ignoreTimeouts;
        this.name = name;
        this.context = context;
    }
}
