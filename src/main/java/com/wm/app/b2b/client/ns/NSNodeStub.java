package com.wm.app.b2b.client.ns;

import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSPackage;
import com.wm.lang.ns.NSServiceType;
import com.wm.lang.ns.NSType;

/**
 * A light stand-in for a node: package, name and type only (and the service type of a service),
 * used in node lists and in place of nodes the cache lets go. It has no namespace.
 */
public class NSNodeStub extends NSNode {

    NSServiceType serviceType;

    public NSNodeStub(NSPackage nsPackage, NSName name, NSType type) {
        // A stub made this way answers null from getServiceType.
        this(nsPackage, name, type, null);
    }

    public NSNodeStub(NSPackage nsPackage, NSName name, NSType type, NSServiceType serviceType) {
        // The null namespace leaves the stub nothing to resolve other nodes through.
        super(null, nsPackage, name, type);
        this.serviceType = serviceType;
    }

    /**
     * @return the service type of a service's stub, else null
     */
    public NSServiceType getServiceType() {
        return serviceType;
    }
}
