/*
 * Keeps the simulator's namespace in memory as one shared instance whose nodes sit in a Hashtable
 * keyed by NSName. Nodes are registered when stored and unregistered when removed. Package,
 * service, interface and invocation operations throw UnsupportedOperationException, while
 * getPackage returns null.
 */
package com.wm.lang.schema.sim;

import com.wm.data.IData;
import com.wm.lang.ns.NSException;
import com.wm.lang.ns.NSInterface;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSNode;
import com.wm.lang.ns.NSPackage;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSSchema;
import com.wm.lang.ns.NSService;
import com.wm.lang.ns.NSServiceType;
import com.wm.lang.ns.Namespace;
import com.wm.lang.schema.sim.resources.DExceptionBundle;
import com.wm.util.Values;

import java.util.Hashtable;

public class DNamespace extends Namespace
{
    /**
     * Created once at class load; with a private constructor, current() is the only way to reach
     * it.
     */
    static final DNamespace ns= new DNamespace();
    
    public static DNamespace current()
    {
        return ns;    
    }
    
    private DNamespace()
    {
        super();
    }
    
    /**
     * Lookups rely on NSName's equals and hashCode, and the Hashtable rejects null keys and
     * values.
     */
    Hashtable nodes= new Hashtable(11);

    public void putNode(NSNode node)
    {
        if(node == null)
            return;
        // Storing under an existing name replaces the mapping without unregistering the old node.
        nodes.put(node.getNSName(),node);
        node.register();
    }
    
    public void putNode(NSNode node, boolean unlock)
    {
    	// The unlock flag has no effect here.
    	putNode(node);
    }
    
    public boolean nodeExists(NSName name)
    {
        if(nodes.containsKey(name))
            return true;
        return false;       
    }
    
    public NSPackage getPackage(String name)
    {
    	return null;
    }
    
    public NSPackage createPackage(String name)
    {
    	throw new UnsupportedOperationException();
    }
    
    public NSPackage[] getAllPackages()
    {
    	throw new UnsupportedOperationException();
    }
        
    /**
     * Both register methods store through putNode, replacing any node of the same name, and return
     * true.
     */
    public boolean registerSchema(NSSchema schema) throws NSException
    {
    	putNode(schema);
    	return true;
    }
    
    public boolean registerRecord(NSRecord record) throws NSException
    {
    	putNode(record);
    	return true;
    }

    public IData makeNode(NSNode node) throws NSException
    {
        if(node == null)
            return null;
        // Unlike putNode, a duplicate name is refused with an NSException; null is returned on
        // success as well.
        if(nodeExists(node.getNSName()))
            throw new NSException(DExceptionBundle.class,DExceptionBundle.NODE_EXISTS,"");
        putNode(node);
        return null;
    }

    public void deleteNode(NSNode node) throws NSException
    {
        if(node == null)
            return;
        // A name that isn't stored is ignored, so unregister runs only for nodes this namespace
        // holds.
        if(!nodeExists(node.getNSName()))
            return;
        nodes.remove(node.getNSName());
        node.unregister();
    }
	
    public NSInterface getRootNode()
    {
    	throw new UnsupportedOperationException();
    }
    
    public NSService createService(NSPackage pkg, NSName name, NSServiceType type)
    {
    	throw new UnsupportedOperationException();
    }
    
    public NSNode getNode(NSName name)
    {
        // Needed because Hashtable.get(null) throws NullPointerException.
        if(name == null)
            return null;
    	return (NSNode) nodes.get(name);
    }
    
    public Values invoke(NSService svc, Values input) throws Exception
    {
    	throw new UnsupportedOperationException();
    }
    
    public IData invoke(NSService svc, IData pipeline) throws Exception
    {
    	throw new UnsupportedOperationException();
    }
    
    public NSInterface createInterface(NSPackage pkg, NSName name)
    {
    	throw new UnsupportedOperationException();
    }
}
