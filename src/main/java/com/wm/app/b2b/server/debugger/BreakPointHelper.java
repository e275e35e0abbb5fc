/*
 * Static helpers for the flow debugger. They read breakpoint lists and the call stack out of
 * pipeline Values, build BreakPoint objects for flow elements with paths from FlowPathInfo, and
 * classify elements by their getFlowType string. They also decide whether the debugger may step
 * into an element, which for invokes means passing all three ACL checks and resolving to a
 * non-empty flow service outside WmRoot.
 */
package com.wm.app.b2b.server.debugger;

import com.wm.app.b2b.server.ACLManager;
import com.wm.app.b2b.server.FlowSvcImpl;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.data.IData;
import com.wm.lang.flow.FlowElement;
import com.wm.lang.flow.FlowInvoke;
import com.wm.lang.flow.FlowMapInvoke;
import com.wm.lang.flow.FlowPathInfo;
import com.wm.lang.flow.FlowRoot;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSService;
import com.wm.util.Values;

import java.util.ArrayList;
import java.util.List;

public class BreakPointHelper {
	/**
	 * Returns an empty list, never null, when the pipeline has no $breakpoints entry.
	 */
	public static final List<BreakPoint> getBreakPoints(Values in) {
		List<BreakPoint> bps = new ArrayList<BreakPoint>();
		Values breakPointsValues = in.getValues(BreakPointConstants.DEBUG_BREAK_POINTS_VAR);
		if (breakPointsValues != null) {
			bps = BreakPoint.getBreakPoints(breakPointsValues);
		}
		return bps;
	}

	public static final IData getIDataFromBreakPoints(List<BreakPoint> bps) {
		IData data = BreakPoint.getIData(bps);
		return data;
	}
	
	public static final List<BreakPointIData> getCallStack(Values in) {
		List<BreakPointIData> bps = new ArrayList<BreakPointIData>();
		// Follows the same pattern as getBreakPoints, reading $callStack into BreakPointIData
		// entries.
		Values breakPointsValues = in.getValues(BreakPointConstants.CALL_STACK_VAR);
		if (breakPointsValues != null) {
			bps = BreakPointIData.getBreakPointsIData(breakPointsValues);
		}
		return bps;
	}
	
	public static String getInvokeServiceName(FlowElement element) {
		// Yields null for any element that is not a FlowInvoke.
		String serviceName = null;
		if (element instanceof FlowInvoke) {
			FlowInvoke invoke = (FlowInvoke) element;
			serviceName = invoke.getService().getFullName();
		} 
		return serviceName;
	}

	public static String createFlowPath(FlowElement element) {
		FlowPathInfo flowPathInfo = (FlowPathInfo) FlowPathInfo.current();

		// a path containing -1 is resolved again through the element found in the flow root
		String path =  flowPathInfo.createPath(element);
		// The test is a plain substring match, so any occurrence of -1, such as -12, triggers it;
		// if the root is not a FlowRoot, the path is returned unchanged.
		if (path.contains("-1") ) {
			FlowElement rootElement = element.getFlowRoot();
			if (rootElement != null && rootElement instanceof FlowRoot) {
				FlowRoot flowRoot = (FlowRoot)rootElement;
				FlowElement feDash = flowRoot.getNode(element.getPath());
				path = flowPathInfo.createPath(feDash);
			}
		}
		return path;
	}

	public static BreakPoint createBreakPoint(BreakPointClientData clientData, FlowElement element) {
		String serviceName = element.getNSName();
		String path = createFlowPath(element);
		// The isMap flag is true only when the element's flow type is "MAP".
		return new BreakPoint(clientData.getHostName(), clientData.getPort(), serviceName, path, isFlowSingleMap(element));
	}
	
	/**
	 * Return the flow element based on the programmatic session path.
	 * @param mapElement
	 * @param paths
	 * @return
	 */
	public static FlowElement getElementUnderMap(FlowElement mapElement, Object paths) {
		// Null paths return the map itself, and a String is looked up in the flow root. Anything
		// else is cast to String[]: its first entry is looked up, and its second, if present,
		// selects an output node only when the first resolves to a FlowMapInvoke. Entries past the
		// second are ignored.
		FlowElement returnElement =  null;
		
		if (paths == null) {
			returnElement =  mapElement;
		} else if (paths instanceof String) {
			returnElement =  ((FlowRoot)mapElement.getFlowRoot()).getNode((String)paths);
		} else { // assume String[] for Input / Output paths
			String[] node = (String[])paths;
			returnElement =  ((FlowRoot)mapElement.getFlowRoot()).getNode(node[0]);
			if (node.length > 1) {
				if (returnElement instanceof FlowMapInvoke) {
					returnElement =  ((FlowMapInvoke)returnElement).getOutputNode(node[1]);
				}
			} 
		}
		return returnElement;
	}

	public static boolean canStepInto(FlowElement element, BreakPointSession bpSession) {
		// When the top call-stack frame is a map, a MAP element cannot be stepped into, so only
		// invoking flows qualify.
		BreakPoint bpStack = bpSession.getCallStack().peek();
		if (bpStack.isMap()) {
			return !isFlowSingleMap(element) && canStepInto(element);
		} else {
			return canStepInto(element);
		}
	}

	public static boolean canStepInto(FlowElement element) {
		// Invokes qualify through isInvokingFlow; a MAP qualifies only with at least one child
		// node, and every other type returns false.
		if (isInvokingFlow(element)) {
			return true;
		} else if (isFlowSingleMap(element)) {
				if (element.getNodeCount() > 0) {
					return true;
				} 
		}
		return false;
	}

	public static boolean isFlowMapElement(FlowElement flowElement) {
		boolean isFlowMapElement = false;
		if (flowElement == null) {
			return isFlowMapElement;
		}
		String type = flowElement.getFlowType();
		// Covers the four map step types; a plain "MAP" is not included here.
		isFlowMapElement = "MAPCOPY".equals(type)
			|| "MAPDELETE".equals(type)
			|| "MAPSET".equals(type)
		    || "MAPINVOKE".equals(type);
		return isFlowMapElement;
	}
	
	public static boolean isFlowMapInvoke(FlowElement flowElement) {
		boolean isFlowMapInvoke = false;
		if (flowElement == null) {
			return isFlowMapInvoke;
		}
		isFlowMapInvoke = "MAPINVOKE".equals(flowElement.getFlowType());
		return isFlowMapInvoke;
	}

	public static boolean isFlowMapFamily(FlowElement flowElement) {
		boolean isFlowMapFamily = false;
		if (flowElement == null) {
			return isFlowMapFamily;
		}
		// Taken together, the family is MAP, MAPCOPY, MAPDELETE, MAPSET and MAPINVOKE.
		isFlowMapFamily = isFlowMapInvoke(flowElement) ||
			isFlowMapElement(flowElement) ||
			isFlowSingleMap(flowElement);
		return isFlowMapFamily;
	}

	public static boolean isFlowSingleMap(FlowElement flowElement) {
		boolean isFlowSingleMap = false;
		if (flowElement == null) {
			return isFlowSingleMap;
		}
		String type = flowElement.getFlowType();
		isFlowSingleMap = "MAP".equals(type);
		return isFlowSingleMap;
	}

	public static boolean isInvokingFlow(FlowElement flowElement) {
		boolean isFlowInvoke = flowElement != null &&
			("INVOKE".equals(flowElement.getFlowType()) ||
					"MAPINVOKE".equals(flowElement.getFlowType())
			) 
		;
		
		if(!isFlowInvoke){
			return false;
		}
		
		boolean result = false;
		
		// Both INVOKE and MAPINVOKE elements are cast to FlowInvoke here.
		FlowInvoke invoke = (FlowInvoke) flowElement;
		String serviceName = invoke.getService().getFullName();
		boolean isListable = ACLManager.browseAcl(serviceName);
		boolean isReadable = ACLManager.readAcl(serviceName);
		boolean isExecutable = ACLManager.executeAcl(serviceName);
		
		// Missing any one of list, read or execute access rules out stepping in.
		if(!isListable || !isReadable || !isExecutable){
			return false;
		}
		
		NSName ns = NSName.create(serviceName);
		// If the name cannot be created or does not resolve to an NSService, result stays false.
		if(ns != null) {
			NSNode nsNode = Namespace.current().getNode(ns);
			if( nsNode instanceof NSService) {
				NSService nsService = (NSService) nsNode;
				
				if (nsService != null && nsService.getServiceType().isFlowService()) {
					// Flow services are cast to FlowSvcImpl to reach their FlowRoot.
					if (((FlowSvcImpl)nsService).getFlowRoot().getNodes() == null) {
						//The invoked flow is an empty flow.
						return false;
					}
					if(nsService.getPackage() == null){
						return false;
					}
					if ("WmRoot".equalsIgnoreCase(nsService.getPackage().getName())) {
						//unable to step into flows in the WmRoot package.
						return false;
					}
					result = true;
				}
			}
		}
		return result;
	}
}
