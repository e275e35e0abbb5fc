package com.wm.lang.ns;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.util.List;
import com.wm.util.sync.ReadWriteLock;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class is intended to track the relationship between any publicly
 * accessible MWS object that in itself references other elements.  That is,
 * a dependency relationship is formed by the relationship between a container
 * node and one or more reference nodes.  In this context the container is an
 * object that may reference 0 or more other objects.  A reference is simply
 * an object that can be pointed to by a container.
 * <p>
 * <b>Features provided by this class include:</b>
 * <ol>
 * <li>Can find all objects that are referenced by a container object (ie.
 * find the unresolved and resolved references).
 * <li>Can find all objects that can reference a container object (ie. find
 * all objects that depend on the container).
 * <li>Search the registered objects through a filter.
 * <li>Support for finding and reporting a recursive reference.
 * </ol>
 *
 * <b>Implementation notes:</b>
 * <ol>
 * <li>This class uses the singleton model.  The call to {@link #current}
 * returns the value of <code>_instance</code>, which subclasses set.
 * <li>Any object to be registered with this class must implement equals such
 * that two distinct instances will not be treated as the same thing.
 * <li>Any object participating in a dependency relationship must implement
 * this class abstract methods.
 * </ol>
 *
 * <b>Object differences:</b>
 * <ol>
 * <li>Caller of {@link #register} should only call this method with objects
 * that are keyed (and assessable through the ns) and must participate
 * in some level of ref/dep.
 * <li>If the object is an NSInterface object, it will not be registered.
 * </ol>
 */
public abstract class DependencyManager {

	/**
	 * Hooks applied to each registry node during walks. Both may return another node to use in its
	 * place or null to skip it.
	 */
	public interface Filter {

		/**
		 * Return specialized NSE/DSP given NSE
		 */
		public Object filter(Object node);

                 /*
                  * Return the node to use under security constraints, or
                  * null to skip it.
                  */
                public Object securityFilter(Object node);
	}

	/**
	 * Hashtable of (node, refInfo[]) mappings.
	 */
	private Hashtable nodes;
        private ReadWriteLock lock;
        private boolean enabled;

        /**
         * Set by subclasses; current() returns whatever was last assigned, null until then.
         */
        static protected DependencyManager _instance;

	protected DependencyManager() {
		this.nodes = new Hashtable();
                this.lock = new ReadWriteLock();
                this.enabled = true;
	}

	/**
	 * Return the dependency manager singleton instance.
	 */
	public static DependencyManager current() {
		return _instance;
	}

        public boolean isEnabled() {
                return this.enabled;
        }

        public void setEnabled(boolean isEnabled) {
                this.enabled = isEnabled;
                // Disabling drops the whole registry; register and unregister then return false,
                // but the other methods still read nodes.
                if (!isEnabled) {
                        try {
                                lock.getForWrite();
                                nodes.clear();
                        }
                        finally {
                                lock.release();
                        }
                }
        }

        /**
	 * Register the node with the dependency manager.  If the node has
	 * already been registered then it will be replaced in the registry.
	 *
	 * @param node node to register with dependency manager.
         * @return true iff the node can participate in ref/dep <b>and</b> is
         * not an NSInterface.
         *
	 */
	public final boolean register(Object node) {
                // While disabled nothing is recorded and false is returned, the same as for a node
                // that cannot take part.
                if (!enabled)
                        return false;
                if (node == null)
                        return false;
                // A null result marks a node that does not take part in ref/dep; an empty array is
                // accepted and stored as a leaf with no references.
                NSReference[] refs = getReferenceInfo(node);
                if (refs == null)
                        return false;
                // NSInterface nodes are refused even when they have reference info; this check
                // comes after getReferenceInfo, so that call still happens for them.
                if (node instanceof NSInterface)
                        return false;
                try {
                        lock.getForWrite();
                        // Hashtable keys use equals and hashCode, so registering an equal node
                        // replaces the earlier entry and its refs.
                        nodes.put(node, refs);
                        return true;
                }
                finally {
                        lock.release();
                }
	}

        /**
         * Provide this class with the ability to return the IS refs data to
         * the caller.
         */
        abstract protected NSReference[] getReferenceInfo(Object node);

        /**
	 * Unregister the node from the dependency manager.  If node is not
	 * in the dependency manager, no exception is thrown.
	 *
	 * @param node node to remove from the dependency manager.
	 */
	public final boolean unregister(Object node) {
                // Returns true whenever the node is non-null and the manager enabled, whether or
                // not it was registered.
                if (!enabled)
                        return false;
                if (node == null)
                        return false;
                try {
                        lock.getForWrite();
                	nodes.remove(node);
                        return true;
                }
                finally {
                        lock.release();
                }
	}

        /**
	 * Verify if node has been registered
   */
    public final boolean hasNode(Object node) {
    	try {
        lock.getForRead();
        return nodes.containsKey(node);
      }
      finally {
        lock.release();
      }
    }

	/**
	 * Return the node for the object.  This method acts as in abstraction
         * layer to allow for subclasses that handle ambiguous ns level nodes.
	 */
	abstract protected Object getNode(Object ref);

	/**
	 * Return the loose reference object for the node.  This method acts
         * as the inverse of {@link #getNode}.
	 */
	abstract protected Object getReference(Object node);

        /**
         * Returns the name element of this type of reference object.
         */
        abstract protected String getName(Object ref);

        /**
         * Returns the NSType of this reference object.
         */
        abstract protected NSType getType(Object ref);

        /**
         * Returns the publishable characteristic of this <code>name</code>.
         */
        abstract protected boolean isPublishable(String name, NSType type);

        /**
         * Returns the notification characteristic of this <code>name</code>.
         */
        abstract protected boolean isNotification(String name, NSType type);

        /**
         * Return an array of nodes that are part of the path such that target
         * node can be resolved.
         */
        abstract public Object[] getPathNodes(Object targetNode, String sourcePkg);

        /**
         * Finds all dangling references for the specified node.
         *
         * @return null if there are no references, else an IData object
         * that represents all results in the following project:
         * <pre>
         *   String name        = getName(node);
         *   NSType type        = getType(node);
         *   String path        = dangling entry path (element path);
         *   String status      = "unresolved";
         *   String isPub       = isPublishable(name, type);
         *   String isNote      = isNotification(name, type);
         *   String invalidPath = invalid path name within ref;
         *
         * IData    = {"name",        &lt;name&gt;,
         *             "type",        &lt;type&gt;
         *             "path",        {&lt;path&gt;, &lt;path&gt;, ...}
         *             "isPub",       &lt;isPub&gt;,
         *             "isNotification",    &lt;isNotification&gt;,
         *             "status",      &lt;status&gt;
         *             "invalidPath", &lt;invalidPath&gt;
         *            }
         * </pre>
         */
        public final IData getUnResolved(Object node, Filter filter) {
		// The whole walk runs under the read lock, so registrations wait until the result is
		// built.
		try {
                        lock.getForRead();
                        // create a tk root node for start point only.
                        NSReference refInfo = new NSReference((NSName)getReference(node), null);
                        List parent = new List();
                        List stack = new List();
                        this.resolve(refInfo, parent, false, filter, stack);
                        if (parent.size() == 0)
                                return null;
                        // The root entry is the first element resolve appended. getUnResolved
                        // passes reportAll false, so only branches that reach an unresolved
                        // reference are kept.
                        ReferenceData result = (ReferenceData)parent.elementAt(0);
                        // hasReferences is true only when something was attached under the root,
                        // so a node with nothing to report gives null.
                        return !result.hasReferences() ? null : result.getIData();
                }
                finally {
                        lock.release();
                }
        }

        /**
         * Finds all reference nodes for the specified node.
         *
         * @return null if there are no references, else an IData object
         * that represents all results in the following project:
         * <pre>
         *   String name   = getName(node);
         *   NSType type   = getType(node);
         *   String path   = reference path (element path);
         *   String status = "resolved" | "unresolved" | "reference" | "recursive"
         *
         * IData    = {"name",        &lt;name&gt;,
         *             "type",        &lt;type&gt;
         *             "path",        {&lt;path&gt;, &lt;path&gt;, ...}
         *             "isPub",       &lt;isPub&gt;,
         *             "isNotification",    &lt;isNotification&gt;,
         *             "status",      &lt;status&gt;,
         *             "reference"    &lt;this is a refs to statements 
         *                             above when status is "reference"&gt;
         *            }
         * </pre>
         */
        public final IData getReferenced(Object node, Filter filter) {
		try {
                        lock.getForRead();
                        // create a tk root node for start point only.
                        NSReference refInfo = new NSReference((NSName)getReference(node), null);
                        List parent = new List();
                        List stack = new List();
                        // reportAll true keeps resolved leaves and resolved subtrees as well, so
                        // this gives the full reference tree.
                        this.resolve(refInfo, parent, true, filter, stack);
                        ReferenceData result = (ReferenceData)parent.elementAt(0);
                        return !result.hasReferences() ? null : result.getIData();
                }
                finally {
                        lock.release();
                }
        }

        /**
         * Finds all direct referencing nodes for the specified node.  It is
         * possible that the resulting object will be null if there are no
         * referencing elements.
         *
         * @return IData object that represents all results
         * in the following project:
         * <pre>
         *
         * IData    = {"name",    &lt;name&gt;,
         *             "type",    &lt;type&gt;
         *             "paths",   {&lt;path&gt;, &lt;path&gt;, ...}
         *             "isPub",   &lt;isPub&gt;,
         *             "isNotification",   &lt;isNotification&gt;,
         *             "invalidPaths", {&lt;invalidPath&gt;, &lt;invalidPath&gt;, ...}
         *             "referencedBy", {...}
         *            }
         * </pre>
         */
        public final IData getDependent(Object node, Filter filter) {
                return getDependent(node, filter, null);
        }

        /**
         * Finds all direct referencing nodes for the specified node.
         * <p>
         * Excludes nodes as specified, and their dependency paths.
         *
         * @return IData object that represents all results
         * in the following project:
         * <pre>
         *
         * IData    = {"name",    &lt;name&gt;,
         *             "type",    &lt;type&gt;
         *             "paths",   {&lt;path&gt;, &lt;path&gt;, ...}
         *             "isPub",   &lt;isPub&gt;,
         *             "isNotification",   &lt;isNotification&gt;,
         *             "invalidPaths", {&lt;invalidPath&gt;, &lt;invalidPath&gt;, ...}
         *             "referencedBy", {...}
         *            }
         * </pre>
         */
        public final IData getDependent(Object node, Filter filter, Object[] excludeList) {
		try {
                        lock.getForRead();
                        List parent = new List();
                        List stack = new List();
                        // The node itself starts on the stack, so a cycle back to it lists the
                        // referencing node without expanding it again.
                        stack.addElement(node);
                        // Null when no registered node references this one directly.
                        if (!this.dependent(node, parent, filter, stack, excludeList))
                                return null;

                        Object ref             = getReference(node);
                        String name            = getName(ref);
                        NSType type            = getType(ref);
                        // The root entry carries no paths; paths belong only to the referencing
                        // entries below it.
                        DependentData result   = new DependentData(ref.toString(), name, type, null, isPublishable(name, type), isNotification(name, type));
                        result.setReferencedBy(parent);
                        return result.getIData();
                }
                finally {
                        lock.release();
                }
        }

        /**
         * Returns the root node and all REFERENCED nodes dependent on that node.
         * <p>If a referencing node doesn't specify any invalid paths, it is removed
         *    from the returned IData (unless it is the root node)</p>
         * <p>
         * The returned IData will look like this:
         *<pre>
         *    name           [String]
         *    type           [NSType]
         *    paths          [String List]
         *    isPub          [String]
         *    isNotification [String]
         *    invalidPaths   [String List]:  (optional)
         *    referencedBy   [IData array]:  (optional)
         *      <i>recursive, see above</i>
         *</pre>
         *
         */
        public final IData getDependentWithInvalidPaths(Object node, Filter filter) {

          try {
            lock.getForRead();
            List parent = new List();
            List stack = new List();
            stack.addElement(node);
            if (!this.dependent(node, parent, filter, stack, null))
              return null;

            Object ref = getReference(node);
            String name = getName(ref);
            NSType type = getType(ref);
            DependentData result = new DependentData(ref.toString(), name, type, null, isPublishable(name, type), isNotification(name, type));
            result.setReferencedBy(parent);

            // Each direct dependent is checked for paths that no longer resolve against node.
            // Dependents with no invalid paths are dropped from parent; the others keep only the
            // paths that have an invalid counterpart.
            for (int i=0; i<result.refs.length; ++i) {
              DependentData data = result.refs[i];
              data.invalid = this.getInvalidPaths(data.ref.toString(),
                                                   data.paths, node);
              if (data.invalid == null) {
                parent.removeElement(data);
              } else {
                // Compacts paths and invalid together, keeping index alignment. Example: paths {a,
                // b, c, d} with invalid {null, x, null, y} become paths {b, d} and invalid {x, y},
                // num 2.
                int num = 0;
                for (int j=0; j<data.invalid.length; ++j)
                  if (data.invalid [j] != null)
                    ++num;
                String [] paths = new String [num];
                String [] invalid = new String [num];
                num = 0;
                for (int j=0; j<data.invalid.length; ++j) {
                  if (data.invalid [j] != null) {
                    paths [num] = data.paths [j];
                    invalid [num] = data.invalid [j];
                    ++num;
                  }
                }
                data.paths = paths;
                data.invalid = invalid;
              }
            }
            // Must return here: setReferencedBy ignores an empty list, so calling it would leave
            // the unfiltered result.refs in place.
            if (parent.size() == 0)
              return null;

            // Rebuilds result.refs from parent so the dropped dependents are no longer reported.
            result.setReferencedBy(parent);
            return result.getIData();
          } finally {
            lock.release();
          }
        }

        /**
         *  Checks each reference used by node to find those that don't resolve.
         *  <p>If a referenced node doesn't specify any invalid paths, it is removed
         *    from the returned IData</p>
         *  <p>The returned IData will look like this:
         *<pre>
         *    name           [String]
         *    type           [NSType]
         *    path           [String List]
         *    isPub          [String]
         *    isNotification [String]
         *    isFlowServiceDisabled [String]
         *    status         [String]
         *    reference      [IData array]:  (optional)
         *      <i>same keys, plus invalidPath</i>
         *</pre>
         *
         */
        public IData getInvalidPaths(Object node) {

          try {
            lock.getForRead();

            // Only the node's direct references are checked here; there is no recursion into the
            // targets.
            NSReference[] refs = (NSReference[])nodes.get(node);
            if (refs == null)
              return null;

            List invalids = new List();
            Object ref = getReference(node);
            String nsname = ref.toString();
            for (int i=0; i<refs.length; ++i) {
              Object record = getNode(refs [i].getReference());
              String [] paths = new String [] {refs [i].getPath()};
              String [] invalid = null;
              // A target that getNode cannot find is entirely invalid, so its whole path is
              // reported as the invalid path.
              if (record == null)
                invalid = new String [] {refs [i].getPath()};
              else
                invalid = this.getInvalidPaths(nsname, paths, record);

              if (invalid != null) {
                String name = getName(refs [i].getReference());
                NSType type = getType(refs [i].getReference());
                Object aNode = getNode(refs [i].getReference());
                boolean isPublishable = isPublishable(name, type);
                boolean isNotification = isNotification(name, type);
                String resolved = "unresolved";
                // "resolved" here means the target exists and is also registered; a target that
                // exists but is not in the registry is reported as "unresolved" even though its
                // paths were checked.
                if ((aNode != null) && (nodes.get(aNode) != null))
                  resolved = "resolved";
                ReferenceData refData = new ReferenceData(name, type, paths [0], resolved, isPublishable,
                                                      isNotification, false);

                // Only the first entry of the subclass result is kept, matching the single path
                // passed in.
                refData.invalid = invalid [0];
                invalids.addElement(refData);
              }
            }
            // Null rather than an empty record when every reference checks out.
            if (invalids.size() == 0)
              return null;

            String name = getName(ref);
            NSType type = getType(ref);
            ReferenceData result = new ReferenceData(name, type, null, "resolved", isPublishable(name, type),
                                                     isNotification(name, type), false);
            result.setReference(invalids);
            return result.getIData();

          } finally {
            lock.release();
          }
        }

        abstract protected String [] getInvalidPaths(String nsname,
                                                     String [] paths,
                                                     Object node);

        /**
         * Change all the elements that refer to "old-ref" to refer to
         * "new-ref".
         */
        public final void changeReference(Object oldRef, Object newRef, Filter filter, boolean excludeDSP) throws Exception {
                // make copies of the contents of list so that working set fixed.
                Object[] keys = null;
                Object[] values = null;
                try {
                        lock.getForRead();
                        keys = new Object[nodes.size()];
                        values = new Object[nodes.size()];
                        Enumeration nodeKeys = nodes.keys();
                        // The arrays were sized from the same snapshot the enumeration walks while
                        // the lock is held, so the index stays within bounds.
                        for (int i = 0; nodeKeys.hasMoreElements(); i++) {
                                keys[i] = nodeKeys.nextElement();
                                values[i] = nodes.get(keys[i]);
                        }
                }
                finally {
                        lock.release();
                }
                
                for (int i = 0; i < keys.length; i++) {
                        Object node = keys[i];
                        // The filter may replace the key with another node or drop it; the refs
                        // used stay those stored under the original key.
                        if (filter != null)
                            node = filter.filter(node);
                        if (node == null)
                            continue;
                        NSReference[] refs = (NSReference[])values[i];
                        // Nodes with no references cannot point at oldRef, so they are skipped.
                        if (refs == null || refs.length <= 0)
                            continue;
                        this.changeReference(node, refs, oldRef, newRef, excludeDSP);
                }
        }

        /**
         * Same as the four-argument form with excludeDSP false.
         */
        public final void changeReference(Object oldRef, Object newRef, Filter filter) throws Exception {
                changeReference(oldRef,newRef, filter, false);
	}

	/**
	 * Change all the elements in node's refs that refer to "old-ref" to
         * refer to "new-ref".
	 */
        abstract protected void changeReference(Object node, NSReference[] refs, 
                                                Object oldRef, Object newRef) throws Exception;

        abstract protected void changeReference(Object node, NSReference[] refs,  
                                                Object oldRef, Object newRef, boolean excludeDSP) throws Exception;

	/**
	 * Search the working set for nodes that match the <code>filter</code>.
         * Only the name is returned from each of the discovered elements.
         *
         * @return null if there is no elements, else the name elements of
         * all discovered elements.
         */
        public final String[] search(Filter filter) {
                try {
                        lock.getForRead();
                        Enumeration nodeKeys = nodes.keys();
                        List list = new List();
                        while (nodeKeys.hasMoreElements()) {
                                Object node = nodeKeys.nextElement();
                                // securityFilter runs first and filter only sees nodes it keeps;
                                // without a filter every registered node is returned.
                                if (filter != null) {
                                    node = filter.securityFilter(node);

                                    if(node != null) // Ignore dangling nodes
                                    {
                                    node = filter.filter(node);
                                    }
                                }
                                if (node == null)
                                        continue;
				// The name comes from the reference of the possibly replaced node, not from the
				// registry key.
				list.addElement(getName(getReference(node)));	
			}
                        // Null rather than an empty array when nothing matches.
                        if (list.size() == 0)
                                return null;

                        String[] found = new String[list.size()];
                        list.copyInto(found);
                        return found;
                }
                finally {
                        lock.release();
                }
	}

        /**
         * Walks the reference tree below refInfo and appends one ReferenceData for it to parent.
         * Returns false when this reference or anything below it is unresolved, true otherwise.
         * Nodes pushed onto stack are never popped during a walk, so a node reached a second time
         * through any branch, not only through its own ancestors, is reported as "recursive" and
         * not expanded again; this also bounds the walk on cyclic graphs.
         */
        private final boolean resolve(NSReference refInfo, List parent,
                                      boolean reportAll, Filter filter, List stack) {
                NSReference[] refs = null;
                // The filter may swap the node for a specialised one or drop it; a dropped node is
                // treated exactly like one missing from the registry and reported as unresolved.
                Object node = getNode(refInfo.getReference());
                if ((node != null) && (filter != null))
                        node = filter.filter(node);
                if (node != null)
                        refs = (NSReference[])nodes.get(node);

                // No refs entry means the target is not registered under this manager, so it is a
                // leaf with status "unresolved" and the caller's resolved flag turns false.
                if (refs == null) {
                  // if no reference in working set then unresolved.
                        String name             = getName(refInfo.getReference());
                        NSType type             = getType(refInfo.getReference());
                        boolean isPublishable   = isPublishable(name, type);
                        boolean isNotification  = isNotification(name, type);
                        boolean isFlowServiceDisabled = isFlowServiceDisabled(refInfo, stack);

                        String path             = refInfo.getPath();
                        String status           = "unresolved";
                        parent.addElement(new ReferenceData(name, type, path, status, isPublishable,
                                                            isNotification, isFlowServiceDisabled));
                        return false;
                }
                else if (refs.length == 0) {
                  // if reference, check reportAll flag.
                  if (reportAll) {
                    String name             = getName(refInfo.getReference());
                    NSType type             = getType(refInfo.getReference());
                    boolean isPublishable   = isPublishable(name, type);
                    boolean isNotification  = isNotification(name, type);
                    boolean isFlowServiceDisabled = isFlowServiceDisabled(refInfo, stack);

                    String path             = refInfo.getPath();
                    String status           = "resolved";
                    parent.addElement(new ReferenceData(name, type, path, status, isPublishable,
                                                        isNotification, isFlowServiceDisabled));
                  }
                  return true;
                }

                // if recursive reference, then mark as recusive and return.
                boolean isRecursive    = stack.contains(node);
                String  name           = getName(refInfo.getReference());
                NSType type            = getType(refInfo.getReference());
                boolean isPublishable  = isPublishable(name, type);
                boolean isNotification = isNotification(name, type);
                boolean isFlowServiceDisabled = isFlowServiceDisabled(refInfo, stack);

                String path            = refInfo.getPath();

                String status = isRecursive ? "recursive" : "reference";
                ReferenceData item     = new ReferenceData(name, type, path, status, isPublishable,
                                                           isNotification, isFlowServiceDisabled);

                // A recursive entry counts as resolved: it does not clear the flag, so a cycle
                // alone never makes its parent show up in getUnResolved.
                boolean resolved = true;
                // no more resolution when recursive reference found.
                if (isRecursive) {
                  parent.addElement(item);
                } else {
                        // push this node onto resolution stack (for recursive reference test).
                        stack.addElement(node);

                        // use temp list to not pollute parent until NE found.
                        List newParent = new List();
                        // Every child is visited even after one fails, so all unresolved leaves
                        // under this node are collected, not just the first.
                        for (int i = 0; i < refs.length; i++)
                                if (!this.resolve(refs[i], newParent, reportAll, filter, stack))
                                        resolved = false;
                        
                        // Children are gathered in newParent and this item is attached only if
                        // something below is unresolved or everything is wanted. With reportAll
                        // false, fully resolved subtrees vanish and only paths leading to
                        // unresolved leaves remain.
                        if (!resolved || reportAll) {
                          // setReference overwrites the status with "reference" when the list is
                          // non-empty; an empty list leaves the status unchanged.
                          item.setReference(newParent);
                          parent.addElement(item);
                        }
                }

                return resolved;
        }

        abstract protected boolean isFlowServiceDisabled(NSReference refInfo, List stack);

	/**
	 * Collects every registered node that references the given one directly, then recurses on each
	 * of them to build the "referencedBy" tree. Returns true if at least one referencing node was
	 * found at this level.
	 */
	private final boolean dependent(Object dependent, List parent,
                                        Filter filter, List stack,
                                        Object[] excludeList) {
		boolean find = false;
		Enumeration nodeKeys = nodes.keys();
		while (nodeKeys.hasMoreElements()) {
                        Object node = nodeKeys.nextElement();
                        if (filter != null)
                                node = filter.filter(node);
                        // Exclusion compares by identity, so an excluded node must be the same
                        // instance the filter returns, not merely an equal one.
                        if (node != null && excludeList != null)
                                for (int i = 0; i < excludeList.length; i++)
                                        if (node == excludeList[i]) {
                                                node = null;
                                                break;
                                        }
			if (node == null)
				continue;

			// Looked up with the filtered node, so a filter that returns a different object must
			// return one that is itself a registry key.
			NSReference[] refs = (NSReference[])nodes.get(node);
                        List paths = new List();
			for (int i = 0; i < refs.length; i++) {
				// Identity comparison: a reference counts only if getNode yields the very instance
				// passed as dependent.
				if (dependent == getNode(refs[i].getReference()))
                                        paths.addElement(refs[i].getPath());
			}
                        
                        if (paths.size() <= 0)
                                continue;

                        String[] o = new String[paths.size()];
                        paths.copyInto(o);

                        // get reference (not node) to get name,type info.
                        Object ref = getReference(node);
                        String name               = getName(ref);
                        NSType type               = getType(ref);                        
                        DependentData item        = new DependentData(ref.toString(), name, type, o, isPublishable(name, type), isNotification(name, type));
                        parent.addElement(item);

                        // add the direct reference to the dependent so we don't
                        // retrive it again.  Also prevent this method from
                        // looping uncontrolled.
                        if (!stack.contains(node)) {
                                stack.addElement(node);
                                List newParent = new List();
                                if (this.dependent(node, newParent, filter,
                                                   stack, excludeList))
                                        item.setReferencedBy(newParent);
                        }
                        
                        if (find == false)
                                find = true;
		}

                return find;
	}
	
	private static class ReferenceData {
                public static final String REF_NAME                = "name";
		public static final String REF_TYPE                = "type";
		public static final String REF_PATH                = "path";
		public static final String REF_STATUS              = "status";
		public static final String REF_REFERENCE           = "reference";
		public static final String REF_INVALID             = "invalidPath";
                public static final String REF_ISPUBLISHABLE       = "isPub";
                public static final String REF_ISNOTIFICATION      = "isNotification";
                public static final String REF_ISFLOWSERVICEDISABLED="isFlowServiceDisabled";
		public static final String STATUS_UNRESOLVED       = "unresolved";
		public static final String STATUS_RESOLVED         = "resolved";
		public static final String STATUS_REFERENCE        = "reference";
		public static final String STATUS_RECURSIVE        = "recursive";

		String         name;
		NSType         type;
		String         path;
                String         invalid;
                boolean        isPublishable;
                boolean        isNotification;
                boolean        isFlowServiceDisabled;
		String         status;
		ReferenceData[] refs;
                String[]       paths;
                String[]       invalids;
		
		public ReferenceData(String name, NSType type, String path, String status, boolean isPublishable, boolean isNotification, boolean isFlowServiceDisabled)	{
			this.name               = name;
			this.type               = type;
			this.path               = path;
			this.status             = status;
                        this.isPublishable      = isPublishable;
                        this.isNotification     = isNotification;
                        this.isFlowServiceDisabled     = isFlowServiceDisabled;
		}
		
		/**
		 * An empty list leaves refs null and the status unchanged, so hasReferences stays false.
		 */
		public void setReference(List list)	{
                        if (list.size() == 0)
                                return;
			refs = new ReferenceData[list.size()];
			list.copyInto(refs);
                        // REF_REFERENCE and STATUS_REFERENCE hold the same text, so this marks the
                        // entry as "reference" whatever status it had.
                        status = REF_REFERENCE;
		}

		public IData getIData() {
                        // Must run before the inserts below: it fills paths and invalids, which
                        // are read next.
                        ReferenceData[] sortedRefs = sortPaths();

			IData data = IDataFactory.create();
			IDataCursor c = data.getCursor();
			c.first();
			c.insertAfter(REF_NAME, name);
			c.insertAfter(REF_TYPE, type);
                        c.insertAfter(REF_PATH, paths);
			c.insertAfter(REF_ISPUBLISHABLE, String.valueOf(isPublishable));
                        c.insertAfter(REF_ISNOTIFICATION, String.valueOf(isNotification));
                        c.insertAfter(REF_ISFLOWSERVICEDISABLED, String.valueOf(isFlowServiceDisabled));
                        if (invalids != null)
                                c.insertAfter(REF_INVALID, invalids);
                        c.insertAfter(REF_STATUS, status);

			if (sortedRefs != null)
                                c.insertAfter(REF_REFERENCE, sortStatus(sortedRefs));
			c.destroy();
			return data;
		}
                
                /**
                 * Merges entries in refs that share a name into one entry carrying all their
                 * paths, and gives this entry single-element paths and invalids arrays built from
                 * path and invalid when they are unset. Merged duplicates are nulled in place in
                 * refs. Example: refs A(p1), B(p2), A(p3) become A with paths {p1, p3} and B with
                 * paths {p2}, returned in first-seen order with num 2.
                 */
                private ReferenceData[] sortPaths() {

                  if (paths == null) {
                    paths = new String [1];
                    paths[0] = path;
                  }
                  if ((invalids == null) && (invalid != null)) {
                    invalids = new String [1];
                    invalids[0] = invalid;
                  }
                  if (refs == null)
                    return null;

                  int num = 0;
                  for (int i=0; i<refs.length; ++i) {
                    ReferenceData refi = refs[i];
                    if (refi == null) {
                      continue;
                    }
                    List pathList = new List();
                    // Whether invalids are collected depends only on the first entry of a name;
                    // later duplicates add their invalid (possibly null) only when the first one
                    // had one, keeping the paths and invalids arrays the same length.
                    List invalidList = refi.invalid == null ? null : new List();
                    pathList.addElement(refi.path);
                    if (invalidList != null)
                      invalidList.addElement(refi.invalid);
                    ++num;
                    for (int j = i+1; j < refs.length; ++j) {
                      ReferenceData refj = refs[j];
                      if (refj == null)
                        continue;
                      if (refi.name.equals(refj.name)) {
                        pathList.addElement(refj.path);
                        if (invalidList != null)
                          invalidList.addElement(refj.invalid);
                        refs[j] = null;
                      }
                    }
                    refi.paths = new String [pathList.size()];
                    pathList.copyInto(refi.paths);
                    if (invalidList != null) {
                      refi.invalids = new String [invalidList.size()];
                      invalidList.copyInto(refi.invalids);
                    }
                  }
                  ReferenceData[] sortedRefs = new ReferenceData [num];
                  num = 0;
                  for (int i=0; i<refs.length; ++i)
                    if (refs[i] != null)
                      sortedRefs [num++] = refs [i];
                  return sortedRefs;
                }

		/**
		 * Output order is fixed: unresolved entries first, then resolved, then everything else
		 * ("reference" and "recursive") in input order within each group.
		 */
		private IData[] sortStatus(ReferenceData[] sortedRefs)	{
                        if (sortedRefs == null)
                                return null;
			int num_unres = 0;
			int num_res = 0;
			int num_ref = 0;
			for (int i = 0; i < sortedRefs.length; i++) {
				ReferenceData ref = sortedRefs[i];
				if (STATUS_RESOLVED.equals(ref.status))
					num_res++;
				else if (STATUS_UNRESOLVED.equals(ref.status))
					num_unres++;
				else
					num_ref++;
			}
			ReferenceData[] unres = new ReferenceData[num_unres];
			ReferenceData[] res = new ReferenceData[num_res];
			ReferenceData[] reference = new ReferenceData[num_ref];
			num_res = num_unres = num_ref = 0;
			for (int i = 0; i < sortedRefs.length; i++) {
				ReferenceData ref = sortedRefs[i];
				if (STATUS_RESOLVED.equals(ref.status))
					res[num_res++] = ref;
				else if (STATUS_UNRESOLVED.equals(ref.status))
					unres[num_unres++] = ref;
				else
					reference[num_ref++] = ref;
			}

			IData[] o = new IData[num_res+num_unres+num_ref];
			int kk = 0;
			if (num_unres > 0) {
				for (int i = 0; i < unres.length; i++)
					o[kk++] = unres[i].getIData();
                        }
			if (num_res > 0) {
				for (int i = 0; i < res.length; i++)
					o[kk++] = res[i].getIData();
                        }
			if (num_ref > 0) {
				for (int i = 0; i < reference.length; i++)
					o[kk++] = reference[i].getIData();
                        }
			return o;
		}

                /**
                 * True only after setReference received a non-empty list.
                 */
                boolean hasReferences() {
                        return refs != null;
                }
	}

	private static class DependentData {
		public static final String REF_NAME          = "name";
		public static final String REF_TYPE          = "type";
		public static final String REF_PATHS         = "paths";
                public static final String REF_INVALID       = "invalidPaths";
                public static final String REF_REFERENCEDBY  = "referencedBy";
		public static final String REF_ISPUBLISHABLE = "isPub";
		public static final String REF_ISNOTIFICATION = "isNotification";
		public static final String STATUS_DEPENDENT  = "referencedBy";

		String          ref;
		String          name;
		NSType          type;
                boolean         isPublishable;
                boolean         isNotification;
                String[]        paths;
                String[]        invalid;
		DependentData[] refs;
		
		public DependentData(String ref, String name, NSType type, String[] paths, boolean isPublishable, boolean isNotification)	{
                        this.ref = ref;
			this.name = name;
			this.type = type;
                        this.paths = paths;
                        this.isPublishable = isPublishable;
                        this.isNotification = isNotification;
		}
		
                /**
                 * An empty list leaves refs unchanged, so calling this again with an empty list
                 * does not clear an earlier result.
                 */
                public void setReferencedBy(List list) {
                        if (list.size() == 0)
                                return;
			refs = new DependentData[list.size()];
			list.copyInto(refs);
		}
		
		public IData getIData() {
			IData data = IDataFactory.create();
			IDataCursor c = data.getCursor();
			c.first();
			c.insertAfter(REF_NAME, name);
			c.insertAfter(REF_TYPE, type);
                        c.insertAfter(REF_PATHS, paths);
                        c.insertAfter(REF_ISPUBLISHABLE, String.valueOf(isPublishable));
                        c.insertAfter(REF_ISNOTIFICATION, String.valueOf(isNotification));
                        if (invalid != null)
                          c.insertAfter(REF_INVALID, invalid);
			// Entries without their own referencedBy are listed first, then those with one,
			// keeping input order within each group.
			if (refs != null)	{
                          int num_res = 0;
                          int num_ref = 0;
                          for (int i = 0; i < refs.length; i++) {
                            DependentData ref = refs[i];
                            if (ref.refs == null)
                              num_res++;
                            else
                              num_ref++;
                          }
                          DependentData[] res = new DependentData[num_res];
                          DependentData[] reference = new DependentData[num_ref];
                          num_res = num_ref = 0;
                          for (int i = 0; i < refs.length; i++) {
                            DependentData ref = refs[i];
                            if (ref.refs == null)
                              res[num_res++] = ref;
                            else
                              reference[num_ref++] = ref;
                          }

                          IData[] o = new IData[num_res+num_ref];
                          int kk = 0;
                          if (num_res > 0) {
                            for (int i = 0; i < res.length; i++)
                              o[kk++] = res[i].getIData();
                          }
                          if (num_ref > 0) {
                            for (int i = 0; i < reference.length; i++)
                              o[kk++] = reference[i].getIData();
                          }
				c.insertAfter(REF_REFERENCEDBY, o);
			}
			c.destroy();
			return data;
		}
	}
}
