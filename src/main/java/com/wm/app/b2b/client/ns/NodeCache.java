package com.wm.app.b2b.client.ns;

import com.wm.app.b2b.client.CachedNSNodeListener;
import com.wm.lang.ns.NSInterface;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSPackage;
import com.wm.lang.ns.NSService;
import com.wm.lang.ns.NSType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Singleton cache of NSNode objects from different servers, keyed by server
 * and node name.
 */
class NodeCache {
	// Names of nodes that are never evicted from the cache.
	private static final String[] nsNamesOfPersistentNSNodes = new String[]{
			"pub.schema.w3c.april_2000:structures",
			"pub.schema.w3c.april_2000:datatypes",
			"pub.schema.w3c.sep_2000:structures",
			"pub.schema.w3c.sep_2000:datatypes",
			"pub.schema.w3c.oct_2000:structures",
			"pub.schema.w3c.oct_2000:datatypes",
			"pub.schema.w3c:xml",
			"pub.schema.w3c:structures",
			"pub.schema.w3c:datatypes"
			};
	private static NodeCache instance;
	private static Set persistentNodes;	
	private static final int DEFAULT_CACHE_SIZE = 100;
	private static final int INITIAL_MAP_SIZE = 513;
	public static NodeCache getInstance() {
		return instance;
	}
	static {
		// This must run before the constructor, because touchNode reads persistentNodes without a
		// null check.
		initPersistentNodes();	 
		instance = new NodeCache(); 
	}
	/**
	 * This class is used as a key to discriminate between NSNodes from
	 * different servers with the same name.
	 */
	static class ServerAndNameKey {

		private NSQuery server;

		private NSName name;

		public ServerAndNameKey(NSQuery aServer, NSName aName) {
			server = aServer;
			name = aName;
		}

		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof ServerAndNameKey)) {
				return false;
			}

			final ServerAndNameKey serverAndNameKey = (ServerAndNameKey) o;

			if (!name.equals(serverAndNameKey.name)) {
				return false;
			}
			if (!server.equals(serverAndNameKey.server)) {
				return false;
			}

			return true;
		}

		public int hashCode() {
			int result;
			result = server.hashCode();
			// Uses the same fields as equals, so nodes with the same name from different servers
			// are kept as separate entries.
			result = 29 * result + name.hashCode();
			return result;
		}

		public String toString() {
			return name.toString();
		}

	}

	/**
	 * Clears the cache.
	 */
	synchronized void clearCache() {
		nodes.clear();
		cacheStack.clear();
		nsNodesAndListeners.clear();
	}

	/**
	 * Caches the node, registers it and stubs the least recently used nodes
	 * if the cache exceeds its size.
	 */
	synchronized void cacheNode(ServerAndNameKey aKey, NSNode node) {
		if (shouldLog()) {
			System.out.println("cacheNode: " + aKey);
			System.out.println("cacheLimit: " + cacheSize);
			System.out.println("cacheSize: " + cacheStack.size());
			printCache();
		}
		nodes.put(aKey, node);
		node.register();
		// this should go AFTER putting in the hash map, because otherwise the
		// stubNode()
		// method wont find it, as it requires it to be the hash map.
		touchNode(node);

		// Now, if the cache exceeds the size, recycle then size
		if (cacheStack.size() > cacheSize) {
			int numExtraNodes = cacheStack.size() - cacheSize;
			int numExtraNodesUncached = 0;
			// Walks from the least recently used end. It stops at index 1, so the node just
			// touched at 0 is never stubbed. A node whose listener vetoes is skipped and does not
			// count, so the cache can stay over its limit.
			for (int i = cacheStack.size() - 1; numExtraNodesUncached < numExtraNodes
					&& i >= 1; i--) {
				boolean nodeUncached = stubNodeAt(i);
				if (nodeUncached)
					numExtraNodesUncached++;
			}
		}
		if (shouldLog()) {
			printCache();
		}
	}

	/**
	 * Get a NSNode that was cached.
	 * 
	 * @param aKey
	 * @return the cached node, or null
	 */
	NSNode get(ServerAndNameKey aKey) {
		return (NSNode) nodes.get(aKey);
	}

	/**
	 * Removes the node from the cache and unregisters it. This does not stub
	 * any nodes.
	 * 
	 * @param aKey
	 */
	void uncacheAndUnregisterNode(ServerAndNameKey aKey, NSNode anNSNode) {
		uncacheNode(aKey);
		anNSNode.unregister();
	}

	/**
	 * Register a listener to the specified nsnode.
	 * 
	 * @param listener
	 * @param node
	 */
	void registerNSNodeListener(Object listener, NSNode node) {

		// Don't cache NSInterface objects.
		if (node instanceof NSInterface) return;

		Object existingListeners = nsNodesAndListeners.get(node);

		// Only Vector values are used. Anything else stored here is ignored, and stubNode refuses
		// to stub a node mapped to it.
		if (existingListeners == null) {
			Vector newVector = new Vector();
			newVector.addElement(listener);
			nsNodesAndListeners.put(node, newVector);
		} else if (existingListeners instanceof Vector) {
			Vector existingVector = (Vector) existingListeners;
			if (!existingVector.contains(listener)) {
				existingVector.addElement(listener);
			}
		}
	}

	/**
	 * Remove a listener to the specified nsnode. For use by the listeners
	 * themselves.
	 * 
	 * @param listener
	 * @param node
	 */
	void unregisterNSNodeListener(Object listener, NSNode node) {
		Object existingListeners = nsNodesAndListeners.get(node);

		if (existingListeners == null) {
			return;
		}

		if (existingListeners instanceof Vector) {
			Vector existingVector = (Vector) existingListeners;
			existingVector.removeElement(listener);
			// The entry is removed when it empties, so stubNode sees null and simply uncaches the
			// node without asking anyone.
			if (existingVector.isEmpty()) {
				nsNodesAndListeners.remove(node);
			}
		}
	}

	/**
	 * Sets the cache size to the new amount. Recycle the cache if
	 * currentCacheSize > cacheSize
	 */
	synchronized void setCacheSize(int newSize) {
		cacheSize = newSize;
		// Now, if the cache exceeds the size, recycle then size
		int currentCacheSize = cacheStack.size();
		if (currentCacheSize > cacheSize) {
			// The loop goes backwards because stubbing a node removes it from the list, and going
			// backwards keeps the lower indexes still to be visited valid. It stops at index 1, so
			// the most recent node is kept even if the new size is 0.
			for (int i = currentCacheSize - 1; i > 0
					&& cacheStack.size() > newSize; i--) {
				stubNodeAt(i);
			}
		}
	}

	/**
	 * Gets the cache size amount.
	 */
	int getCacheSize() {
		return cacheSize;
	}


	/**
	 * Stubs the cached nodes that belong to the named package.
	 */
	synchronized void sweepCache(String packageName) {
		int size = cacheStack.size();
		String currentPackageName = null;
        NSPackage currentPackage = null;
        for (int i = size-1; i >= 0; i--) {
            currentPackage = ((NSNode)cacheStack.get(i)).getPackage();
            if (currentPackage != null) {
                currentPackageName = currentPackage.getName();
                if (currentPackageName.equals(packageName)) {
                	stubNodeAt(i);
                }
            }
        }
	}
	
	/**
	 * Sweeps the cache -- stubbing each of the nodes in that cache. To be used
	 * sparingly.
	 */
	synchronized void sweepCache() {
		if (shouldLog()) {
			System.out.println("sweepCache started");
			System.out.println("cacheSize = " + cacheStack.size());
			System.out.println("nsNodesAndListeners size = "
					+ nsNodesAndListeners.size());
		}
		int size = cacheStack.size();
		for (int i = size - 1; i >= 0; i--) {
			stubNodeAt(i);
		}
		if (shouldLog()) {
			System.out.println("sweepCache ended");
			System.out.println("cacheSize = " + cacheStack.size());
			System.out.println("nsNodesAndListeners size = "
					+ nsNodesAndListeners.size());
		}
	}

	/**
	 * Moves this node to the front of the stack, adding it if it is not there
	 * yet.
	 * 
	 * @param node
	 */
	synchronized void touchNode(NSNode node) {

		// Don't cache NSInterface objects.
		if (node instanceof NSInterface) return;
		
		NSName nodeName = node.getNSName();
		
		// Persistent schema nodes never go on the LRU list, so size limits and sweeps never stub
		// them, although they still sit in the node map.
		if (persistentNodes.contains(nodeName)) return; 
				
		// Equality is the node's own, so remove then add keeps a single entry and moves it to
		// index 0, the most recently used.
		if (cacheStack.contains(node)) {
			cacheStack.remove(node);
		}
		cacheStack.add(0, node);
	}

	/**
	 * Uncache this node -- does not perform stubbing.
	 */
	synchronized void uncacheNode(ServerAndNameKey aKey) {
		NSNode node = (NSNode) nodes.remove(aKey);
		// If the key was not cached, node is null here and removing it from the list does nothing.
		cacheStack.remove(node);
	}

	// /////////////////////////////////////////////////////////////////////////
	// Private Methods ////////////////////////////////
	// /////////////////////////////////////////////////////////////////////////

	/*
	 * Creates a Set containing the names of the frequently used nodes that
	 * should not be cleared from the cache due to low demand.
	 */
	private static void initPersistentNodes() {
		// bail out if already initialized
		if(persistentNodes != null) return;
		persistentNodes = new HashSet();
		for (int i = 0; i < nsNamesOfPersistentNSNodes.length; i++) {
			String nsNameString = nsNamesOfPersistentNSNodes[i];
			NSName nsName = NSName.create(nsNameString);
			persistentNodes.add(nsName);
		}		
	}
	
	/*
	 * Prints a listing of the current cache order.
	 */
	private void printCache() {
		if (!shouldLog()) return;
		System.out.println("<cache>");
		for (int i = 0; i < cacheStack.size(); i++) {
			NSNode node = (NSNode) cacheStack.get(i);
			System.out.println("cache[" + i + "]: " + node.getNSName());
		}
		System.out.println("</cache>");
	}

	private synchronized boolean stubNodeAt(int i) {
		Object nodeToStub = cacheStack.get(i);
		if (!(nodeToStub instanceof NSNode))
			return false;
		return stubNode((NSNode) nodeToStub);
	}

	/**
	 * Given this node, replaces it with a stub. If the node has no listeners,
	 * it just gets uncached.
	 * 
	 * @return true if successful, false otherwise.
	 */
	synchronized boolean stubNode(NSNode node) {
		log("stubNode: " + node.getNSName());
		// Get the listeners
		Object object = nsNodesAndListeners.get(node);
		NSName name = node.getNSName();

		// A node with no listeners only leaves the cache. No stub is built for it.
		if (object == null) {
			// no listeners, so this one can just be recycled
			uncacheNode(getKeyFor(node));
			log("no listeners, removing " + name + " from cache anyways.");
			return true;
		}

		if (!(object instanceof Vector))
			return false;

		NSNodeStub stub = createNSNodeStub(node, name);
		Enumeration enumeration = ((Vector) object).elements();
		while (enumeration.hasMoreElements()) {
			CachedNSNodeListener listener = (CachedNSNodeListener) enumeration
					.nextElement();
			log("listener = " + object);
			// A veto returns at once, before any listener is given the stub. The node stays
			// cached and the stubbed count is not increased.
			if (!listener.isOKToReplaceNode()) {
				log("listener vetoed stub of " + name);
				// this cached node gets no stubbing today due to veto
				// by a listener.
				return false;
			}
		}
		enumeration = ((Vector) object).elements();
		while (enumeration.hasMoreElements())
			((CachedNSNodeListener) enumeration.nextElement()).replaceNode(stub);

		// uncache the node and remove listeners.
		uncacheNode(getKeyFor(node));
		nsNodesAndListeners.remove(node);
		log("node successfully stubbed: " + name);
		return true;
	}

	/**
	 * Creates a stub for the node, keeping the service type of services.
	 */
	private NSNodeStub createNSNodeStub(NSNode aNode, NSName aName) {
		NSPackage nsPackage = aNode.getPackage();
		NSType type = aNode.getNodeTypeObj();
		NSNodeStub stub = null;
		// Only services keep their service type, so stubs can still be filtered by Java, flow or
		// spec type.
		if (!type.equals(NSService.TYPE)) {
			stub = new NSNodeStub(nsPackage, aName, type);
		} else {
			NSService service = (NSService) aNode;
			stub = new NSNodeStub(nsPackage, aName, type, service
					.getServiceType());
		}
		return stub;
	}

	/**
	 * @param aNode
	 * @return the key under which the node is cached, or null
	 */
	private ServerAndNameKey getKeyFor(NSNode aNode) {
		// Searches the whole map by identity, so each call costs time in proportion to the number
		// of cached nodes. It returns null when the node is not in the map.
		Iterator iterator = nodes.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			// Identity, not equals, so an equal node cached under a different server key is not
			// matched.
			if (aNode == entry.getValue())
				return (ServerAndNameKey) entry.getKey();
		}
		return null;
	}

	private void log(String aString) {
		if (!shouldLog())
			return;
		System.out.println(aString);
	}

	/**
	 * Returns true if debugging is on, false otherwise.
	 * 
	 * @return true if cache logging is enabled
	 */
	private boolean shouldLog() {
		// Read on every call, so logging can be switched on or off while running by setting the
		// "client.log.caching" system property to true.
		return Boolean.getBoolean("client.log.caching");
	}

	// Cached nsnodes keyed by server and name
	private Map nodes = Collections.synchronizedMap(new HashMap(
			INITIAL_MAP_SIZE));

	// Recycling values for the cache
	private int cacheSize = DEFAULT_CACHE_SIZE;

	// a list of cached NSNodes in LRU order ( most recently used at 0 )
	private List cacheStack = Collections.synchronizedList(new ArrayList(
			DEFAULT_CACHE_SIZE));

	// Cached NSNode listeners
	private Map nsNodesAndListeners = Collections.synchronizedMap(new HashMap(
			INITIAL_MAP_SIZE));

    public synchronized void flushNodesAssociatedWithPackage(String packageName) {
        int size = cacheStack.size();
        String currentPackageName = null;
        NSPackage currentPackage = null;
        Object node;
        // Unlike sweepCache(String), this only uncaches the nodes. Listeners are not told and
        // their entries stay in nsNodesAndListeners.
        for (int i = size-1; i >= 0; i--) {
            currentPackage = ((NSNode)cacheStack.get(i)).getPackage();
            if (currentPackage != null) {
                currentPackageName = currentPackage.getName();
                if (currentPackageName.equals(packageName)) {
                	node = cacheStack.get(i);
                	if (node instanceof NSNode)
						uncacheNode(getKeyFor((NSNode)node));
                }
            }
        }
	}
}
