package com.wm.lang.ns;

import com.wm.data.IData;
import com.wm.util.Values;

/**
 * NSInterface is the parent of namespace nodes that have children of their
 * own.
 *
 */
public abstract class NSInterface extends NSNode
{

/** A string constant identifying the type of this namespace element. */
public static final String TYPE_KEY = "interface";

/** Constant describing the type of a namespace element. */
public static final NSType TYPE = NSType.create(TYPE_KEY);


/**
 * Creates a new interface with the given parent namespace.
 */
protected NSInterface(Namespace ns, NSName nsName)
{
    // Interface nodes are always created with no package unless the other constructor is used, and
    // always with the interface type.
    super(ns, (NSPackage)null, nsName, TYPE);
}

/**
 * Creates a new interface with the given nsPackage and parent namespace.
 * @param nsPackage the NSPackage that contains the NSInterface
 * @param ns the parent Namespace
 */
protected NSInterface(Namespace ns,NSPackage nsPackage,  NSName nsName)
{
  super(ns, nsPackage, nsName, TYPE);
}

/**
 * Creates a new interface from an IData.
 */
protected NSInterface(Namespace ns, IData values)
{
    super(ns, values);
}

/**
 * Creates a new interface from a Values object.
 */
protected NSInterface(Namespace ns, Values values)
{
    // The Values object is passed as an IData, so it goes through the IData-based constructor of
    // the parent class.
    super(ns, (IData)values);
}


/**
 * Returns a list of all child nodes in this interface.
 * @return an array of nodes contained in this interface.
 */
public abstract NSNode[] getNodes();

/**
 * Returns the child nodes of this interface. This implementation ignores
 * the package and the filter and returns {@link #getNodes()}.
 * @param nsPackage the package contained by this interface node.
 * @param filter node types to filter by.
 * @return an array of nodes contained by this node.
 */
public NSNode[] getNodes(NSPackage nsPackage, NSType[] filter)
{
	// Both arguments are ignored, so subclasses that need filtering by package or type must
	// override this method.
	return getNodes();
}

/**
 * Returns set of all child nodes of this interface that match the
 * types specified in the filter.
 * @param filter an array of filters for getting the child nodes. 
 * @return a set of nodes contained by this node.
 */				  
public abstract NSNode[] getNodesByType(NSType[] filter);


/**
 * This is an instance field rather than static, so it can only be read through an object.
 */
public final String KEY_NSI_NODES = "ifc_nodes";

/**
 * Sets the data in the NSInterface.  Called by a subclass to set its data.
 * @param vals the Values containing the data
 */
public void setValues(Values vals)
{
    super.setValues(vals);
}

/**
 * Sets the data in the NSInterface.  Called by a subclass to set its data.
 * @param vals the IData containing the data
 */
public void setFromData(IData vals)
{
    super.setFromData(vals);
}


/**
 * Returns an array of IData, each of which describes the node.
 * @param nsPackage the package whose node IData array is to be returned.
 * @return an array of IData objects describing the nodes.
 */			
public abstract IData[] getNodeList(NSPackage nsPackage);

/**
 * Returns set of all child nodes of this interface that match the
 * specified type.
 * @param type NSNode.Type of child nodes to be searched.
 * @return a set of nodes contained by this node.
 */							  
public abstract NSNode[] getNodesByType(int type);
}
