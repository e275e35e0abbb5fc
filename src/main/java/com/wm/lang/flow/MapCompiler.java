/*
 * Compiles a FlowMap into an ordered list of nodes to execute. init stores the source and target
 * records, initializes each node, builds execNodes with reorderMaps and then sets clonePipeline
 * with checkForClone, so init must run before getExecNodes or clonePipeline give useful results.
 * reorderMaps sorts copies, sets and the output copies of invokes by target path position through
 * lazySort. It places unpositioned nodes first and deletes last, and puts an invoke ahead of its
 * wrapped output copy. checkForClone reports whether any read path overlaps a set or a written
 * path. clone shares the nodes unless an invoke is present, in which case specialClone duplicates
 * invokes and rebinds their output copies.
 */
package com.wm.lang.flow;

import com.wm.lang.ns.NSRecord;

import java.math.BigInteger;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MapCompiler implements Cloneable {

    /** minimum base used when turning path positions into sort keys. */
    public static final int NODE_MAX = 512;

    /**
     * Map being compiled; supplies the nodes, the validator used for overlap checks and the delete
     * maps.
     */
    FlowMap flowMap;

    /**
     * Result of init: FlowElements and SuperMapCopy wrappers in run order, or null when the map
     * has no nodes.
     */
    Object[] execNodes;
    /**
     * Set by init from checkForClone; true when some read path may be disturbed by a set or write
     * in this map.
     */
    boolean clonePipeline;
    /**
     * Kept so addFieldsForInvoke can initialize the output copies of invokes with the same
     * records.
     */
    NSRecord source;
    NSRecord target;
    /**
     * Filled lazily on the first getDeleteMaps call.
     */
    FlowMapDelete[] deletes;

    /**
     * Does no work; init must be called before the compiled state is used.
     */
    public MapCompiler(FlowMap map) {
        flowMap = map;
    }

    public boolean clonePipeline() {
        return clonePipeline;
    }

    public Object[] getExecNodes() {
        return execNodes;
    }

    //initialize the map nodes and compute their execution order.
    public void init(NSRecord source, NSRecord target) {
        // Stored before reorderMaps runs, because addFieldsForInvoke reads these fields.
        this.source = source;
        this.target = target;

        FlowElement[] nodes = flowMap.getNodes();
        // An empty map returns before checkForClone, so clonePipeline keeps its previous value,
        // which is false on a fresh instance.
        if (nodes == null || nodes.length == 0) {
            execNodes = null;
            return;
        }

        //initialize all the map
        for (int i = 0; i < nodes.length; i++) {
            ((MapIf)nodes[i]).init(source, target);
        }

        //reorder the map
        execNodes = reorderMaps();

        // Must follow reorderMaps, since checkForClone reads execNodes.
        clonePipeline = checkForClone();
    }

    /**
     * checke whether the pipeline has data changes
     *
     */
    boolean checkForClone() {
        if (execNodes == null || execNodes.length ==0)
            return false;

        // source gathers every path read and target every path written; their overlap decides the
        // result.
        Vector source = new Vector();
        Vector target = new Vector();

        for (int i = 0; i < execNodes.length; i++) {
            // A plain copy both reads its from path and writes its to path.
            if (execNodes[i] instanceof FlowMapCopy) {
                source.addElement(((FlowMapCopy)execNodes[i]).getParsedFrom());
                target.addElement(((FlowMapCopy)execNodes[i]).getParsedTo());
            }
            else if (execNodes[i] instanceof FlowMapInvoke) {
                //get input maps
                FlowMap input_map = ((FlowMapInvoke)execNodes[i]).getInputMap();
                // An invoke with no input map, or with no copies in it, adds no reads.
                if (input_map == null)
                    continue;
                FlowMapCopy[] copys = input_map.getCopyMaps();
                if (copys == null)
                    continue;

                //check if the input from one field, does not come
                //from the output of this node
                int numTos = 0;
                // Collects the to paths of this invoke's own output copies; reading one of these
                // as input does not count as a read.
                FlowMap fm = ((FlowElement)execNodes[i]).getOutputMap();
                FlowElement[] myOuts = null;
                if(fm!=null){
                    myOuts = fm.getNodes();
                    if( myOuts!= null)
                        numTos = myOuts.length;

                }
                // Entries for non-copy output nodes stay null, and equals(null) is false, so they
                // never match a from path.
                String[] toStrings = new String[numTos];
                int k;
                for(k=0; k<numTos; k++){

                    // Only FlowMapCopy nodes of an invoke's output map are taken as writes here.
                    if (myOuts[k] instanceof FlowMapCopy)
                        toStrings[k] = ((FlowMapCopy)myOuts[k]).getMapTo();
                }

                for(int j=0; j<copys.length; j++){
                    boolean selfModify= false;
                    String fromString = copys[j].getMapFrom();
                    for(k=0; k<numTos; k++){
                        // Example: an input copy from "a" and an output copy to "a" on the same
                        // invoke means "a" is not recorded as a read.
                        if(fromString.equals(toStrings[k])){
                            selfModify=true;
                            break;
                        }
                    }
                    if(!selfModify)
                        source.addElement(copys[j].getParsedFrom());
                }


            }
            else if (execNodes[i] instanceof SuperMapCopy) {
                // An invoke's output copy counts only as a write to its to path.
                FlowMapCopy copy = ((SuperMapCopy)execNodes[i]).getMapCopy();
                target.addElement(copy.getParsedTo());
            }
        }

        // With nothing read, no map step can disturb an input, so no clone is needed.
        if (source.size() == 0)
            return false;
        MapWmPathInfo[] froms = new MapWmPathInfo[source.size()];
        source.copyInto(froms);
        // A set that overlaps any read forces a clone, whatever the writes are.
        if (findPreSetMaps(froms) != null)
            return true;

        if (target.size() == 0)
            return false;
        MapWmPathInfo[] tos = new MapWmPathInfo[target.size()];
        target.copyInto(tos);

        // Compares each read with each write and returns on the first overlap.
        MapValidator validator = flowMap.getValidator();
        for (int i = 0; i < source.size(); i++) {
            for (int j = 0; j < tos.length; j++) {
                if (validator.isOverlap(froms[i], tos[j]))
                    return true;
            }
        }

        return false;
    }

    /**
     * find all MapSet that may be overlapped with some copy's from.
     *
     */
    FlowMapSet[] findPreSetMaps(MapWmPathInfo[] froms) {
        // Returns null rather than an empty array when nothing matches.
        if (froms == null)
            return null;
        MapValidator validator = flowMap.getValidator();
        FlowMapSet[] setMaps = validator.getSetMaps();
        if (setMaps == null)
            return null;

        Vector sets = new Vector();
        for (int i = 0; i < setMaps.length; i++) {
            MapWmPathInfo setField = setMaps[i].getParsedPath();
            for (int j = 0; j < froms.length; j++) {
                // Only sets at the same depth as the read path or shallower are tested, so a set
                // below the read field is ignored.
                if (setField.getPathDepth()> froms[j].getPathDepth())
                    continue;
                if (validator.isOverlap(setField, froms[j])) {
                    sets.addElement(setMaps[i]);
                    // Stops after the first matching read so each set is added only once.
                    break;
                }
            }
        }

        if (sets.size() == 0)
            return null;

        setMaps = new FlowMapSet[sets.size()];
        sets.copyInto(setMaps);
        return setMaps;
    }

    Object[] reorderMaps() {

        // Keys are int[] positions; Hashtable compares arrays by identity, so two entries collide
        // only if the same array instance is used.
        Hashtable order = new Hashtable();
        Vector nonorder = new Vector();
        Vector deletes = new Vector();
        FlowElement[] nodes = flowMap.getNodes();
        for (int i = 0; i < nodes.length; i++) {
            //put copy, set, invoke and super-copy that putting information into orders,
            //and the others will be added after sorting.
            if (nodes[i] instanceof FlowMapCopy) {
                MapWmPathInfo pathInfo =
                    ((FlowMapCopy)nodes[i]).getParsedTo();
                // A copy whose parsed to path is null goes into neither list and so does not
                // appear in the result.
                if (pathInfo != null) {
                    int[] pos = pathInfo.getAbsPosition();
                    if (pos != null)
                        order.put(pos, nodes[i]);
                    else
                        nonorder.addElement(nodes[i]);
                }
            }
            else if (nodes[i] instanceof FlowMapSet) {
            	MapWmPathInfo pathInfo = ((FlowMapSet)nodes[i]).getParsedPath();
                if (pathInfo != null) {
                    int[] pos = pathInfo.getAbsPosition();
                    if (pos != null)
                        order.put(pos, nodes[i]);
                    else
                        nonorder.addElement(nodes[i]);
                }
            }
            else if (nodes[i] instanceof FlowMapDelete) {
                // Deletes are kept apart and appended after all other nodes.
                deletes.addElement(nodes[i]);
            }
            else if (nodes[i] instanceof FlowMapInvoke) {
                // The invoke contributes one SuperMapCopy per output copy; the invoke itself is
                // placed later, in front of that wrapper.
                addFieldsForInvoke(order, nonorder,
                    (FlowMapInvoke)nodes[i]);
            }
        }

        Object[] execOrder = null;
        if (order.size() > 0)
            execOrder = lazySort(order);
        //add invoke into the right place and place supermapcopy behind.
        if(execOrder!=null){
            // A SuperMapCopy not yet marked found is emitted right after its invoke node and then
            // marked; one already marked is left out.
            Vector v = new Vector();
            for(int i=0;i<execOrder.length;i++){
                if(execOrder[i] instanceof SuperMapCopy){
                    SuperMapCopy copy = (SuperMapCopy)execOrder[i];
                    if(copy.isFound())
                        continue;
                    else{
                        v.addElement(copy.getInvokeNode());
                        copy.setFound(true);
                    }

                }
                v.addElement(execOrder[i]);
            }
            execOrder = new Object[v.size()];
            v.copyInto(execOrder);
        }//end if
        
        // add invoke into the right place and place supermapcopy behind.
        if(nonorder.size()>0){
            int len = nonorder.size();  
            Vector v = new Vector();
            for(int i=0;i<len;i++){
                Object o = nonorder.elementAt(i) ;
                if(o instanceof SuperMapCopy){
                    SuperMapCopy copy = (SuperMapCopy)o;
                    if(copy.isFound())
                        continue;
                    else{
                        v.addElement(copy.getInvokeNode());
                        copy.setFound(true);
                    }
                    
                }
                v.addElement(o);
            }
            nonorder = v;
        }
       
       
        // Final layout: unpositioned nodes, then position-sorted nodes, then deletes.
        int num = nonorder.size() + deletes.size();
        if (execOrder != null)
            num = num + execOrder.length;

        Object[] execs = new Object[num];
        int kkk = 0;
        int len = nonorder.size();
        for (int i = 0; i < len; i++) {
            execs[kkk++] = nonorder.elementAt(i);
        }
        if (execOrder != null) {
            for (int i = 0; i < execOrder.length; i++) {
                execs[kkk++] = execOrder[i];
            }
        }
        len = deletes.size();
        for (int i = 0; i < deletes.size(); i++) {
            execs[kkk++] = deletes.elementAt(i);
        }

        return execs;
    }

    /**
     * An invoke without an output map is queued as itself; one whose output map has no nodes is
     * not added at all.
     */
    void addFieldsForInvoke(Hashtable order, Vector nonorder,
        FlowMapInvoke invoke) {

        FlowMap map = invoke.getOutputMap();
        if (map == null) {
            nonorder.addElement(invoke);
            return;
        }

        FlowElement[] nodes = map.getNodes();
        if (nodes == null || nodes.length == 0)
            return;

        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i] instanceof FlowMapCopy) {
                FlowMapCopy copy = (FlowMapCopy)nodes[i];
                // Output copies are initialized here because init only covers the top-level nodes.
                copy.init(source, target);
                SuperMapCopy sup = new SuperMapCopy(invoke, copy);
                MapWmPathInfo pathInfo =
                    ((FlowMapCopy)nodes[i]).getParsedTo();
                if (pathInfo != null) {
                    int[] pos = pathInfo.getAbsPosition();
                    if (pos != null)
                        order.put(pos, sup);
                    else
                        nonorder.addElement(sup);
                }
            }
        }
    }

    /**
     * Turns each position into a number by reading its entries, each plus one, as digits in base
     * node_max, padded on the right with zeros to the longest depth, then selection-sorts on that
     * number. Example with base 512 and depth 2: [0] gives 1*512 = 512, [0,3] gives 512+4 = 516,
     * [1] gives 1024, so a parent sorts before its children and before later siblings.
     */
    public static Object[] lazySort(Hashtable nodes) {
        if (nodes.size() == 0)
            return null;

        Object[] order = new Object[nodes.size()];
        // A single entry needs no key.
        if (order.length == 1) {
            Enumeration elements = nodes.elements();
            order[0] = elements.nextElement();
            return order;
        }

        Object[] pathPos = new Object[order.length];
        int node_max = NODE_MAX;
        int k = 0;
        int depth = 0; //longest path depth.
        for (Enumeration keys = nodes.keys(); keys.hasMoreElements();) {
            int[] pos = (int[])keys.nextElement();
            if (pos != null) {
                for (int i = 0; i < pos.length; i++) {
                    // Raises the base so every digit pos+1 stays below it; for example pos 600
                    // gives base 602, digit 601.
                    if (pos[i] + 1 >= node_max)
                        node_max = pos[i] + 2;
                }
            }
            pathPos[k++] = pos;
            if (pos.length > depth)
                depth = pos.length;
        }

        // power[i] is base^(depth-1-i), the place value of the digit at depth i.
        BigInteger[] power = new BigInteger[depth];
        BigInteger inc = BigInteger.valueOf(node_max);
        for (int i = 0; i < depth; i++) {
            power[i] = inc.pow(depth-i-1);
        }

        BigInteger[] index = new BigInteger[order.length];
        for (int i = 0; i < pathPos.length; i++) {
            int[] pos = (int[])pathPos[i];
            BigInteger bigInt = BigInteger.valueOf(0);
            for (int j = 0; j < pos.length; j++) {
                bigInt = bigInt.add(power[j].multiply(
                    BigInteger.valueOf(pos[j]+1)));
            }
            index[i] = bigInt;
        }


        // On a tie the node at i decides: a set gives way to the later equal entry, a SuperMapCopy
        // gives way unless that entry is a set, and a plain copy keeps its place.
        for (int i = 0; i < pathPos.length; i++) {
            BigInteger bigInt = index[i];
            k=i;
            for (int j = i+1; j < pathPos.length; j++) {
                int comp = bigInt.compareTo(index[j]);
                if (comp == 1) {
                    bigInt = index[j];
                    k = j;
                }
                else if (comp == 0) {
                    if (nodes.get(pathPos[i]) instanceof FlowMapSet)
                    {
                        bigInt = index[j];
                        k = j;
                    }
                    else if (nodes.get(pathPos[i]) instanceof SuperMapCopy) {
                    	if(nodes.get(pathPos[j]) instanceof FlowMapSet)
                    		continue;
                    	else
                    	{
                    		bigInt = index[j];
                        	k = j;                  		
                    	}
                    }
                }
            }

            // Keys and positions are swapped together so index[i] always matches pathPos[i].
            index[k] = index[i];
            index[i] = bigInt;
            Object o = pathPos[k];
            pathPos[k] = pathPos[i];
            pathPos[i] = o;
        }

        // Maps each sorted key back to its node through the same array instances.
        for (int i = 0; i < order.length; i++) {
            order[i] = nodes.get(pathPos[i]);
        }

        return order;
    }

    /**
     * Caches the map's delete nodes and returns null instead of an empty array.
     */
    FlowMapDelete[] getDeleteMaps() {
        if (deletes == null)
            deletes = flowMap.getDeleteMaps();
        if (deletes.length == 0)
            return null;
        else
            return deletes;
    }


    /**
     * Without an invoke the copy shares execNodes and every node; since the class is Cloneable,
     * the null branch is not reached.
     */
    @Override
    public Object clone() {
        try {
            if (execNodes != null) {
                for (int i=0; i<execNodes.length; i++) {
                    // A single invoke is enough to need the deep copy, so its output wrappers can
                    // point at a private invoke.
                    if (execNodes[i] instanceof FlowMapInvoke) {
                        return specialClone();
                    }
                }
            }
            return super.clone();
        }
        catch (CloneNotSupportedException e) {
            return null;
        }
    }


    /**
     *  A clone to deal with out parameters of MapInvoke and 'from field' of
     * MapCopy that are associated with the output of MapInvoke. The invoke
     * node will be required for SuperMapCopy, so the invoke node must be a
     * clone copy, and the copy from should point to the clone of that invoke.
     *
     */
    private Object specialClone() {
        try {
            // Clone all execution nodes
            Object[] newNodes = new Object[execNodes.length];
            for (int i=0; i<execNodes.length; i++) {
                Object o = execNodes[i];
                if (o instanceof FlowMapInvoke) {
                    // Each cloned invoke keeps a link to the invoke it was cloned from in donor.
                    newNodes[i] = ((FlowMapInvoke)o).clone();
                    ((FlowMapInvoke)newNodes[i]).donor =
                        (FlowMapInvoke)o;
                }
                else if (o instanceof SuperMapCopy) {
                    SuperMapCopy smc = (SuperMapCopy)o;
                    FlowMapInvoke fmi = smc.invoke;
                    smc = (SuperMapCopy)smc.clone();

                    // find the corresponding cloned invoke
                    int fmiIndex = -1;
                    // Finds the invoke by identity; reorderMaps puts the invoke ahead of its
                    // wrapper, so its clone already sits in newNodes.
                    for (int x=0; fmiIndex == -1; x++) {
                        if (fmi == execNodes[x]) {
                            fmiIndex = x;
                        }
                    }
                    smc.invoke = (FlowMapInvoke)newNodes[fmiIndex];
                    newNodes[i] = smc;
                }
                else {
                    // Any node that is neither an invoke nor a wrapper is shared with the
                    // original.
                    newNodes[i] = execNodes[i];
                }
            }

            // Clone self, but with new nodes
            MapCompiler mc = (MapCompiler)super.clone();
            mc.execNodes = newNodes;
            return mc;
        }
        catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
