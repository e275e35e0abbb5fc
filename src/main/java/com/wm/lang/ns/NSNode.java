package com.wm.lang.ns;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataPortable;
import com.wm.data.IDataUtil;
import com.wm.util.IntEnum;
import com.wm.util.Reportable;
import com.wm.util.Values;
import com.wm.util.coder.ValuesCodable;
import com.wm.util.sort.Sortable;

import java.text.Collator;

/**
 * NSNode is the abstract base class for nodes in the Namespace tree.
 */

public abstract class NSNode implements Sortable, ValuesCodable, Cloneable, Reportable, IDataPortable
{
    /** Unknown node type */
    public static final NSType NODE_UNKNOWN_TYPE = NSType.create("unknown");

    /** Containing namepsace */
    Namespace ns;
    /** Containing package */
    NSPackage pkg;
    /** Node name */
    NSName nsName;
    /** Comments, if any */
    String comment;
    /** List of name/value pairs from adapters */
    Values hints;
    /** Node Type */
    NSType nodeType = NODE_UNKNOWN_TYPE;

    /**
     * Lock owner
     */
    public static final String KEY_OWNER = "OWNER";
    /**
     * Remote host
     */
    public static final String KEY_HOST = "HOST";
    /**
     * Locked time
     */
    public static final String KEY_LOCK_TIME = "LOCK_TIME";
    public static final String KEY_SYSTEM_USER = "WM_NS_SYSTEM_USER";

    /**
     * Locked status
     */
    public static final String KEY_LOCK_STATUS = "LOCK_STATUS";

    /**
     * LOCKED
     */
    public static final int LOCKED = 1;

    /**
     * UNLOCKED
     */
    public static final int UNLOCKED = 2;

	/**
	 * LOCKED_USER_LOCKED
	 */
    public static final int LOCKED_USER_LOCKED = 3;

	/**
	 * LOCKED_OTHER_LOCKED
	 */
    public static final int LOCKED_OTHER_LOCKED = 4;

	/**
	 * LOCKED_SYSTEM_LOCKED
	 */
    public static final int LOCKED_SYSTEM_LOCKED = 5;

    /**
     * Protected constructor for creating new Nodes for a specified
     * namespace
     * @param name Node name
     */
    protected NSNode(Namespace ns, NSPackage pkg, NSName nsName, NSType nodeType)
    {
        this.ns = ns;
        this.pkg = pkg;
        this.nsName = nsName;
        this.nodeType = nodeType;

    }

    /**
     * Protected constructor for creating new nodes from an IData
     * @param ns  Containing namespace
     * @param values Values for node creation
     */
    protected NSNode(Namespace ns, IData values)
    {
        // ns is assigned before setFromData because that method resolves the package through it.
        this.ns = ns;
        setFromData(values);
    }
    /**
     * Protected constructor for creating new nodes from a Values
     * @param ns  Containing namespace
     * @param values Values for node creation
     */
    protected NSNode(Namespace ns, Values values)
    {
        // ns is assigned before setValues because that method resolves the package through it.
        this.ns = ns;
        setValues(values);
    }
    /* <value>
     *  <name>NSNode</name>
     *  <description> A generic reference to a node in the namespace.</description>
     *  </value>
     */

    /**
     * Gets the node's package
     * @return NSPackage
     */
    public NSPackage getPackage()
    {
        return pkg;
    }

    /**
     * Gets the node's name
     * @return NSName Name of the node
     */
    public NSName getNSName()
    {
        return nsName;
    }

    /**
     * Gets the node's comment
     * @return String Comment associated with this node
     */
    public String getComment()
    {
        return comment;
    }

    /**
     * Get node type
     * @return node type
     */
    public NSType getNodeTypeObj()
    {
        return nodeType;
    }
    /**
     * Gets the parent namespace
     * @return Namespace
     */
    public Namespace getNamespace()
    {
        return ns;
    }

    /**
     * Get the adapter name/value pairs for the node
     * @return Values of adapter name/value pairs
     */
    public Values getHints()
    {
        return hints;
    }

    /**
     * Changes the node's namespace
     * @param ns  Namespace for this element
     */
    public void setNamespace(Namespace ns)
    {
        this.ns = ns;
    }

    /**
     * Changes the node's package
     * @param pkg  Package for this element
     */
    public void setPackage(NSPackage pkg)
    {
        this.pkg = pkg;
    }

    /**
     * Changes the node's name
     * @param name  Name of the node
     */
    public void setNSName(NSName name)
    {
        nsName = name;
    }

    /**
     * Changes the node's comment
     * @param comment Comment for the node
     */
    public void setComment(String comment)
    {
        this.comment = comment;
    }

    /**
     * Set the adapters attributes for this node
     * @param hints Adapter name/value pairs
     */
    public void setHints(Values hints)
    {
        this.hints = hints;
    }

    /**
     * Set the adapters attributes for this node
     * @param hints Adapter name/value pairs
     */
    public void setHints(IData hints)
    {
        this.hints = Values.use(hints);
    }

    /**
     * Set the type of the node
     * @param nodeType Node type
     */
    private void setNodeType(NSType nodeType)
    {
        this.nodeType = nodeType;
    }

    /**
     * Keys shared by getValues, getAsData, setValues and setFromData; changing one needs the same
     * change in all four.
     */
    final static public String KEY_NSN_TYPE = "node_type";
    final static public String KEY_NSN_PACKAGE = "node_pkg";
    final static public String KEY_NSN_NSNAME = "node_nsName";
    final static public String KEY_NSN_COMMENT = "node_comment";
    final static public String KEY_NSN_HINTS = "node_hints";
    final static public String KEY_NSS_UNIVERSAL_NAME = "svc_universal_name";

    /**
     * Get a Values instance for the contents of this NSNode
     * @return Values instance of contents of this NSNode
     */
    public Values getValues()
    {
        // Keys and encodings must stay matched with setValues. The type is written as its string
        // value (null becomes "unknown"), name and package as strings, and hints as the stored
        // Values object.
        Object[][] pairs = {
                               { KEY_NSN_TYPE, (nodeType != null ? nodeType.getValue() : "unknown") },
                               { KEY_NSN_NSNAME, (nsName != null ? nsName.toString() : null) },
                               { KEY_NSN_PACKAGE, (pkg != null ? pkg.getName() : null) },
                               { KEY_NSN_COMMENT, comment },
                               { KEY_NSN_HINTS, hints }
                           };

        return new Values(pairs);
    }

    /**
     * Set the contents of this NSNode with the contents of a Values
     * @param values Values containing contents for this node
     */
    public void setValues(Values values)
    {
        // A null argument is a no-op; every field keeps its current value.
        if (values == null)
        {
            return;
        }
        // Each of these fields is replaced even when its key is absent from values.
        setNodeType(NSType.create(values.getString(KEY_NSN_TYPE)));
        nsName = NSName.create(values.getString(KEY_NSN_NSNAME));
        // The package is looked up by name in the containing namespace. Without a namespace, pkg
        // keeps its previous value.
        if (ns != null)
            setPackage(ns.getPackage(values.getString(KEY_NSN_PACKAGE)));
        setComment(values.getString(KEY_NSN_COMMENT));
        setHints(values.getValues(KEY_NSN_HINTS));
    }

    /**
     * Gets an IData instance for the contents of this NSNode
     * @return IData instance of contents
     */
    public IData getAsData()
    {
        // Same pairs as getValues; setFromData reads them back by these keys.
        Object[][] pairs = {
                               { KEY_NSN_TYPE, (nodeType != null ? nodeType.getValue() : "unknown") },
                               { KEY_NSN_NSNAME, (nsName != null ? nsName.toString() : null) },
                               { KEY_NSN_PACKAGE, (pkg != null ? pkg.getName() : null) },
                               { KEY_NSN_COMMENT, comment },
                               { KEY_NSN_HINTS, hints }
                           };
        return IDataFactory.create(pairs);
    }

    /**
     * Set the contents of this NSNode with the contents of an IData
     * @param data IData containing contents for this node
     */
    public void setFromData(IData data)
    {
        NSType t;
        if (data == null)
        {
            return;
        }
        IDataCursor ic = data.getCursor();
        t = NSType.create(IDataUtil.getString(ic, KEY_NSN_TYPE));
        setNodeType(t);
        nsName = NSName.create(IDataUtil.getString(ic, KEY_NSN_NSNAME));
        
        if (ns != null)
            setPackage(ns.getPackage(IDataUtil.getString(ic, KEY_NSN_PACKAGE)));
        setComment(IDataUtil.getString(ic, KEY_NSN_COMMENT));
        // The hints entry must be an IData or null; any other object fails this cast.
        setHints((IData) IDataUtil.get(ic, KEY_NSN_HINTS));
        ic.destroy();
    }

    /**
     * LOCK status of node
     */
    public int gLockState = UNLOCKED;

    /**
     * getLockState
     */
    public int getLockState()
    {
        return gLockState;
    }

    /**
     * The generic comparator between two nodes.
     * @param cmp Another Sortable
     * @param reverse Should the sort be in reverse order?
     * @param sort_by Indicate the sorting method
     * @return Integet integer, -ve, 0 or +ve, value.
     */
    public int compare(Sortable cmp, boolean reverse, int sort_by)
    {
        // Anything that is not an NSNode compares equal (0), and reverse has no effect on it.
        if (cmp instanceof NSNode)
        {
            NSNode node = (NSNode)cmp;
            int   result = 0;

            String ctype = node.getNodeTypeSortName();
            String ntype = getNodeTypeSortName();
            // Type sort names decide first. Names are compared only between nodes with the same
            // sort name, so every interface precedes every service whatever its name.
            result = ntype.compareTo(ctype);
            if (result == 0)
            {
                // The default-locale collator at TERTIARY strength counts case and accent
                // differences, so name order can change with the JVM locale. Both nodes need a
                // non-null NSName here.
                Collator col = Collator.getInstance();
                col.setStrength(Collator.TERTIARY);
                result = col.compare(getNSName().getNodeName().toString(), node.getNSName().getNodeName().toString());
            }

            if (reverse)
                result = 0 - result;

            return result;
        }
        else
            return 0;
    }

    public Object clone()
    {
        try
        {
            // NSNode implements Cloneable, so super.clone cannot throw here. The copy is shallow
            // and shares hints, name, package and namespace with this node.
            NSNode newNode = (NSNode)super.clone();
            return newNode;
        } catch (CloneNotSupportedException e)
        {
            return null;
        }
    }

    /**
     * Make a 'deep clone' of this node
     *
     * @return a 'deep clone' of this method
     */
    public Object deepClone()
    {
        NSNode newNode = (NSNode)clone();
        // Only hints receives its own copy. The setters below reassign references that clone()
        // already shared, so name, package and namespace stay shared.
        if (newNode.hints != null)
        {
            newNode.hints = (Values)(newNode.hints.clone());
        }
        newNode.setPackage(pkg);
        newNode.setComment(comment);
        newNode.setNodeType(this.nodeType);
        newNode.setNSName(nsName);
        newNode.setNamespace(ns);
        return newNode;
    }

    /**
     * Get the details of this Node
     * @return Values  Values of this Node
     */
    public Values getReportable()
    {
        return getValues();
    }

    /**
     * Perform registration for this node. Default implementation does nothing.
     * @return true if successful, false otherwise
     */
    public boolean register()
    {
        return true;
    }

    /**
     * Perform unregistration for this node. Default implementation does nothing.
     * @return true if successful, false otherwise
     */
    public boolean unregister()
    {
        return true;
    }

    public NSReference[] getDependencies()
    {
        return NSReference.REFERENCE_NONE;
    }
	
	/**
	 * Called when the given node is going to rename. 
	 * @param newNode
	 */
    public boolean nodeChanged(NSName oldNode, NSName newNode)
    {
		return false;
	}

    // Node types that can be return from this.getNodeType()
    public final static int NODE_UNKNOWN = -1;
    public final static int NODE_INTERFACE = 1;
    public final static int NODE_SERVICE = 2;
    public final static int NODE_RECORD = 4;
    public final static int NODE_CONTENTTYPE = 8;
    public final static int NODE_DATATYPE = 16;
    public final static int NODE_SCHEMA = 32;
    public final static int NODE_WS = 64;
    public final static int NODE_PLUGIN = 128;

    /**
     * Each flag above is a distinct bit, so 1+2+4+8+16+32+64+128 = 255 has all eight set.
     */
    public final static int NODE_ALL = 255;

    static final IntEnum nodeTypeEnum;
    static
    {
        nodeTypeEnum = new IntEnum(NODE_INTERFACE);
        nodeTypeEnum.addInt("interface", NODE_INTERFACE);
        nodeTypeEnum.addInt("service", NODE_SERVICE);
        nodeTypeEnum.addInt("record", NODE_RECORD);
        nodeTypeEnum.addInt("contenttype", NODE_CONTENTTYPE);
        nodeTypeEnum.addInt("datatype", NODE_DATATYPE);
        nodeTypeEnum.addInt("schema", NODE_SCHEMA);
        nodeTypeEnum.addInt("webservice", NODE_WS);
        nodeTypeEnum.addInt("plugin", NODE_PLUGIN);
    }


    /**
     * Return the type of this node.
     * @return The node type. One of the NODE_xxxxx values, or -1 if the node types is unknown
     */
    public int getNodeType()
    {
        // Any type not tested below falls through to NODE_PLUGIN. NSTrigger.TYPE and plugin types
        // all report as NODE_PLUGIN, so this never returns NODE_WS.
        if (nodeType == null || nodeType.equals(NODE_UNKNOWN_TYPE))
            return NODE_UNKNOWN;
        else if (nodeType.equals(NSInterface.TYPE))
            return NODE_INTERFACE;
        else if (nodeType.equals(NSService.TYPE))
            return NODE_SERVICE;
        else if (nodeType.equals(NSRecord.TYPE))
            return NODE_RECORD;
        else if (nodeType.equals(NSContentType.TYPE))
            return NODE_CONTENTTYPE;
        else if (nodeType.equals(NSDatatype.TYPE))
            return NODE_DATATYPE;
        else if (nodeType.equals(NSSchema.TYPE))
            return NODE_SCHEMA;
        else
            return NODE_PLUGIN;
    }

    /**
     * Return the type of this node, as a string
     * @return The node type as a string; "unknown" if the
     * nodetype is unknown;
     */
    public String getNodeSType()
    {
        // getNodeType() yields -1 for an unknown type, which has no entry in nodeTypeEnum, so the
        // default "unknown" is returned.
        return nodeTypeEnum.getString(getNodeType(), "unknown");
    }

    public static String getNodeSType(int nodeType)
    {
        return nodeTypeEnum.getString(nodeType, "unknown");
    }

    public static int getNodeType(String type)
    {
        // Returns -1 (NODE_UNKNOWN) for a name not added in the static block above, e.g.
        // "trigger".
        return nodeTypeEnum.getInt(type, -1);
    }

    public static NSType intToNSType(int nodeType)
    {
        // Not the inverse of getNodeType: NODE_PLUGIN, NODE_WS and any other int map to
        // NODE_UNKNOWN_TYPE, so a plugin node's int type does not convert back to its NSType.
        switch (nodeType)
        {
            case NODE_UNKNOWN:
                return NODE_UNKNOWN_TYPE;
            case NODE_INTERFACE:
                return NSInterface.TYPE;
            case NODE_SERVICE:
                return NSService.TYPE;
            case NODE_RECORD:
                return NSRecord.TYPE;
            case NODE_CONTENTTYPE:
                return NSContentType.TYPE;
            case NODE_DATATYPE:
                return NSDatatype.TYPE;
            case NODE_SCHEMA:
                return NSSchema.TYPE;
            default:
                return NODE_UNKNOWN_TYPE;
        }
    }

    /**
     * sort name to use for each node type; node types are ordered
     * by these strings before their names are compared.
     */
    static final String IFC_SORT_NAME = "a";
    static final String SVC_SORT_NAME = "b";
    static final String TRIGGER_SORT_NAME = "c";
    static final String DOC_TYPE_SORT_NAME = "d";
    static final String SCHEMA_SORT_NAME = "e";
    static final String PLUGIN_SORT_NAME = "y";
    static final String DEFAULT_SORT_NAME = "z";


    /**
     * Fixes where each type sorts in compare: interface "a", service "b", trigger "c", record "d",
     * schema "e", null or unknown "z" last, and every other type, content types and datatypes
     * included, "y".
     */
    private String getNodeTypeSortName()
    {
        if (nodeType == null || nodeType.equals(NODE_UNKNOWN_TYPE))
            return DEFAULT_SORT_NAME;
        else if (nodeType.equals(NSInterface.TYPE))
            return IFC_SORT_NAME;
        else if (nodeType.equals(NSService.TYPE))
            return SVC_SORT_NAME;
        else if (nodeType.equals(NSRecord.TYPE))
            return DOC_TYPE_SORT_NAME;
        else if (nodeType.equals(NSTrigger.TYPE))
            return TRIGGER_SORT_NAME;
        else if (nodeType.equals(NSSchema.TYPE))
            return SCHEMA_SORT_NAME;
        else
            return PLUGIN_SORT_NAME;
    }
}
