/*
 * Derives a web service descriptor name from a descriptor or from a URL, and records whether the
 * WSDL was requested on demand, which adds a "?wsdl" suffix to getServiceName.
 */
package com.wm.lang.wsdl;

import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSWSDescriptor;

public class WSDServiceName {
	NSWSDescriptor descriptor ;
	NSName name;
	boolean wsdlOnDemand;

public WSDServiceName(NSWSDescriptor desc, boolean wsdlOnDemand) {
	name = getNSName(desc);
	this.wsdlOnDemand = wsdlOnDemand;
}

protected NSName getNSName(NSWSDescriptor desc) {
		return desc.getNSName();
	}

public WSDServiceName(String uri) {
	if (uri.toUpperCase().endsWith("?WSDL")) {
		wsdlOnDemand = true;
		uri = uri.substring(0,uri.length()-5);
	}
	int index = uri.lastIndexOf('/');
	if (index >= 0)
		uri = uri.substring(index+1);
	// without a colon, the last dot separates interface and node name
	index = uri.indexOf(':');
	if (index < 0) {
		index = uri.lastIndexOf('.');
		if (index >= 0) {
			char[] cray = uri.toCharArray();
			cray[index] = ':';
			uri = new String (cray);
		}
	}
	name = NSName.create(uri);
}

public boolean isWsdlOnDemand() {
	return wsdlOnDemand;
}

public void setWsdlOnDemand(boolean value) {
	wsdlOnDemand = value;
}

public NSName getWsdNSName() {
	return name;
}

public String getServiceName() {
	if (wsdlOnDemand)
		return getName()+"?wsdl";
	else
		return getName();
}
/**
 * Same as getName, but the two parts are joined with a dot.
 */
public String getNCName() {
	return name == null ? null : name.getInterfaceName() + "." + name.getNodeName();
}
public String getName() {
	return name == null ? null : name.getInterfaceName() + ":" + name.getNodeName();
}
}
