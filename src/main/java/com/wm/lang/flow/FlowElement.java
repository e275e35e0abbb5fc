/*
 * Abstract base for every step in a tree of flow steps. It holds the common step properties: type,
 * label, comment, scope, timeout, disabled and invisible flags, and layout positions. It also
 * keeps child steps in a Vector with back-pointers to each parent, plus optional input and output
 * maps. The static create factory and vectorFromValues rebuild a tree from Values or IData
 * records. When saved, the maps are appended after the children; on reload, createFlowElement
 * routes MAP records with an input or output mode back into those slots. At run time startTimer
 * sets an absolute deadline that isExpired checks, and matches tests a step label against a switch
 * value.
 */
package com.wm.lang.flow;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataPortable;
import com.wm.data.IDataUtil;
import com.wm.lang.flow.resources.FlowExceptionBundle;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.Namespace;
import com.wm.util.CronJob;
import com.wm.util.JournalLogger;
import com.wm.util.LocalizedException;
import com.wm.util.Reportable;
import com.wm.util.Strings;
import com.wm.util.Values;
import com.wm.util.coder.ValuesCodable;

import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * Subclasses must supply invoke; the rest of the tree handling, serialization, label matching and
 * timeout tracking is shared here and runs against the fields below.
 */
public
abstract class FlowElement
    implements IDataPortable, ValuesCodable, Cloneable, Reportable {
    // element types
    /** @exclude */
    public static final String TYPE_ROOT       = "ROOT";
    /** @exclude */
    public static final String TYPE_INVOKE     = "INVOKE";
    /** @exclude */
    public static final String TYPE_BRANCH     = "BRANCH";
    /** @exclude */
    public static final String TYPE_RETRY      = "RETRY";
    /** @exclude */
    public static final String TYPE_SEQUENCE   = "SEQUENCE";
    /** @exclude */
    public static final String TYPE_LOOP       = "LOOP";
    /** @exclude */
    public static final String TYPE_MAP        = "MAP";
    /** @exclude */
    public static final String TYPE_EXIT       = "EXIT";
    /** @exclude */
    public static final String TYPE_NOTIFY     = "NOTIFY";
    /** @exclude */
    public static final String TYPE_SPAWN      = "SPAWN";
    /** @exclude */
    public static final String TYPE_WAIT       = "WAIT";
    /** @exclude */
    public static final String TYPE_MAPCOPY    = "MAPCOPY";
    /** @exclude */
    public static final String TYPE_MAPDELETE  = "MAPDELETE";
    /** @exclude */
    public static final String TYPE_MAPSET     = "MAPSET";
    /** @exclude */
    public static final String TYPE_MAPEMPTY   = "MAPEMPTY";
    /** @exclude */
    public static final  String  TYPE_MAPINVOKE = "MAPINVOKE";
    
    // keys
    /** @exclude */
    public static final String KEY_ELEMENT_COMMENT  = "comment";
    /** @exclude */
    public static final String KEY_ELEMENT_TYPE     = "type";
    /** @exclude */
    public static final String KEY_ELEMENT_NAME     = "label";
    /** @exclude */
    public static final String KEY_ELEMENT_SCOPE    = "scope";
    /** @exclude */
    public static final String KEY_ELEMENT_INPUT_MAP= "input_map";
    /** @exclude */
    public static final String KEY_ELEMENT_TIMEOUT  = "timeout";
    /** @exclude */
    public static final String KEY_ELEMENT_CONDITION = "evaluate-labels";
    /** @exclude */
    public static final String KEY_ELEMENT_EXPAND   = "expand";
    /** @exclude */
    public static final String KEY_ELEMENT_NODES    = "nodes";
    /** @exclude */
    public static final String KEY_ELEMENT_OUTPUT_MAP="output_map";
    /** @exclude */
    public static final String KEY_ELEMENT_DISABLED = "disabled";
    /** @exclude */
    public static final String KEY_ELEMENT_INVISIBLE= "invisible";
    /** @exclude */
    public static final String KEY_ELEMENT_XPOS     = "x-pos";
    /** @exclude */
    public static final String KEY_ELEMENT_YPOS     = "y-pos";
    /** @exclude */
    public static final String KEY_ELEMENT_XTAIL    = "x-tail";
    /** @exclude */
    public static final String KEY_ELEMENT_YTAIL    = "y-tail";

    // properties
	String type;
	/**
	 * Label of the step; besides display, matches() reads it as a literal value, as
	 * "$null"/"$default", as a regex when wrapped in slashes, or as an expression when isCondition
	 * is set.
	 */
	String name;
    String comment;
	String scope;
    /**
     * Child steps in execution order; null when none were loaded or added, which callers such as
     * getNodes and getNodeCount treat as empty.
     */
    Vector nodes;
	FlowMap input_map;
	FlowMap output_map;
    FlowElement parent;

    // timeout info
    String timeout;
    /**
     * Timeout text after the pipeline variables were substituted by the last startTimer call.
     */
    String subsTimeout;
    /**
     * Substitution list built from the timeout text; when it is null the timeout has no variables
     * and timeout_ms already holds the converted value.
     */
    Object[] timeoutSubList;
    boolean expand;
	/**
	 * Timeout in milliseconds, precomputed only when timeoutSubList is null.
	 */
	long   timeout_ms;
	/**
	 * Absolute deadline in epoch milliseconds set by startTimer; 0 means no deadline, which
	 * isExpired and cancelTimer rely on.
	 */
	long   jobTime;

    // regex support
    boolean isRegex;

    // debugger support
    boolean hasBreakPoint = false;
    boolean hasWatchPoint = false;

    /**
     * Stored inverted; isEnabled and setEnabled flip it, and it is written out only when true.
     */
    boolean disabled = false;
    
    boolean invisible = false;

    // visual position, and tail support
    int xPos = 0;
    int yPos = 0;
    int xTail = 0;
    int yTail = 0;
    
    // regex support
    PatternCompiler compiler;
    /**
     * Matcher and compiled pattern are created lazily by initPattern on the first regex match and
     * then reused under the object lock.
     */
    PatternMatcher  matcher;
    Pattern         pattern;
    CronJob         timeoutTask;
    
    /**
     * Flags read by callers through inputMapOnly() and outputMapOnly(); they are not serialized.
     */
    boolean inputMapOnly;
    boolean outputMapOnly;
    
    // state values needed for debugger
    int id;
    /**
     * Debugger state: the position within the children plus the start and done flags, saved and
     * restored as strings by getStateValues and setStateValues.
     */
    int  nodeIndex;
    boolean pipeStart = true;
    boolean pipeDone  = false;
    /**
     * When true, the label is evaluated as an expression against the pipeline instead of being
     * compared as text.
     */
    boolean isCondition = false;

    /**
     * @exclude
     */
    public FlowElement(Values val) {
        // All properties and children come from the record; a null record leaves every field at
        // its default.
        setValues(val);
    }

    /**
     * @exclude
     */
    public FlowElement(IData val) {
        // Same as the Values constructor but reads the IData form; a null argument leaves
        // defaults.
        setFromData(val);
    }

    /**
     * @exclude
     */
    public int getID() {
        return id;
    }
    
    /**
     * @exclude
     */
    public void setID(int id) {
        this.id = id;
    }
    
    /**
     * @exclude
     */
    public boolean equals(FlowElement fe) {
        // This overloads rather than overrides Object.equals, so it runs only for
        // FlowElement-typed arguments; two distinct objects with the same id compare equal, which
        // indexOf and getPath depend on.
        return (fe.getID() == this.getID());
    }
    
    /**
     * @exclude
     */
    public String getName() {
        // An empty label is reported as null, so "" and a missing label look the same to callers
        // and to serialization.
        if(name != null && name.length() == 0) {
            return null;
        }

        return name;
    }
    
    /**
     * @exclude
     */
    public String getDebugLabel() {
        // Never returns null: a missing label becomes "", while an empty label is returned as is.
        return name == null ? "" : name;
    }
    
    /**
     * @exclude
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns a localized description for this element type.
     *
     * @return   localized description of element type
     */
    public String getDisplayType() {
        return getDisplayType(java.util.Locale.getDefault());
    }
    
    /**
     * Returns a localized description of this element type.
     *
     * @param   l java.util.Locale object
     * @return  localized description of element type
     */
    public String getDisplayType(java.util.Locale l) {
        ResourceBundle bundle =
            ResourceBundle.getBundle("com.wm.lang.flow.resources.FlowTypesBundle", l);
        // Falls back to the raw type string when no bundle is available or the translation is
        // empty.
        if(bundle == null) {
            return type;
        }
        String local_type = bundle.getString(type);
        if(local_type == null ||
           local_type.length() == 0) {
            return type;
        }
        return local_type;
    }
    
    /**
     * @exclude
     */
    public String getVerboseName() {
        return getVerboseName(java.util.Locale.getDefault());
    }

     /**
     * @exclude
     * @param locale java.util.Locale object
     * @return verbose name of flow element
     */
    public String getVerboseName(java.util.Locale locale) {
        // A non-empty label wins; otherwise INVOKE and MAPINVOKE steps describe themselves by the
        // full name of their service, and all other cases fall through to the localized
        // "unlabeled" text plus the display type.
        if(name != null && name.length() > 0) {
            return name;
        }
        else if(getFlowType().equals("MAPINVOKE")) {
            // The cast assumes every MAPINVOKE step is a FlowInvoke.
            FlowInvoke temp = (FlowInvoke)this;
            NSName service = temp.getService();
            if(service != null) {
                LocalizedException invokeError = new FlowException(
                    FlowExceptionBundle.class,
                    FlowExceptionBundle.TRANSFORMER, "",
                    service.getFullName());
                return invokeError.getMsgOnly(locale);
            }
        }
        else if(getFlowType().equals("INVOKE")) {
            FlowInvoke temp = (FlowInvoke)this;
            NSName service = temp.getService();
            if(service != null) {
                LocalizedException invokeError = new FlowException(
                    FlowExceptionBundle.class,
                    FlowExceptionBundle.INVOKE_FOR, "", 
                    service.getFullName());
                return invokeError.getMsgOnly(locale);
            }
        }
        // ok, now get the type name also
        LocalizedException error = new FlowException(
                                       FlowExceptionBundle.class,
                                       FlowExceptionBundle.UNLABELED, "");
        String unlabeled = error.getMsgOnly(locale);
        // For example, an unlabeled LOOP step yields the localized unlabeled message, a space and
        // the localized name for LOOP.
        return unlabeled + " " + getDisplayType(locale);
    }

    /**
     * @exclude
     */
	public String getComment() { return comment; }
    /**
     * @exclude
     */
	public void setComment(String comment) { this.comment = comment; }

    /**
     * @exclude
     */
    public String getFlowType() { return type; }
    /**
     * @exclude
     */
	public long getTimeout() { return timeout_ms; }

    /**
     * @exclude
     */
    public void init(FlowState state) { }

    /**
     * Initialize the FlowElement.
     *    Process the runtime info of a loaded flow service, e.g.
     *    dereference the types.
     *
     * @param ns Namespace
     */
	public void init(Namespace ns) {
        // Maps are initialized before the children; each child then recurses, so the whole subtree
        // is resolved against the namespace.
        if(input_map != null) {
            input_map.init(ns);
        }
        if(output_map != null) {
            output_map.init(ns);
        }
        FlowElement[] nodes = getNodes();
        if(nodes == null || nodes.length == 0) {
            return;
        }
        for(int i=0; i < nodes.length; i++) {
            nodes[i].init(ns);
        }
    }
    
    /**
     * @exclude
     */
	public abstract void invoke(FlowState state);

    /**
     * @exclude
     */
    public NSRecord getProperties() {
        // Describes the editable properties of a step as a record of scalar string fields:
        // comment, scope, timeout and label.
        NSRecord params = new NSRecord(null);
        params.addField(new NSField(null, KEY_ELEMENT_COMMENT,  NSField.FIELD_STRING, NSField.DIM_SCALAR));
        params.addField(new NSField(null, KEY_ELEMENT_SCOPE,    NSField.FIELD_STRING, NSField.DIM_SCALAR));
        params.addField(new NSField(null, KEY_ELEMENT_TIMEOUT,  NSField.FIELD_STRING, NSField.DIM_SCALAR));

        NSField label = new NSField(null, KEY_ELEMENT_NAME, NSField.FIELD_STRING, NSField.DIM_SCALAR);
        
        // The label field may have no hints yet, so a fresh IData is attached before the editable
        // flag is inserted.
        IData hints = label.getHints();

        if (hints == null) {
            hints = IDataFactory.create();
            label.setHints(hints);
        }

        IDataCursor ic = hints.getCursor();
        ic.insertAfter("field_usereditable", String.valueOf(true));
        ic.destroy();
        
        // Offers the two special labels that matches() and isDefault() recognize.
        label.setStringOptions(new String[] { "$default", "$null" }); 
        params.addField(label);
        return params;
    }

    /**
     * This method can be overridden in the specific FlowElements to indicate
     * that there are no children.
     * @exclude
     */
    public boolean hasNodes() {
        // Subclasses that return false here turn addNode, insertNodeAt and the delete methods into
        // no-ops.
        return true;
    }
    
    // find the namespace name context for this object, it's the name of
    // the top-level flow service containing this FlowElement
    public String getNSName()
    {
    	// Walks up the parent links, starting with this element, to the first FlowRoot and lets it
    	// answer; returns null when no FlowRoot is found before the top of the tree.
    	FlowElement root = this;
    	FlowElement tmp = root;
	    while (tmp != null)
	    {
	        if (root instanceof FlowRoot)
	        	return root.getNSName();

	        // tmp ends the loop when the top is passed, while root keeps the last non-null
	        // element.
	        tmp = root.getParent();
	        if (tmp != null)
	        	root = tmp;

    	}
        return null;
    }
    
    /**
     * @exclude
     */
    public boolean isExpired() {
        // A zero deadline means no timer is running, so the step can never expire.
        if(jobTime == 0) {
            return false;
        }

        // check for timeout
        if(jobTime < System.currentTimeMillis()) {
            // timed out, log it
            JournalLogger.log(16,
                              JournalLogger.FAC_FLOWOP,
                              JournalLogger.VERBOSE3,
                              getVerboseName());
            return true;
        }
        return false;
    }

    /**
     * @exclude
     */
    public void setDone(boolean done) {
        this.pipeDone = done;
    }
    
    /**
     * @exclude
     */
    public boolean isDone() {
        return this.pipeDone;
    }

    /**
     * @exclude
     */
    public String getScope() {
        return scope;
    }

    /**
     * @exclude
     */
    public String getFullScope() {
        // Collects non-empty scopes from this element up to the root, prepending each one with a
        // slash separator; for example, root scope "a", an unscoped child and grandchild scope "b"
        // give "a/b" when called on the grandchild.
        StringBuffer fullScope = new StringBuffer();
        String elemScope;
        // Aggregate all the scopes of the elements in this element's hierarchy
        for(FlowElement element = this; element != null; 
            element = element.getParent()) 
        {
            elemScope = element.getScope();
            if(elemScope != null && elemScope.length() > 0) {
                if(fullScope.length() > 0) {
                    fullScope.insert(0,'/');
                }
                fullScope.insert(0, elemScope);
            }
        }
        return fullScope.toString();
    }
    
    /**
     * @exclude
     */
    public FlowElement getNodeAt(int index) {
        // Returns null instead of throwing for a negative index, an index past the end, or when
        // there are no children.
        if((nodes == null) || (index < 0 || index >= nodes.size())) {
            return null;
        }
        return (FlowElement)nodes.elementAt(index);
    }
    
    /**
     * @exclude
     */
    FlowElement setNodeAt(FlowElement node, int index) {
        // Replaces only an existing slot; an out-of-range index returns null and changes nothing,
        // and the replaced child is returned.
        FlowElement ret = getNodeAt(index);
        if(ret == null) {
            return null;
        }
        nodes.setElementAt(node, index);
        return ret;
    }
    
    /**
     * @exclude
     */
    public FlowElement[] getNodes() {
        if(nodes == null) {
            return null;
        }
        // Returns a copy, so changes to the array do not alter the child list; null is returned
        // instead of an empty array when there is no Vector.
        FlowElement[] e = new FlowElement[nodes.size()];
        nodes.copyInto(e);
        return e;
    }
    
    /**
     * @exclude
     */
    public int getNodeCount() {
        return (nodes != null ? nodes.size() : 0);
    }

    /**
     * @exclude
     */
    public void addNode(FlowElement node) {
        if(hasNodes()) {
            // An index of -1 makes insertNodeAt append.
            insertNodeAt(node, -1);
        }
    }
    
    /**
     * @exclude
     */
    public void insertNodeAt(FlowElement node, int index) {
        if(!hasNodes()) {
            return;
        }
        if(nodes == null) {
            nodes = new Vector(1);
        }
        // A negative index or one past the end appends; for example, index 5 on a 3-element list
        // appends at position 3.
        if(index < 0 || index > nodes.size()) {
            nodes.addElement(node);
        }
        else {
            nodes.insertElementAt(node, index);
        }
        // The parent link is set here so that getPath, getFullScope and getFlowRoot can walk
        // upward from the new child.
        node.parent = this;
    }
    
    /**
     * @exclude
     */
    public void deleteNode(FlowElement node) {
        if(hasNodes() && nodes != null) {
            nodes.removeElement(node);
        }
    }

    /**
     * @exclude
     */
    public void deleteNodeAt(int index) {
        if(hasNodes() && nodes != null) {
            nodes.removeElementAt(index);
        }
    }
    
    /**
     * @exclude
     */
    public void deleteAllNodes() {
        if(hasNodes() && nodes != null) {
            nodes.removeAllElements();
        }
    }

    /**
     * @exclude
     */
    public String getPath() {
        // Builds a slash-separated path of child indexes from the root; for example, the third
        // child of the root's first child gives "/0/2". The index comes from indexOf, which
        // matches by id.
        if(parent != null) {
            return Strings.cat(parent.getPath(),
                               "/",
                               Integer.toString(parent.indexOf(this)));
        }
        return "";
    }

    /**
     * @exclude
     */
    public String getPathByRef() {
        if(parent != null) {
            // Same as getPath, but each index is found by object identity through indexByRef, so
            // elements that share an id are kept apart.
            return Strings.cat(parent.getPathByRef(),
                               "/",
                               Integer.toString(parent.indexByRef(this)));
        }
        return "";
    }
    
    /**
     * @exclude
     */
    public String getPathByRef(FlowElement home) {
        // Stops at home as well as at the root, giving a path relative to home; calling it on home
        // itself returns "".
        if(parent != null && this != home) {
            return Strings.cat(parent.getPathByRef(home),
                               "/",
                               Integer.toString(parent.indexByRef(this)));
        }
        return "";
    }

    /**
     * @exclude
     */
    public int getNodeIndex() {
        return nodeIndex;
    }
    
    /**
     * @exclude
     */
    public void nextNodeIndex() {
        nodeIndex += 1;
    }
    
    /**
     * @exclude
     */
    public void setNodeIndex(int nodeIndex) {
        this.nodeIndex = nodeIndex;
    }

    /**
     * @exclude
     */
	int indexOf(FlowElement fe) {
        // Matches by id through the FlowElement overload of equals, not by identity; returns -1
        // when absent.
        if(nodes == null) {
            return -1;
        }
		for(int i=0; i<nodes.size(); i++) {
			if(((FlowElement)nodes.elementAt(i)).equals(fe)) {
                return i;
            }
        }
		return -1;
	}

	/**
     * @exclude
	 */
    public int indexByRef(FlowElement fe) {
		// Identity search; returns -1 when there are no children or the element is not one of
		// them.
		if(nodes == null) {
			return -1;
        }
        for(int i=0; i<nodes.size(); i++) {
			if((FlowElement)nodes.elementAt(i)==fe) {
				return i;
            }
        }
		return -1;
	}

    /**
     * @exclude
     */
    public FlowElement getNode(String type, String name) {
        // A null type never matches; this.type is dereferenced, so the element's own type must be
        // set.
        if(type == null) {
            return null;
        }
        if(this.type.equals(type)) {
            // A null name matches only an element whose label is also null; otherwise the labels
            // must be equal.
            if(name == null && this.name == null) {
                return this;
            }
            if(this.name != null && this.name.equals(name)) {
                return this;
            }
        }
        // The maps are searched only when the element has a child Vector.
        if(nodes == null) {
            return null;
        }
        // Depth-first search: before each child the input and output maps are tried, then the
        // child's subtree, and the first hit is returned.
        for(int i=0; i < nodes.size(); i++) {
            // Checks the input and output maps,
            if(input_map != null) {
                FlowElement result = input_map.getNode(type, name);
                if(result != null) {
                    return result;
                }
            }
            if(output_map != null) {
                FlowElement result = output_map.getNode(type, name);
                if(result != null) {
                    return result;
                }
            }
            
            // And then tries the rest
            FlowElement fe = (FlowElement)nodes.elementAt(i);
            if(fe != null) {
                FlowElement result = fe.getNode(type, name);
                if(result != null) {
                    return result;
                }
            }
        }
        return null;
    }
    
    /**
     * @exclude
     */
    public static FlowElement create(Values val) {
        // Dispatches on the "type" key to the matching subclass; a null record, a missing type or
        // an unknown type yields null, and vectorFromValues then skips that entry.
        if(val == null) {
            return null;
        }
		String type = val.getString(KEY_ELEMENT_TYPE);
        if(type == null) {
            return null;
        }
		if(type.equals(TYPE_INVOKE)) {
            return new FlowInvoke(val);
        }
		else if(type.equals(TYPE_SEQUENCE)) {
			return new FlowSequence(val);
        }
		else if(type.equals(TYPE_BRANCH)) {
			return new FlowBranch(val);
        }
		else if(type.equals(TYPE_RETRY)) {
			return new FlowRetry(val);
        }
		else if(type.equals(TYPE_LOOP)) {
			return new FlowLoop(val);
        }
		else if(type.equals(TYPE_MAP)) {
			return new FlowMap(val);
        }
		else if(type.equals(TYPE_EXIT)) {
			return new FlowExit(val);
        }
		else if(type.equals(TYPE_SPAWN)) {
			return new FlowSpawn(val);
        }
		else if(type.equals(TYPE_NOTIFY)) {
			return new FlowNotify(val);
        }
		else if(type.equals(TYPE_WAIT)) {
			return new FlowWait(val);
        }
		else if(type.equals(TYPE_MAPCOPY)) {
			return new FlowMapCopy(val);
        }
		else if(type.equals(TYPE_MAPDELETE)) {
			return new FlowMapDelete(val);
        }
		else if(type.equals(TYPE_MAPSET)) {
			return new FlowMapSet(val);
        }
		else if(type.equals(TYPE_MAPINVOKE)) {
			return new FlowMapInvoke(val);
        }      
        return null;
    }
    
    /**
     * @exclude
     */
	public String toString() {
        return type;
    }

    /** @exclude */
	public Object clone() {
        try {
            // Shallow copy: the clone shares the nodes Vector, the maps and the parent with the
            // original until deepClone replaces them.
            FlowElement newElement = (FlowElement)super.clone();
            return newElement;
        }
        catch(CloneNotSupportedException e) {
            return null;
        }
    }

    /** @exclude */
    public Object deepClone() {
        // Starts from the shallow clone and replaces the shared parts with copies.
        FlowElement newElement = (FlowElement)clone();
        if(newElement.nodes != null) {
            // The Vector is copied first so the original's children are not overwritten when each
            // slot is replaced by a deep copy whose parent points at the new element.
            newElement.nodes = (Vector)newElement.nodes.clone();
            Vector newNodes = newElement.nodes;
            for(int i = 0; i < newNodes.size(); i++) {
                newNodes.setElementAt(
                    ((FlowElement)newNodes.elementAt(i)).deepClone(), i);
                ((FlowElement)newNodes.elementAt(i)).setParent(newElement);
            }
        }
        if(newElement.input_map != null) {
            // The maps are deep cloned and their parent link is reset to newElement here.
            newElement.input_map = (FlowMap)newElement.input_map.deepClone();
            newElement.input_map.setParent(newElement);
        }
        if(newElement.output_map != null) {
            newElement.output_map = (FlowMap)newElement.output_map.deepClone();
            newElement.output_map.setParent(newElement);
        }
        return newElement;
    }

    /**
     * @exclude
     */
    public void setParent(FlowElement parent) {
        this.parent = parent;
    }

    /**
     * @exclude
     */
    public FlowElement getParent() {
        return this.parent;
    }

    /**
     * @exclude
     */
    public FlowElement getFlowRoot() {
        FlowElement root = this;
        // Follows parent links to the topmost element; returns this when there is no parent.
        while(root.getParent() != null) {
            root = root.getParent();
        }
        return root;
    }

    /**
     * @exclude
     */
    public boolean isCondition() {
        return isCondition;
    }

    /**
     * @exclude
     */
    public void setIsCondition(boolean flag) {
        this.isCondition = flag;
    }
    
    /**
     * @exclude
     */
    public boolean containsNode(FlowElement node) {
        // True only for proper descendants: the walk starts at the node's parent, so an element
        // does not contain itself.
        FlowElement parent = node.getParent();
        while(parent != null) {
            if(parent == this) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    // some utility methods
    /**
     * @exclude
     */
    public static long convertTime(String val) {
        // Converts a timeout string to milliseconds; plain digits count as seconds, for example
        // "30" gives 30000.
        long   result = 0;
        char   time = 's';

        if(val == null) {
            return result;
        }
        // Null and empty text both mean no timeout.
        if(val.length() == 0) {
            return result;
        }

        try {
            result = val != null ? Long.parseLong(val.toString()) : 0;
        }
        catch(NumberFormatException e) {
            // When the whole text does not parse, the last character is taken as the unit and the
            // rest as the number: "5m" gives 5 × 60000 = 300000 and "2h" gives 7200000.
            time = val.charAt(val.length() - 1);
            try {
                result =
                    Long.parseLong(val.substring(0, val.length() - 1));
            }
            catch(NumberFormatException ee) {
                // An unparsable number becomes 0, for example "abcm", so any unit then gives 0.
                result = 0;
            }
        }

        switch(time) {
        case 'h':
            result *= 1000 * 60 * 60;
            break;
        case 'm':
            result *= 1000 * 60;
            break;
        case 's':
            result *= 1000;
            break;
        // An unknown unit leaves the number unscaled, for example "10x" gives 10.
        default:
            break;
        }

        return result;
    }

    /**
     * @exclude
     */
    public static String[] parseVars(String str) {
        return MapSet.parseVars(str);
    }

    /**
     * @exclude
     */
    protected String substituteVars(String[] list, Values pipeline) {        
        // The list alternates literal text and variable names; for example ["a","x","b"] with
        // pipeline x = "1" gives "a1b".
        StringBuffer sb = new StringBuffer();
        int length = (list.length / 2) * 2;
        for(int i=0; i<length; i+=2) {
            sb.append(list[i]);
            String var = list[i+1];
            // A leading slash is dropped before the pipeline lookup.
            if(var.startsWith("/")) {
                var = var.substring(1);
            }
            Object ob = pipeline.getNode(var);
            if(ob instanceof String) {
                sb.append((String)ob);
            }
            else {
                // A missing or non-string value is written back as %name%, so the placeholder
                // stays visible in the result.
                sb.append("%"+var+"%");
            }
        }
        // An odd-length list ends with trailing literal text, which is appended after the pairs.
        if((list.length / 2) * 2 != list.length) {
            sb.append(list[list.length - 1]);
        }
        return sb.toString();
    }
    
    /**
     * @exclude
     */
	public FlowMap getInputMap() {
		return input_map;
    }

	/**
     * @exclude
     */
    public FlowMap getOutputMap() {
        return output_map;
    }

    /**
     * @exclude
     */
    public void setInputMap(FlowMap input_map) {
        this.input_map = input_map;
        if(input_map != null) {
            // Marks the map as the input side and links it to this element; passing null clears
            // the map without touching the old map's parent.
            input_map.setMode("INPUT");
            input_map.parent = this;
        }
    }

    /**
     * @exclude
     */
    public void setOutputMap(FlowMap output_map) {
        this.output_map = output_map;
        if(output_map != null) {
            // Mirror of setInputMap with the mode set to "OUTPUT".
            output_map.setMode("OUTPUT");
            output_map.parent = this;
        }
    }

    /* (non-Javadoc)
     * @see com.wm.data.IDataPortable#getAsData()
     */
    public IData getAsData() {
        Vector tempNodes = null;

        // Children are copied so the added maps do not enter the live child list; the maps go
        // after the children, and createFlowElement relies on their mode to route them back on
        // load.
        if (nodes == null) {
            tempNodes = new Vector();
        } else {
            tempNodes = (Vector) nodes.clone();
        }

        if (input_map != null) {
            tempNodes.addElement(input_map.getAsData());
        }
        if (output_map != null) {
            tempNodes.addElement(output_map.getAsData());
        }
        // With no children and no maps, the nodes key is omitted entirely.
        if (tempNodes.isEmpty()) {
            tempNodes = null;
        }

        IData values = IDataFactory.create();
        IDataCursor ic = values.getCursor();

        if (comment != null) {
            ic.insertAfter(KEY_ELEMENT_COMMENT, comment);
        }
        if (scope != null) {
            ic.insertAfter(KEY_ELEMENT_SCOPE, scope);
        }
        ic.insertAfter(KEY_ELEMENT_TYPE, getFlowType());
        // getName maps an empty label to null, so the label entry is null in that case.
        ic.insertAfter(KEY_ELEMENT_NAME, getName());
        if (tempNodes != null) {
            ic.insertAfter(KEY_ELEMENT_NODES, tempNodes);
        }
        if (timeout != null) {
            ic.insertAfter(KEY_ELEMENT_TIMEOUT, timeout);
        }
        // False flags and zero coordinates are left out, keeping the record small; setFromData
        // then keeps the defaults.
        if (disabled) {
            ic.insertAfter(KEY_ELEMENT_DISABLED, "true");
        }
        if (invisible) {
            ic.insertAfter(KEY_ELEMENT_INVISIBLE, "true");
        }
        if (isCondition) {
            ic.insertAfter(KEY_ELEMENT_CONDITION, "true");
        }
        if (expand) {
            ic.insertAfter(KEY_ELEMENT_EXPAND, "true");
        }
        if (xPos != 0) {
            ic.insertAfter(KEY_ELEMENT_XPOS, String.valueOf(xPos));
        }
        if (yPos != 0) {
            ic.insertAfter(KEY_ELEMENT_YPOS, String.valueOf(yPos));
        }
        if (xTail != 0) {
            ic.insertAfter(KEY_ELEMENT_XTAIL, String.valueOf(xTail));
        }
        if (yTail != 0) {
            ic.insertAfter(KEY_ELEMENT_YTAIL, String.valueOf(yTail));
        }
       
        ic.destroy();

        return values;
    }

    /* (non-Javadoc)
     * @see com.wm.data.IDataPortable#setFromData(com.wm.data.IData)
     */
    public void setFromData(IData val) {
        if (val == null) {
            return;
        }

        IDataCursor ic = val.getCursor();

        // Fields are read by key with the cursor; a missing key yields null for strings.
        type = IDataUtil.getString(ic, KEY_ELEMENT_TYPE);
        name = IDataUtil.getString(ic, KEY_ELEMENT_NAME);
        comment = IDataUtil.getString(ic, KEY_ELEMENT_COMMENT);
        scope = IDataUtil.getString(ic, KEY_ELEMENT_SCOPE);

        // Boolean flags change only when their key is present; otherwise the current value stays.
        if (ic.first(KEY_ELEMENT_DISABLED)) {
            disabled = IDataUtil.getBoolean(ic);
        }

        if (ic.first(KEY_ELEMENT_INVISIBLE)) {
            invisible = IDataUtil.getBoolean(ic);
        }

        if (ic.first(KEY_ELEMENT_CONDITION)) {
            isCondition = IDataUtil.getBoolean(ic);
        }

        if (ic.first(KEY_ELEMENT_EXPAND)) {
            expand = IDataUtil.getBoolean(ic);
        }

        xPos = IDataUtil.getInt(ic, KEY_ELEMENT_XPOS, 0);
        yPos = IDataUtil.getInt(ic, KEY_ELEMENT_YPOS, 0);
        xTail = IDataUtil.getInt(ic, KEY_ELEMENT_XTAIL, 0);
        yTail = IDataUtil.getInt(ic, KEY_ELEMENT_YTAIL, 0);

        // Empty scope is normalized to null, so getFullScope and serialization skip it.
        if (scope != null &&
            scope.length() == 0) {
            scope = null;
        }
        timeout = IDataUtil.getString(ic, KEY_ELEMENT_TIMEOUT);
        // The timeout is parsed for pipeline variables once at load; only a variable-free timeout
        // is converted to milliseconds now.
        timeoutSubList = MapSet.processPath(MapSet.parseVars(timeout));
        if (timeoutSubList == null) {
            timeout_ms = convertTime(timeout);
        }

        // check the name for regex
        if (name != null &&
            name.length() >= 2 &&
            name.startsWith("/") &&
            name.endsWith("/")) {
            isRegex = true;
        }
        try {
            // Any failure while building children is swallowed, so nodes keeps its previous value.
            nodes =
                vectorFromValues(this, IDataUtil.get(ic, KEY_ELEMENT_NODES));
        } catch(Exception e) {
        }

        ic.destroy();
    }
    
    /**
     * @exclude
     */
    public Values getValues() {
        Vector tempNodes = null;
        // Same layout as getAsData but in the older Values form; entries with null values stand
        // for absent flags and zero coordinates.
        if(nodes == null) {
            tempNodes = new Vector();
        }
        else {
            tempNodes = (Vector)nodes.clone();
        }
		
		if (input_map != null) {
			tempNodes.addElement(input_map.getValues());
        }
		if (output_map != null) {
			tempNodes.addElement(output_map.getValues());
        }
        if(tempNodes.isEmpty()) {
            tempNodes = null;
        }

		Object[][] o = {{KEY_ELEMENT_COMMENT,			comment},
                        {KEY_ELEMENT_SCOPE,             scope},
						{KEY_ELEMENT_TYPE,				getFlowType()},
						{KEY_ELEMENT_NAME, 				getName()},
                        {KEY_ELEMENT_NODES,             tempNodes},
                    	{KEY_ELEMENT_TIMEOUT,			timeout},
                        {KEY_ELEMENT_DISABLED,          disabled ? "true" : null},
						{KEY_ELEMENT_INVISIBLE, invisible ? "true" : null},
					    {KEY_ELEMENT_CONDITION, isCondition ? "true" : null},
						{KEY_ELEMENT_EXPAND, expand ? "true" : null},
                        {KEY_ELEMENT_XPOS, xPos != 0 ? String.valueOf(xPos) : null},
                        {KEY_ELEMENT_YPOS, yPos != 0 ? String.valueOf(yPos) : null},
                        {KEY_ELEMENT_XTAIL, xTail != 0 ? String.valueOf(xTail) : null},
                        {KEY_ELEMENT_YTAIL, yTail != 0 ? String.valueOf(yTail) : null}
        };
    	Values values = new Values(o);
		return values;
	}
    
    /**
     * @exclude
     */
	public void setValues(Values val) {
		if (val == null) {
			return;
		}
	
		// Mirrors setFromData for the Values form, including scope normalization, timeout
		// preparation and regex detection.
		type = val.getString(KEY_ELEMENT_TYPE);
        name = val.getString(KEY_ELEMENT_NAME);
        comment = val.getString(KEY_ELEMENT_COMMENT);
        scope = val.getString(KEY_ELEMENT_SCOPE);
        disabled = val.getBoolean(KEY_ELEMENT_DISABLED);
		invisible = val.getBoolean(KEY_ELEMENT_INVISIBLE);
		isCondition = val.getBoolean(KEY_ELEMENT_CONDITION);
		expand = val.getBoolean(KEY_ELEMENT_EXPAND);
	    xPos = val.getInt(KEY_ELEMENT_XPOS, 0);
        yPos = val.getInt(KEY_ELEMENT_YPOS, 0);
        xTail = val.getInt(KEY_ELEMENT_XTAIL, 0);
        yTail = val.getInt(KEY_ELEMENT_YTAIL, 0);

        if(scope != null && scope.length() == 0) {
            scope = null;
        }

        timeout = val.getString(KEY_ELEMENT_TIMEOUT);
        timeoutSubList = MapSet.processPath(MapSet.parseVars(timeout));
        if(timeoutSubList == null) {
            timeout_ms = convertTime(timeout);
        }

        // check the name for regex
        if(name != null &&
           name.length() >= 2 &&
           name.startsWith("/") &&
           name.endsWith("/")) {
            isRegex = true;
        }

        try {
            nodes = vectorFromValues(this, val.get(KEY_ELEMENT_NODES));
        }
        catch(Exception e) {
            // nothing to do in case the value of nodes is wrong
        }
    }
   
    /**
     * @exclude
     */
    public Values getStateValues() {
        // Saves the debugger position and flags as strings so a paused flow can be restored with
        // setStateValues.
        Object[][] o = {{KEY_ELEMENT_STATE_NODEINDEX, String.valueOf(nodeIndex)},
                        {KEY_ELEMENT_STATE_PIPESTART, String.valueOf(pipeStart)},
                        {KEY_ELEMENT_STATE_PIPEDONE, String.valueOf(pipeDone)},
                        {KEY_ELEMENT_STATE_ID, String.valueOf(id)}
        };
        return new Values(o);
    }
    
    /**
     * @exclude
     */
    public void setStateValues(Values val) {
        // Expects all four keys written by getStateValues.
        nodeIndex = val.getInt(KEY_ELEMENT_STATE_NODEINDEX);
        pipeStart = val.getBoolean(KEY_ELEMENT_STATE_PIPESTART);
        pipeDone  = val.getBoolean(KEY_ELEMENT_STATE_PIPEDONE);
        id        = val.getInt(KEY_ELEMENT_STATE_ID);
    }
    
    /**
     * @exclude
     */
    static final String KEY_ELEMENT_STATE_NODEINDEX = "nodeIndex";
    /**
     * @exclude
     */
    static final String KEY_ELEMENT_STATE_PIPESTART = "pipeStart";
    /**
     * @exclude
     */
    static final String KEY_ELEMENT_STATE_PIPEDONE = "pipeDone";
    /**
     * @exclude
     */
    static final String KEY_ELEMENT_STATE_ID = "ID";


    /**
     * @exclude
     */
    public static Vector vectorFromValues(FlowElement parent, Object on) {
        // Accepts a Vector whose items are records or ready elements, or an array of Values; any
        // other type, or null, yields null.
        if (on == null) {
            return null;
        }

        if (on instanceof Vector) {
            Vector v = (Vector) on;
            Vector nodes = new Vector(v.size());
            for (int i = 0; i < v.size(); i++) {
                createFlowElement(parent, v.elementAt(i), nodes);
            }
            return nodes;
        } else if (on instanceof Values[]) {
            Values[] v = (Values[]) on;
            Vector nodes = new Vector(v.length);
            for (int i = 0; i < v.length; i++) {
                createFlowElement(parent, v[i], nodes);
            }
            return nodes;
        } else {
            return null;
        }
    }

    /**
     * @exclude
     */
    static void createFlowElement(FlowElement parent, Object v, Vector nodes)
    {
        FlowElement next;
        // Records are built through create; anything else is assumed to already be a FlowElement.
        if (v instanceof Values) {
            next = FlowElement.create((Values) v);
        } else {
            next = (FlowElement) v;
        }
        if (next != null) {
            // The parent link is set before routing, so the map also gets it through setInputMap
            // or setOutputMap.
            next.parent = parent;
            // if this is an unnamed MAP child, 
            // then adjust to be an input/output map.
            if ((next.type != null) &&
                (next.type == TYPE_MAP) &&
                !(parent.type.equals(FlowElement.TYPE_ROOT))) {
                // Under a non-root parent, a MAP whose mode is INPUT/INVOKEINPUT or
                // OUTPUT/INVOKEOUTPUT becomes that parent's map instead of a child; a MAP with any
                // other mode, or any MAP under ROOT, stays an ordinary child.
                FlowMap fm = (FlowMap) next;
                if (fm.mode.equals("INPUT")
                    || fm.mode.equals("INVOKEINPUT")) {
                    parent.setInputMap(fm);
                    return;
                } else if (fm.mode.equals("OUTPUT")
                           || fm.mode.equals("INVOKEOUTPUT")) {
                    parent.setOutputMap(fm);
                    return;
                }
            }
            nodes.addElement(next);
        }
    }

    /**
     * @exclude
     */
    synchronized boolean initPattern () {
        compiler = new Perl5Compiler();
        matcher  = new Perl5Matcher();
        try {
            // Strips the enclosing slashes: "/^4/" compiles as "^4".
            String tmp = name.substring(1, name.length() -1);
            pattern = compiler.compile(tmp, Perl5Compiler.READ_ONLY_MASK);
            return true;
        } catch (MalformedPatternException mpe) {
            if (JournalLogger.isLogEnabled(4,
                                           JournalLogger.FAC_FLOWOP,
                                           JournalLogger.VERBOSE3)) {
                JournalLogger.log(4,
                                  JournalLogger.FAC_FLOWOP,
                                  JournalLogger.VERBOSE3,
                                  getName(),
                                  mpe.toString());
            }

            // set regex flag to false since we can't compile it
            isRegex = false;
            // Clearing isRegex makes matches() stop trying the regex after the first failure;
            // because pattern stays null, a direct call to isRegexMatch would try to compile
            // again.
            return false;
        }
    }

    /**
     * @exclude
     */
    synchronized boolean isRegexMatch(Object keyVal) { 
        // The value is compared through its toString form; a null value never matches.
        if (keyVal == null) { 
            return false;
        }
        String s = keyVal.toString();

        // The pattern is compiled lazily on first use; synchronization keeps concurrent callers
        // from compiling or matching at the same time.
        if (pattern == null) {
            if (!initPattern()) {
                return false;
            }
        }
        
        // try to match the pattern
        if (matcher.contains(s,pattern)) {
            return true;
        }                                 
        return false;
    }
    
    /**
     * @exclude
     */
    boolean isConditionMatch(Object pipeline) {
        // Only IData pipelines can be evaluated; anything else is treated as no match.
        if (pipeline == null) {
            return false;
        }
        if (!(pipeline instanceof IData)) {
            return false;
        }

        try {
            if (!ExpressionEvaluator.evalToBoolean(name, (IData)pipeline)) {
                return false;
            }
        } catch (MalformedExpressionException mpe) {
            // A malformed expression is logged at verbose level and counts as false, so the branch
            // is skipped rather than failing the flow.
            if (JournalLogger.isLogEnabled(4,
                                           JournalLogger.FAC_FLOWOP,
                                           JournalLogger.VERBOSE3)) {
                JournalLogger.log(4,
                                  JournalLogger.FAC_FLOWOP,
                                  JournalLogger.VERBOSE3,
                                  getName(),
                                  mpe.toString());
            }
            return false;
        }
        return true;
    }

    /**
     * @exclude
     */
    boolean matches(Object keyVal, boolean isCondition)  {
        // if our default name is null, we should match empty string
        if (name == null) {
            // A step without a label matches only an empty-string value, not null.
            return (keyVal != null && keyVal.toString().equals(""));
        }

        // For conditions, keyVal is the whole pipeline rather than a switch value.
        if (isCondition) {
            // if this is a condition, we have to attempt body branch matching
            return isConditionMatch(keyVal);
        }
        // A null switch value is matched only by the "$null" label.
        if (keyVal == null)  {
            // the node name better be $null
            return name.equals("$null");
        }
        // check for an exact match of our name with
        // keyVal. If we have one, return true.
        if (name.equals(keyVal.toString()))  {
            return true;
        }
        // Regex is tried only after the exact comparison fails.
        if (isRegex)  {
            // try to match as regular expression
            return isRegexMatch(keyVal);
        } else {
            return false;
        }
    }

    /**
     * @exclude
     */
     boolean isDefault()  {
        // are we the default branch ?
        if (name != null && name.equals("$default")) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * @exclude
     */
    public void startTimer(FlowState state) {
        long computedTimeout;
        // With variables, the timeout is resolved against the current pipeline on each start; for
        // example, a value that resolves to "2m" gives 120000 ms.
        if(timeoutSubList != null) {
            subsTimeout =
                MapSet.substituteVars(timeoutSubList, state.getPipeline());
            computedTimeout = convertTime(subsTimeout);
        }
        else {
            computedTimeout = timeout_ms;
        }

		// A zero or negative result leaves jobTime untouched, so any earlier deadline stays in
		// force until cancelTimer.
		if (computedTimeout > 0){
			jobTime = System.currentTimeMillis() + computedTimeout;
        }
    }

    /**
     * @exclude
     */
    public void cancelTimer() {
		// Resetting to 0 makes isExpired return false until the next startTimer.
		if(jobTime > 0) {
			jobTime = 0;
        }
    }
    
    /**
     * @exclude
     */
    public boolean hasBreakPoint() {
        return this.hasBreakPoint;
    }

    /**
     * @exclude
     */
    public void setBreakPoint(boolean enable) {
        this.hasBreakPoint = enable;
    }

    /**
     * @exclude
     */
    public boolean hasWatchPoint() {
        return this.hasWatchPoint;
    }
    
    /**
     * @exclude
     */
    public void setWatchPoint(boolean enable) {
        this.hasWatchPoint = enable;
    }
    
    public boolean isEnabled() {
        return (!this.disabled);
    }
    
    /**
     * @exclude
     */
    public void setEnabled(boolean enable)
    {
        this.disabled = (!enable);
    }
    
    /**
     * @exclude
     */
    public boolean isExpanded() {
        return this.expand;
    }
    
    /**
     * @exclude
     */
    public void setExpanded(boolean expand)
    {
       this.expand = expand;
    }
    
    /**
     * @exclude
     */
    public void resetChildrenPosition()
    {
    	 // Recursively zeroes the positions and tails of every descendant, but not of this element
    	 // itself.
    	 FlowElement children[] = getNodes();
    	 if (children != null) {
    		 for (int i = 0; i < children.length; i++) {
    			 FlowElement child = children[i];
    			 child.resetChildrenPosition();
    			 child.setXPos(0);
    			 child.setYPos(0);
    			 child.setXTail(0);
    			 child.setYTail(0);
        	 }
    	 }
    }
    
    /**
     * @exclude
     */
    public void setXPos(int x)
    {
        this.xPos = x;
    }
    
    /**
     * @exclude
     */
    public int getXPos()
    {
        return this.xPos;
    }
    
    /**
     * @exclude
     */
    public void setYPos(int y)
    {
        this.yPos = y;
    }
    
    /**
     * @exclude
     */
    public int getYPos()
    {
        return this.yPos;
    }
    
    /**
     * @exclude
     */
    public void setXTail(int x)
    {
        this.xTail = x;
    }
    
    /**
     * @exclude
     */
    public int getXTail()
    {
        return this.xTail;
    }
    
    /**
     * @exclude
     */
    public void setYTail(int y)
    {
        this.yTail = y;
    }
    
    /**
     * @exclude
     */
    public int getYTail()
    {
        return this.yTail;
    }
    
    /**
     * @exclude
     */
    public void setInvisible(boolean b)
    {
        this.invisible = b;
    }
    
    /**
     * @exclude
     */
   
    public boolean isInvisible()
    {
        return this.invisible;
    }
    
    /**
     * @exclude
     */
    public void setVisible(boolean b)
    {
        this.invisible = (!b);
    }
    
    /**
     * @exclude
     */
    public boolean isVisible()
    {
        return (!this.invisible);
    }
    
    /**
     * This method will tell the FlowElement to fill only the link input map
     * and no data from the result of the expanded input map.
     *
     * @param flag true only the link map, false all the input data
     */
    public void setInputMapOnly(boolean flag)
    {
        inputMapOnly = flag;
    }
    
    /**
     * This method will tell the FlowElement to fill the link output map
     * with only the link data, and no additional data from the result of the
     * expanded output map.  Since non-expanded output maps have no children,
     * this method should have no effect for non-expanded output maps.
     *
     * @param flag true only the link map, false all data
     */
    public void setOutputMapOnly(boolean flag)
    {
        outputMapOnly = flag;
    }

    /**
     * @exclude Return whether or not we are in the mode to fill only the link
     * input map.
     */
    public boolean inputMapOnly()
    {
        return inputMapOnly;
    }
    
    /**
     * @exclude Return whether or not we are in the mode to fill only the
     * link output map.
     */
    public boolean outputMapOnly()
    {
        return outputMapOnly;
    }
    
    public Values getReportable() {
        // The order here is input map, children, then output map, unlike getValues, which puts
        // both maps after the children.
        Vector tempNodes = new Vector();
        
        if (input_map != null) {
            tempNodes.addElement(input_map.getReportable());
        }
        
        if(nodes != null && !nodes.isEmpty()) {
            Enumeration nodesEnum = nodes.elements();
            while(nodesEnum.hasMoreElements()) {
                FlowElement element = (FlowElement)nodesEnum.nextElement();
                tempNodes.addElement(element.getReportable());
            }
        }
        
        if (output_map != null) {
            tempNodes.addElement(output_map.getReportable());
        }
        if (tempNodes.isEmpty()) {
            tempNodes = null;
        }
        
        // Layout, expand and invisible values are left out of the report; only the descriptive
        // properties and the nested reports are included.
        Object[][] o = {{KEY_ELEMENT_COMMENT, comment},
                        {KEY_ELEMENT_SCOPE, scope},
                        {KEY_ELEMENT_TYPE, getFlowType()},
                        {KEY_ELEMENT_NAME, getName()},
                        {KEY_ELEMENT_NODES, tempNodes},
                        {KEY_ELEMENT_TIMEOUT, timeout},
                        {KEY_ELEMENT_DISABLED, disabled ? "true" : null},
                        {KEY_ELEMENT_CONDITION, isCondition ? "true" : null}
        };

        return new Values(o);
    }

    public void compressSchema(Namespace ns) {
        // Same traversal as init(Namespace): maps first, then each child subtree in order.
        if(input_map != null) {
            input_map.compressSchema(ns);
        }
        if(output_map != null) {
            output_map.compressSchema(ns);
        }
        FlowElement[] nodes = getNodes();
        if(nodes == null || nodes.length == 0) {
            return;
        }
        for(int i=0; i < nodes.length; i++) {
            nodes[i].compressSchema(ns);
        }
    }
    
}
