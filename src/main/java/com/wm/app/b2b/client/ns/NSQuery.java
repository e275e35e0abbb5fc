/*
 * Client-side namespace that answers node and package queries by calling server services through a
 * ContextWrapper and keeping the results in caches. Node lookups go through getNode, which checks
 * the shared NodeCache before serverGetNode calls the server. Listing methods fetch either full
 * node details (serverGetNodes, whose results are cached and attached to the parent interface) or
 * lightweight stubs (serverGetNodeStubs, which are not cached), then sort them. Write operations
 * call the matching server service and then update the node cache, so later lookups see the
 * change. Packages are kept in a per-instance Hashtable filled by serverGetPackages, and
 * clearCache resets both caches and the root interface.
 */
package com.wm.app.b2b.client.ns;

import com.wm.app.b2b.client.Context;
import com.wm.app.b2b.client.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.driver.comm.b2b.WmConnection;
import com.wm.lang.ns.EventDescription;
import com.wm.lang.ns.NSException;
import com.wm.lang.ns.NSInterface;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSPackage;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSSchema;
import com.wm.lang.ns.NSService;
import com.wm.lang.ns.NSServiceType;
import com.wm.lang.ns.NSTrigger;
import com.wm.lang.ns.NSTriggerType;
import com.wm.lang.ns.NSType;
import com.wm.lang.ns.NSWSDescriptor;
import com.wm.lang.ns.Namespace;
import com.wm.lang.schema.SchemaRegistry;
import com.wm.util.Values;
import com.wm.util.sort.QuickSort;

import java.util.Hashtable;

public class NSQuery extends Namespace {

    /**
     * Every server call made by this class goes through this wrapper, whether it was built from a
     * WmConnection or a Context.
     */
    private ContextWrapper context;
    /**
     * Maps package name to NSPackage; serverGetPackages fills it and getPackage reads it, so it is
     * only as current as the last package fetch.
     */
    private Hashtable      packagesCache;
    /**
     * Interface with no name that stands for the top of the namespace; getNode(null) returns it,
     * so nodes listed with a null parent are inserted here.
     */
    NSInterface            root;

    /**
     * Names of the server services used by the node lookup and registry methods below.
     */
    final NSName           svcGetNode      = NSName
                                                    .create("wm.server.ns:getNode");
    final NSName           svcGetNodes     = NSName
                                                    .create("wm.server.ns:getNodes");
    final NSName           svcGetNodeList  = NSName
                                                    .create("wm.server.ns:getNodeList");
    final NSName           svcGetRegistry  = NSName
                                                    .create("wm.server.schema:getRegistry");
    /**
     * Output keys read by refreshSchemaRegistry from the registry service result.
     */
    final String           REGISTRY        = "registry";
    final String           DOMAIN          = "domain";

    /**
     * Both constructors differ only in the context type they wrap; the root interface is built
     * before the context is set.
     */
    public NSQuery(WmConnection ctx) {
        packagesCache = new Hashtable(11);
        root = ClientInterface.create(this, null);
        context = new ContextWrapper(ctx);
    }

    public NSQuery(Context ctx) {
        packagesCache = new Hashtable(11);
        root = ClientInterface.create(this, null);
        context = new ContextWrapper(ctx);
    }

    /**
     * The root is rebuilt rather than emptied, so any child nodes the old root had collected are
     * dropped along with the cached entries.
     */
    public void clearCache() {
        getNodeCache().clearCache();
        getPackagesCache().clear();
        root = ClientInterface.create(this, null); // clear nsInterface child
                                                   // cache
    }

    /**
     * Swaps the connection inside the existing wrapper, so the caches built against the previous
     * connection are kept.
     */
    public void setContext(WmConnection ctx) {
        context.setContext(ctx);
    }

    /**
     * Sends one named input value and returns the whole service output.
     */
    private Values invoke1(NSName svc, String name, Object val) {
        return (context.invoke(svc, name, val));
    }

    /**
     * Sends one named input and returns only the named output field, cast to an array of Values.
     */
    Values[] invoke2(NSName svc, String name, Object val, String outName) {
        Values out = context.invoke(svc, name, val);
        return ((Values[]) out.get(outName));
    }

    /**
     * Same as invoke2 but takes a prebuilt input record, which is used when several optional
     * inputs are needed.
     */
    Values[] invoke3(NSName svc, Values in, String outName) {
        Values out = context.invoke(svc, in);
        return ((Values[]) out.get(outName));
    }

    /**
     * A null parent gives a null interface name, so requests for the namespace top carry no
     * interface.
     */
    public String getIntName(NSName parent) {
        if (parent == null)
            return null;
        return parent.getInterfaceName().toString();
    }

    /**
     * Synchronized so two refreshes cannot install registry and domain data from different
     * responses at the same time. Each part is installed separately, and a missing or null entry
     * leaves that part of SchemaRegistry unchanged.
     */
    public synchronized void refreshSchemaRegistry() {
        IData result = context.invoke(svcGetRegistry.getFullName(), null,
                IDataFactory.create(0));
        IDataCursor cr = result.getCursor();
        IData data;
        if (cr.first(REGISTRY)) {
            data = (IData) cr.getValue();
            if (data != null)
                SchemaRegistry.setIData(data);
        }
        if (cr.first(DOMAIN)) {
            data = (IData) cr.getValue();
            if (data != null)
                SchemaRegistry.setDomainIData(data);
        }
    }

    /**
     * Requests full details for the children of parent, optionally limited to one package and a
     * type filter. The package is sent only when its name is non-empty. For each returned entry
     * the cached node with the same name is reused; otherwise a new node is built and cached. Each
     * result is inserted into the parent interface. Returns null when the server gives no node
     * array.
     */
    public NSNode[] serverGetNodes(NSName parent, NSPackage pkg, NSType[] filter) {

        Values in = new Values();
        in.put("interface", getIntName(parent));
        if (pkg != null) {
            String pkgName = pkg.getName();
            if (pkgName != null && pkgName.length() > 0)
                in.put("package", pkgName);
        }
        if (filter != null)
            in.put("filter", filter);

        // Eagerly call services that return all NS node details
        Values[] node = invoke3(svcGetNodes, in, "nodes");
        if (node == null)
            return (null);
        // Resolves the parent through getNode, so a null parent resolves to the root and an
        // uncached parent is fetched from the server.
        ClientInterface parentInterface = (ClientInterface) getNode(parent);
        NSNode[] ret = new NSNode[node.length];
        for (int i = 0; i < node.length; i++) {
            Values nodeValues = node[i];

            NSName nm = NSName.create(nodeValues.getString("node_nsName"));
            ret[i] = getNodeCache().get(createKey(nm));
            if (ret[i] == null) {
                ret[i] = createNSNode(nodeValues, pkg, null);
                // A null from createNSNode is not cached, but it is still stored in the result
                // array.
                if (ret[i] != null) { 
                	getNodeCache().cacheNode(createKey(nm), ret[i]);
                }
            }
            parentInterface.insertNode(ret[i]);
        }

        return ret;
    }

    private NodeCache.ServerAndNameKey createKey(NSName aName) {
        return new NodeCache.ServerAndNameKey(this, aName);
    }

    /**
     * Same request shape as serverGetNodes but against the node-list service, which is used to
     * build stubs. Stubs are neither cached nor inserted into the parent.
     */
    public NSNode[] serverGetNodeStubs(NSName parent, NSPackage pkg,
            NSType[] filter) {
        Values in = new Values();
        in.put("interface", getIntName(parent));
        if (pkg != null) {
            String pkgName = pkg.getName();
            if (pkgName != null && pkgName.length() > 0)
                in.put("package", pkgName);
        }
        if (filter != null)
            in.put("filter", filter);

        // Fetch the node list and build lightweight stubs from it
        Values[] node = invoke3(svcGetNodeList, in, "nodeList");
        if (node == null)
            return (null);
        // The return value is discarded; the call is made only so the parent is loaded and cached.
        getNode(parent);
        NSNode[] ret = new NSNode[node.length];
        for (int i = 0; i < node.length; i++) {
            Values nodeValues = node[i];

            NSName name = NSName.create(nodeValues.getString("node_nsName"));
            NSType type = NSType.create(nodeValues.getString("node_type"));
            NSNodeStub stub;
            // The stub class is chosen by node_type: services get their service type, records get
            // event and notification data, triggers and web service descriptors get their own
            // stubs, and anything else gets a plain stub.
            if (type.equals(NSService.TYPE)) {
                NSServiceType svcType = NSServiceType.create(nodeValues);
                stub = new NSNodeStub(pkg, name, type, svcType);
            } else if (type.equals(NSRecord.TYPE)) {
                stub = new NSRecordStub(pkg, name, type);
                // On published records, the event description will be
                // available, and create should know about it.
                Object o = nodeValues.get("eventDescription");
                // With no event description the stub gets null, which makes
                // NSRecordStub.isPublishableRecord return false.
                EventDescription ed = o != null ? EventDescription.create((Values)o) : null ;
                ((NSRecordStub)stub).setEventDescription(ed) ;
                Boolean notificationFlag = (Boolean)nodeValues.get("NotificationDocument") ;
                ((NSRecordStub)stub).setNotificationRecordFlag(notificationFlag);
            } else if (type.equals(NSTrigger.TYPE)) {
                NSTriggerType triggerType = NSTriggerType.create(nodeValues);
                stub = new NSTriggerStub(pkg, name, type, triggerType,
                        nodeValues);
            } else if (type.equals(NSWSDescriptor.TYPE)){
                stub = new NSWSDescriptorStub(pkg, name, type, nodeValues);
            } else {
                stub = new NSNodeStub(pkg, name, type);
            }
            // Lock status is optional in the node list and is copied only when present.
            Integer lockStatusInteger = (Integer) nodeValues.get("LOCK_STATUS");
            if (lockStatusInteger != null) {
                int lockType = lockStatusInteger.intValue();
                stub.gLockState = lockType;
            }
            ret[i] = stub;
        }
        return ret;
    }
    
    public boolean stubNode(NSNode node) {
        return getNodeCache().stubNode(node);
    }

    /**
     * Builds a full node from one node record. Services combine svc_type and svc_subtype, trigger
     * nodes take trigger_type, and every other type is created from the raw type string. The lock
     * status is read from out, the whole service response, not from nodeValues, so callers that
     * pass null for out, such as serverGetNodes, leave the lock state unset. The package is
     * applied only to interfaces and only when one is given.
     */
    public NSNode createNSNode(Values nodeValues, NSPackage nsPackage,
            Values out) {
        String nodeType = nodeValues.getString("node_type");
        NSType type = null;
        if (nodeType.equals("service")) {
            String serviceType = nodeValues.getString("svc_type");
            String serviceSubType = nodeValues.getString("svc_subtype");
            type = NSServiceType.create(serviceType, serviceSubType);
        } else if (nodeType.equals("webMethods/trigger")) {
            String triggerType = nodeValues.getString("trigger_type");
            type = NSTriggerType.create(triggerType);
        } else {
            type = NSType.create(nodeType);
        }
        Integer lockStatusInteger = null;
        if (out != null) {
            lockStatusInteger = (Integer) out.get("LOCK_STATUS");
        }
        NSNode node = NSNodeFactory.getInstance().create(type, this,
                nodeValues, context);
        if (node instanceof NSInterface && nsPackage != null)
            node.setPackage(nsPackage);
        
        if (lockStatusInteger != null) {
            int lockType = lockStatusInteger.intValue();
            node.gLockState = lockType;
        }
        
        return node;
    }

    /**
     * Returns the cached node when present. Otherwise it asks the server for the node by name and
     * caches the result. A missing or empty node record returns null without caching, and an
     * NSRuntimeException raised during the call also returns null.
     */
    public NSNode serverGetNode(NSName nsName) {
    	NSNode existingNode = getNodeCache().get(createKey(nsName));
    	if (existingNode != null) {
    	    return existingNode;
    	}
    	
        // Not cached, make the invoke
    	
        NSNode node = null;
        try {
            Values out = invoke1(svcGetNode, "name", nsName.toString());
            Values nodeValues = (Values) out.get("node");
            if (nodeValues == null || nodeValues.isEmpty()) {
                return null;
            }
            // No package is passed here, so a node fetched by name never has its package set by
            // createNSNode.
            node = createNSNode(nodeValues, null, out);
            getNodeCache().cacheNode(createKey(nsName), node);
        } catch (NSRuntimeException nsr) {
            return (null);
        }
        return (node);
    }

    /**
     * Always calls the server for the enabled packages. Existing NSPackage objects are reused by
     * pkg_name so callers keep the same instances, and new ones are cached under their own name.
     * Packages the server no longer reports stay in the cache.
     */
    public NSPackage[] serverGetPackages() { // force refresh
        Values out = Values.use(context.invoke("wm.server.ns:getEnabledPackages", null, null));
        Values[] pkgsDataFromServer = (Values[]) out.get("packages");
        NSPackage[] allNSPackages = new NSPackage[pkgsDataFromServer.length];

        for (int i = 0; i < allNSPackages.length; i++) { // create or find
                                                            // package objects
            String pkgNameFromServer = pkgsDataFromServer[i]
                    .getString("pkg_name");
            Object cachedPackage = getPackagesCache().get(pkgNameFromServer);
            if (cachedPackage == null) { // not in cache, so create it and put
                                            // the package in the cache
                allNSPackages[i] = new Package(pkgsDataFromServer[i]);
                getPackagesCache()
                        .put(allNSPackages[i].getName(), allNSPackages[i]);

            } else {
                // found it in the cache, just get it
                allNSPackages[i] = (NSPackage) cachedPackage;
            }
        }

        return (allNSPackages);
    }

    /**
     * Full-detail listing sorted with QuickSort; it can fail on a null result from serverGetNodes.
     */
    public NSNode[] getNodes(NSInterface ifc, NSPackage pkg, NSType[] filter) {
        NSNode[] node = serverGetNodes(ifc.getNSName(), pkg, filter);
        return ((NSNode[]) QuickSort.sort(node));
    }

    /**
     * Stub listing sorted the same way as getNodes.
     */
    public NSNode[] getNodeStubs(NSInterface ifc, NSPackage pkg,
            NSType[] filter) {
        NSNode[] node = serverGetNodeStubs(ifc.getNSName(), pkg, filter);
        NSNode[] newNodes = ((NSNode[]) QuickSort.sort(node));
        return (newNodes);
    }

    @Override
    public NSInterface getRootNode() {
        return (root);
    }

    /**
     * A null name means the root; otherwise the cache is checked before the server.
     */
    @Override
    public NSNode getNode(NSName name) {
        if (name == null)
            return (root);
        NSNode cachedNode = getCachedNode(name);
        if (cachedNode != null) {
            return cachedNode;
        }
        return (serverGetNode(name));
    }

    private NSNode getCachedNode(NSName name) {
        NSNode cachedNode = getNodeCache().get(createKey(name));
        return cachedNode;
    }

    /**
     * Returns null for a null array and throws for any other input.
     */
    public IData getNodes(NSName[] names) {
        if (names == null)
            return (null);
        throw new UnsupportedOperationException();
    }

    @Override
    public void putNode(NSNode node) {
        putNode(node, false);
    }

    /**
     * The node is uncached before the put and re-cached after it. If the server call throws, the
     * node stays out of the cache. UNLOCK_REQUIRED is added only when unlock is true.
     */
    @Override
    public void putNode(NSNode node, boolean unlock) {

        getNodeCache().uncacheAndUnregisterNode(createKey(node.getNSName()), node);
        Values in = node.getValues();
        if (unlock)
            in.put("UNLOCK_REQUIRED", "true");
        context.invoke("wm.server.ns:putNode", null, in.getIData());
        getNodeCache().cacheNode(createKey(node.getNSName()), node);
    }

    /**
     * Creates the node on the server with LOCK_REQUIRED set, caches it only after the call
     * returns, and hands back the raw service output.
     */
    @Override
    public IData makeNode(NSNode node) {
        Values in = node.getValues();
        in.put("LOCK_REQUIRED","true");
        Values out = Values.use(context.invoke("wm.server.ns:makeNode", null, in.getIData()));
        getNodeCache().cacheNode(createKey(node.getNSName()), node);
        return out;
    }

    /**
     * Batch creation that passes the input straight through and does not touch the node cache.
     */
    public IData makeNodes(IData nodesData) {
        Values out = Values.use(context.invoke("wm.server.nsimpl:makeNodes", null, nodesData));
        return out;
    }

    /**
     * The name is sent under the key "service". The result is true only when the returned status
     * is exactly the string "true"; a missing status gives false.
     */
    @Override
    public boolean nodeExists(NSName name) {
        Object[][] o = { { "service", name } };

        String serviceName = "wm.server.ns:nodeExists";

        Values out = Values.use(context.invoke(serviceName, null, new Values(o)
                .getIData()));

        String status = out.getString("status");
        return (status != null && status.equals("true"));
    }

    public IData nodeExists(NSName[] nsnames) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void deleteNode(NSNode node) {
        deleteNode(node, false);
    }

    /**
     * Sends the node name and its package name. isCascaded is appended at the end of the input
     * only for publishable records. The node is uncached only after the server call returns.
     */
    public void deleteNode(NSNode node, boolean shouldCascade) {
        NSName name = node.getNSName();
        Object[][] o = {
                        { "node_nsName", name },
                        { "node_pkg", node.getPackage().getName() }
        };
        IData input = IDataFactory.create(o);
        if (ClientRecord.isPublishableRecord(node)) {
            IDataCursor cursor = input.getCursor();
            cursor.last();
            cursor.insertAfter("isCascaded", new Boolean(shouldCascade));
            cursor.destroy();
        }
        context.invoke("wm.server.ns:deleteNode", null, input);
        getNodeCache().uncacheAndUnregisterNode(createKey(name), node);
    }

    public IData deleteNodes(IData input) {
        return context.invoke("wm.server.nsimpl:deleteNodes", null, input);
    }

    /**
     * Convenience form that copies without cascading and discards the server output.
     */
    public void copyNode(NSNode oldNSNode, NSPackage newNSPackage, NSName newNSName) {
        copyNode(oldNSNode, newNSPackage, newNSName, false);
    }

    /**
     * Copies on the server and returns its output; the node cache is not touched, so the copy is
     * fetched on first lookup. isCascaded is added only for publishable records.
     */
    public IData copyNode(NSNode oldNSNode, NSPackage newNSPackage, NSName newNSName, boolean shouldCascade) {
        Object[][] o = {
                        { "source", oldNSNode.getNSName() },
                        { "targetpkg", newNSPackage.getName() },
                        { "target", newNSName }
        };
        IData input = IDataFactory.create(o);
        if (ClientRecord.isPublishableRecord(oldNSNode)) {
            IDataCursor cursor = input.getCursor();
            cursor.last();
            cursor.insertAfter("isCascaded", new Boolean(shouldCascade));
            cursor.destroy();
        }
        IData output = context.invoke("wm.server.ns:copyNode", null, input);
        return output;
    }

    public IData copyNodes(IData input) {
        return context.invoke("wm.server.nsimpl:copyNodes", null, input);
    }

    /**
     * preserveLockState is sent as the string "true" or "false". Only the old name is uncached;
     * the node at its new name is loaded on its next lookup.
     */
    public void moveNode(NSNode oldNSNode, NSPackage newNSPackage, NSName newNSName, boolean preserveLockState) {
        NSName oldNSName = oldNSNode.getNSName();
        Object[][] o = { { "source", oldNSName },
                        { "targetpkg", newNSPackage.getName() },
                        { "target", newNSName },
                        { "preserveLockState", String.valueOf(preserveLockState) }
        };
        context.invoke("wm.server.ns:moveNode", null, new Values(o).getIData());
        getNodeCache().uncacheAndUnregisterNode(createKey(oldNSName), oldNSNode);
    }

    /**
     * Batch move that returns the raw service output and leaves the node cache as it is.
     */
    public IData moveNodes(IData input) {
        Values out = Values.use(context.invoke("wm.server.ns.dependency:moveNodes", null,
                input));
        return out;
    }

    /**
     * Returns the zipdata bytes from the export service for one node in its package.
     */
    public byte[] exportNode(NSNode node) {
        NSName name = node.getNSName();
        Object[][] o = {
                        { "nodename", name },
                        { "pkgname", node.getPackage().getName() }
        };
        String serviceName = "wm.server.ns:exportNode";
        Values out = Values.use(context.invoke(serviceName, null, new Values(o)
                .getIData()));
        return ((byte[]) out.get("zipdata"));
    }

    /**
     * Same as exportNode but exports a whole package by name.
     */
    public byte[] exportPackage(NSPackage nsPackage) {
        String name = nsPackage.getName();
        Object[][] o = { { "pkgname", name }
        };
        String serviceName = "wm.server.ns:exportPackage";
        Values out = Values.use(context.invoke(serviceName, null, new Values(o)
                .getIData()));
        return ((byte[]) out.get("zipdata"));
    }

    /**
     * Registering records is not supported here; the record is ignored and
     * false is returned.
     */
    @Override
    public boolean registerRecord(NSRecord record) throws NSException {
        return false;
    }

    /**
     * Registering schemas is not supported here; the schema is ignored and
     * false is returned.
     */
    @Override
    public boolean registerSchema(NSSchema schema) throws NSException {
        return false;
    }

    /**
     * Flow services get a ClientFlowService, Java and spec services get a ClientService, and any
     * other service type gives null.
     */
    @Override
    public NSService createService(NSPackage pkg, NSName name,
            NSServiceType stype) {
        if (stype.isFlowService()) {
            return (ClientFlowService.create(this, pkg, name, context));
        } else if (stype.isJavaService() || stype.isSpecService()) {
            return (ClientService.create(this, pkg, name, stype, context));
        } else {
            return null;
        }
    }

    /**
     * Builds a local descriptor from a minimal record of name, package object and type, without
     * calling the server.
     */
    public NSWSDescriptor createWSD(NSPackage pkg, NSName name) {
        IData data = IDataFactory.create();
        IDataCursor cursor = data.getCursor();
        cursor.insertAfter("node_nsName", name);
        cursor.insertAfter("node_pkg", pkg);
        cursor.insertAfter("node_type", NSWSDescriptor.TYPE);
        cursor.destroy();
        return (NSWSDescriptor.create(this, data));
    }
    
    /**
     * Uses the broker trigger type when no type is given.
     */
    public NSTrigger createTrigger(NSPackage pkg, NSName name)
            throws ServiceException {

        return createTrigger(pkg, name, NSTriggerType.create("broker-trigger")); // default to broker
    }

    /**
     * Builds a local trigger from a record with an empty trigger body. JMS trigger types give a
     * ClientJMSTrigger, and all others give a ClientBrokerTrigger.
     */
    public NSTrigger createTrigger(NSPackage pkg, NSName name, NSTriggerType triggerType)
            throws ServiceException {
        IData data = IDataFactory.create();
        IDataCursor cursor = data.getCursor();
        cursor.insertAfter("node_nsName", name);
        cursor.insertAfter("node_pkg", pkg);
        cursor.insertAfter("node_type", NSTrigger.TYPE);
        cursor.insertAfter("trigger_type", triggerType); // broker-trigger by
                                                       // default
        cursor.insertAfter("trigger", IDataFactory.create());
        cursor.destroy();
        if (triggerType.isJMSTrigger())
            return (ClientJMSTrigger.create(this, data));
        else
            return (ClientBrokerTrigger.create(this, data));
    }

    @Override
    public NSInterface createInterface(NSPackage pkg, NSName name) {
        return ClientInterface.create(this, pkg, name);

    }

    @Override
    public NSPackage[] getAllPackages() {
        NSPackage[] pkgs = serverGetPackages();
        return ((NSPackage[]) QuickSort.sort(pkgs));
    }

    /**
     * Fills the package cache from the server only when it is empty. Once it holds anything, an
     * unknown name returns null without fetching again.
     */
    @Override
    public NSPackage getPackage(String name) {
        if (name == null)
            return null;
        if (getPackagesCache().size() == 0) {
            getAllPackages();
        }
        return (NSPackage) getPackagesCache().get(name);
    }

    /**
     * Empties only the package cache; cached nodes are kept.
     */
    public void clearPackageCache() {
        getPackagesCache().clear();
    }

    @Override
    public NSPackage createPackage(String name) {
        // Package creation is not supported here.
        return null;
    }

    /**
     * Removes the package from the local cache and makes no server call.
     */
    public void deletePackage(NSPackage pkg) {
        // Remove package from cache only.
        getPackagesCache().remove(pkg.getName());
    }

    public void registerNSNodeListener(Object listener, NSNode node) {
        getNodeCache().registerNSNodeListener(listener, node);
    }

    public void unregisterNSNodeListener(Object listener, NSNode node) {
        getNodeCache().unregisterNSNodeListener(listener, node);
    }

    /**
     * Listeners and nodes are paired by index, so listeners[i] is unregistered from nodes[i]. Null
     * arrays or arrays of different length do nothing.
     */
    public void unregisterNSNodesListeners(Object[] listeners, NSNode[] nodes)
            throws ServiceException {
        if (listeners == null || nodes == null
                || listeners.length != nodes.length)
            return;
        for (int i = 0; i < listeners.length; i++) {
            Object listener = listeners[i];
            getNodeCache().unregisterNSNodeListener(listener, nodes[i]);
        }
    }


    public void setCacheSize(int newSize) {
        getNodeCache().setCacheSize(newSize);
    }
    
    public int getCacheSize() {
        return getNodeCache().getCacheSize();
    }

    public void sweepCache(String packageName) {
        getNodeCache().sweepCache(packageName);
    }
    
    public void sweepCache() {
        getNodeCache().sweepCache();
    }

    public void touchNode(NSNode node) {
        getNodeCache().touchNode(node);
    }

    /**
     * Drops the cached node and then calls getNode, which misses the cache and fetches the node
     * again, returning a new object or null.
     */
    public NSNode refreshNode(NSNode node) {
        NSName nsName = node.getNSName();
        getNodeCache().uncacheAndUnregisterNode(createKey(nsName), node);
        return getNode(nsName);
    }

    /**
     * Removes only the cache entry, without the unregistering that uncacheAndUnregisterNode also
     * does.
     */
    public void uncacheNode(NSName name) {
        getNodeCache().uncacheNode(createKey(name));
    }

    /**
     * Every node cache call uses this shared instance, with keys built from this query and the
     * node name.
     */
    private NodeCache getNodeCache() {
        return NodeCache.getInstance();
    }

    /**
     * Package object built directly from one entry of the server's package list.
     */
    class Package extends NSPackage {
        Package(Values values) {
            super(values);
        }
    }

    /**
     * Both overloads delegate by package name to the node cache flush.
     */
    public void flushCachedNodesAssociatedWithPackage(String pkgName) {
        getNodeCache().flushNodesAssociatedWithPackage(pkgName);
    }

    public void flushCachedNodesAssociatedWithPackage(NSPackage nsPackage) {
        getNodeCache().flushNodesAssociatedWithPackage(nsPackage.getName());
    }

    /**
     * Package-private access to the package cache, also used by setPackagesCache to swap the whole
     * table.
     */
    Hashtable getPackagesCache() {
        return packagesCache;
    }

    void setPackagesCache(Hashtable packagesCache) {
        this.packagesCache = packagesCache;
    }

}
