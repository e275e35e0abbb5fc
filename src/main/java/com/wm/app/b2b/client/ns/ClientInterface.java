package com.wm.app.b2b.client.ns;

import com.wm.data.IData;
import com.wm.lang.ns.NSInterface;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSPackage;
import com.wm.lang.ns.NSType;
import com.wm.lang.ns.Namespace;
import com.wm.util.Values;
import com.wm.util.sort.QuickSort;

import java.util.Vector;

/**
 * Interface node whose children come from the server through the namespace, which must be an
 * NSQuery.
 */
class ClientInterface extends NSInterface {


    public static NSInterface create(Namespace aNamespace, 
            Values aValues,
                    ContextWrapper aContext) {
        return new ClientInterface(aNamespace, aValues);
    }

    public static NSInterface create(Namespace aNamespace, Values aValues) {
        return new ClientInterface(aNamespace, aValues);
    }

    public static NSInterface create(Namespace aNamespace,
        NSPackage anNSPackage, NSName anNSName) {
            return new ClientInterface(aNamespace, anNSPackage, anNSName);
    }

    /** Create a new {@link ClientInterface}. */
    
    private ClientInterface(Namespace ns, Values vals)
    {
        super(ns, vals);
    }

    /** Create a new empty interface */
    
    private ClientInterface(Namespace ns, NSPackage pkg, NSName name)
    {
        super(ns, pkg, name);
    }
    
    /**
     * Caches the children of this node, as added by insertNode.
    */

    Vector nodes = new Vector(1);

    /**
     * Returns all NSNodes within the interface, queried from the server
     * and sorted.
     *
     * @return The list of children of this interface.
     *
     * @see com.wm.lang.ns.NSNode
     */
    
    public NSNode[] getNodes()
    {
    // Asks for all children with no package or type filter, then sorts them before returning.
    NSNode[] node = serverGetNodes(getNSName(),null,null);//don't take type and package for filter
    return (NSNode[])QuickSort.sort(node);
    }

    /**
     * Get all NSNodes within the interface that match the specified package
     * and types.
     *
     * @param pkg
     *            The package to filter by, or null.
     *
     * @param ifType
     *            Array of types used as filter.
     *            null, if all types are needed.
     *
     * @return The sorted list of children of this interface
     *         that match the filter.
     *
     * @see com.wm.lang.ns.NSNode
     */
    
    public NSNode[] getNodes(NSPackage pkg,NSType[]ifType)
    {
        NSNode[] node = serverGetNodes(getNSName(),pkg,ifType);
        return (NSNode[])QuickSort.sort(node);
    }
    
    /**
     * Not supported by this client interface.
     * @return always null
     */

    public IData[] getNodeList(NSPackage pkg)
    {
        // Callers must handle null here rather than an empty array.
        return null;
    }
    
    /**
    * Returns an array of children matching a given type
    */
    
    public NSNode[] getNodesByType(NSType[] nodeType)
    {
        // getNodes returns its result without storing it, so an empty cache stays empty and the
        // result is then empty.
        if(nodes.size() == 0)
           getNodes();

        Vector collect = new Vector(1);

         for( int i=0; i<nodes.size(); i++)
         {
             boolean include = false;
             // A null or empty type array matches every cached node.
             if(nodeType==null || nodeType.length==0) include=true;
             for(int j=0; nodeType!=null && j<nodeType.length; j++)
             {
                 if(((NSNode)nodes.elementAt(i)).getNodeTypeObj().equals(nodeType[j]))
                {
                    include=true;
                    break;
                }
             }
             if(include)
               collect.addElement(nodes.elementAt(i));
    }

    NSNode[] retNodes = new NSNode[collect.size()];
    collect.copyInto(retNodes);
      return (NSNode[])QuickSort.sort(retNodes);
    }

    /**
     * Inserts a NSNode into the interface
     *
     * @see com.wm.lang.ns.NSNode
     */
    
    public void insertNode(NSNode node)
    {
        if(node==null) return;
        // Null nodes are ignored and a node is never stored twice under the same name instance.
        if(nodes.size() == 0) { nodes.addElement(node); return; } 

        for( int i=0; i<nodes.size(); i++)
        {
            NSNode n = (NSNode) nodes.elementAt(i);
            // Names are compared by reference, so only the same NSName instance counts as a
            // duplicate; an equal but separate name is appended.
            if(n.getNSName() == node.getNSName())
            {
                nodes.setElementAt(node,i); return;
            }
        }

        nodes.addElement(node);
    }

    /**
     * Deletes a NSNode from the interface
     *
     * @see com.wm.lang.ns.NSNode
     */
    public void deleteNode(NSNode node)
    {
        if(node == null || nodes.size() == 0) return;

        for( int i=0; i<nodes.size(); i++)
        {
            NSNode n = (NSNode) nodes.elementAt(i);
            // Only the first node with the same name instance is removed; an unmatched node leaves
            // the cache as it is.
            if(n.getNSName() == node.getNSName())
            {
                nodes.removeElementAt(i); return;
            }
        }
    }


    public NSNode[] serverGetNodes(NSName parent,NSPackage pkg,NSType[]filter)
    {
      // Throws ClassCastException if the namespace is not an NSQuery.
      NSQuery nsQuery = (NSQuery)getNamespace();
      return nsQuery.serverGetNodes(parent,pkg,filter);
    }
    
        public NSNode[] getNodesByType(int nodeType)
    {
            NSType[] nodeTypeObj = new NSType[1];
            // Wraps the int type code as a one-element filter.
            nodeTypeObj[0] = NSNode.intToNSType(nodeType);
            return getNodesByType(nodeTypeObj);
    }
    
}
