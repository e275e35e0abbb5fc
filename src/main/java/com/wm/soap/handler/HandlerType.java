/*
 * Handler kinds: JAXRPC_HANDLER selects the JAX-RPC exception bundle, and any other value selects
 * the service-handler bundle.
 */
package com.wm.soap.handler;

public enum HandlerType {
	JAXRPC_HANDLER,
	SERVICE_HANDLER;
}
