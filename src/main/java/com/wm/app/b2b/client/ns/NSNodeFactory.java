package com.wm.app.b2b.client.ns;

import com.wm.lang.ns.NSInterface;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSSchema;
import com.wm.lang.ns.NSServiceType;
import com.wm.lang.ns.NSTriggerType;
import com.wm.lang.ns.NSType;
import com.wm.lang.ns.NSWSDescriptor;
import com.wm.util.Values;

/**
 * Builds the client-side node for a node type from the node's Values as the server sent them.
 */
public class NSNodeFactory {

    /**
     * One shared factory; it keeps no state between calls.
     */
    private static final NSNodeFactory instance = new NSNodeFactory();

    public static NSNodeFactory getInstance() {
        return instance;
    }

    /**
     * Services and triggers come with their NSServiceType or NSTriggerType; other nodes with the
     * plain node type. Any type not known here becomes a plug-in node.
     */
    public NSNode create(NSType type, NSQuery ns, Values values, ContextWrapper context) {
        // Service types are checked first: flow, then Java or spec; any other service type becomes
        // a plug-in service.
        if (type instanceof NSServiceType) {
            NSServiceType stype = (NSServiceType) type;
            if (stype.isFlowService())
                return ClientFlowService.create(ns, values, context);
            if (stype.isJavaService() || stype.isSpecService())
                return ClientService.create(ns, values, context);
            return ClientPlugInService.create(ns, values, context);
        }
        if (type instanceof NSTriggerType) {
            if (((NSTriggerType) type).isJMSTrigger())
                return ClientJMSTrigger.create(ns, values, context);
            // Every trigger that is not a JMS trigger is made a Broker trigger.
            return ClientBrokerTrigger.create(ns, values, context);
        }
        // type must not be null: a null type passes both instanceof tests and throws
        // NullPointerException here.
        if (type.equals(NSInterface.TYPE))
            return ClientInterface.create(ns, values, context);
        if (type.equals(NSRecord.TYPE))
            return ClientRecord.create(ns, values, context);
        if (type.equals(NSSchema.TYPE))
            return ClientSchema.create(ns, values, context);
        if (type.equals(NSWSDescriptor.TYPE))
            return ClientWebServiceDescriptor.create(ns, values, context);
        return ClientPlugInNode.create(ns, values, context);
    }
}
