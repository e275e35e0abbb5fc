package com.wm.app.b2b.server;

import com.wm.lang.flow.FlowRoot;
import com.wm.lang.flow.FlowService;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSPackage;
import com.wm.lang.ns.Namespace;

/**
 * The server's flow service: a flow service node of the server's namespace, whose flow the
 * debugger reads through getFlowRoot. No server runs in this library, so it serves only as
 * that type; the invoking is left to the server.
 */
public abstract class FlowSvcImpl extends FlowService
{
	/**
	 * Protected, so only subclasses construct it; the arguments go unchanged to FlowService.
	 */
	protected FlowSvcImpl(Namespace ns, NSPackage pkg, NSName node, FlowRoot root)
	{
		super(ns, pkg, node, root);
	}
}
