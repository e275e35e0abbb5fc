package com.wm.lang.ns;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.msg.ConditionFactory;
import com.wm.msg.ICondition;
import com.wm.msg.IMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 *
 * A broker local trigger, or BLT, is a trigger which receives documents
 * from a broker and routes them to services through its conditions.
 */
public abstract class NSBrokerLocalTrigger extends NSTrigger
{
    // support fields
    protected int docsPrefetchMax;
    protected int docsPrefetchMin;
    protected int transportAckSize;
    protected boolean processingSuspended;
    protected boolean retrievalSuspended;
    protected ICondition [] conditions;
    public static final String PRIORITY_PROCESSING       = "priorityEnabled";

    // Indicates whether or not the priority processing is enabled.
    protected boolean priorityProcessingInd;

    /**
     * Trigger type identifier for NSBrokerLocalTrigger.
     *
     */
    public static final NSTriggerType BROKER_TRIGGER = NSTriggerType.create("broker-trigger");

    static final String KEY_CONDITION_TYPE = "type";
    static final String KEY_CONDITION_DATA = "data";
    public static final String KEY_TRANSPORT_ACK_SIZE = "transportAckSize";
    public static final String KEY_DELIVERY_FLAG = "deliverEnabled";
    public static final String KEY_EXECUTE_FLAG = "executeEnabled";
    public static final String KEY_DOC_PREFETCH_MAX = "docsPrefetchMax";
    public static final String KEY_DOC_PREFETCH_MIN = "docsPrefetchMin";
    public static final String KEY_PROCESSING_SUSPENDED = "processingSuspended";
    public static final String KEY_RETRIEVAL_SUSPENDED = "retrievalSuspended";

    public final static String KEY_CONDITIONS = "conditions";

    /*
     * Constructor used to build a broker trigger from its persisted data.
     *
     */
    protected NSBrokerLocalTrigger (Namespace jcns, IData val)
    {
	super (jcns, val, NSTriggerType.create("broker-trigger"));
    }



    /*
     * Constructor used by subclasses...sole purpose to override the trigger type
     *
     */
    protected NSBrokerLocalTrigger (Namespace jcns, IData val, NSTriggerType type)
    {
	super (jcns, val, type);
    }




    /////////////////////////////
    // public accessor methods //
    /////////////////////////////

    /**
     *
     * Returns if trigger's document handling is suspended.
     *
     */
    public boolean isProcessingSuspended()
    {
	return processingSuspended;
    }



    /**
     * Set if trigger's document handling should be suspended.
     *
     */
    public void setProcessingSuspended(boolean flag)
    {
	processingSuspended = flag;
    }


    /**
     *
     * Returns if trigger's document retrieval is suspended.
     *
     */
    public boolean isRetrievalSuspended()
    {
	return retrievalSuspended;
    }


  /**
    * Sets the retrieval of documents.
    *
    */
    public void setRetrievalSuspended(boolean flag)
    {
	retrievalSuspended=flag;

    }

  /**
	Sets the value of the Priority Enabled field for this trigger in this object.
  */

    public void setPriorityProcessingInd(boolean priorityEnabledIndictor)
    {
	priorityProcessingInd = priorityEnabledIndictor;
    }


  /**
	Returns the priority processing enhancement indicator.
  */
   public boolean getPriorityProcessingInd()
    {

	return priorityProcessingInd;
    }



    /**
     *
     * Returns the maximum number of documents that should be prefetched.
     *
     */
    public int getMaxDocsPrefetch ()
    {
	return docsPrefetchMax;
    }



    /**
     *
     * Sets the maximum number of documents that should be prefetched.
     *
     */
    public void setMaxDocsPrefetch (int maxDocs)
    {
	docsPrefetchMax = maxDocs;
    }

    /**
     *
     * Returns the minimum number of documents that should be prefetched.
     *
     */
    public int getMinDocsPrefetch ()
    {
	return docsPrefetchMin;
    }



    /**
     *
     * Sets the minimum number of documents that should be prefetched
     *
     */
    public void setMinDocsPrefetch (int minDocs)
    {
	docsPrefetchMin = minDocs;
    }



    /**
     *
     * Request for batched transport acknowledgements
     *
     */
    public boolean isBatchTransportAck()
    {
	// 1 or less means each document is acknowledged on its own.
	return transportAckSize>1;
    }


    /**
     *
     * Returns the transport acknowledgement batch size.
     *
     */
    public int getTransportAckSize ()
    {
	return transportAckSize;
    }



    /**
     *
     * Sets the transport acknowledgement batch size. A value greater than 1
     * requests batched transport acknowledgements; 1 or less disables them.
     * The value is not range-checked.
     * 
     */
    public void setTransportAckSize (int size)
    {
	transportAckSize=size;
    }



    /**
     *
     * Returns the conditions which this trigger uses to resolve service names
     * from documents.
     *
     */
    public ICondition [] getConditions()
    {
	return conditions;
    }



    /**
     *
     * Returns the condition with the given name if one can be found, or null
     * if none can be found.
     *
     */
    public ICondition getCondition (String name)
    {
	// Throws NullPointerException when no conditions are set, and also when a condition's name is
	// null.
	for (int i=0; i<conditions.length; i++)
	{
	    if (conditions [i].getName().equals(name))
	    {
		return conditions[i];
	    }
	}

	return null;
    }



    /**
     *
     * Specifies the conditions to use to resolve service names based on
     * the documents and the condition strings.
     *
     */
    public void setConditions (ICondition [] conds)
    {
	conditions = conds;
    }

  /**
     *
     * Returns the name of the NSService for the first condition in the
     * trigger which is satisfied by the given document content.
     *
     */
    public NSName resolveServiceName(IMessage data)
    {
	// The first satisfied condition wins.
	NSName result=null;
	// Conditions are tested in array order, so their order decides which service wins. Throws
	// NullPointerException when conditions is null.
	for (int i=0; i<conditions.length; i++)
	{
		    if (conditions[i].isSatisfied(data))
		    {
			result = conditions[i].getServiceName();
			break;
		    }
	}
	return result;
    }

	  /**
     * Overrides NSTrigger behavior.
     */
    public NSReference[] getDependencies()
    {
	// A trigger with no conditions, resolver or monitoring service has no dependencies at all.
	if (this.conditions == null &&
	    this.resolverSvcName == null &&
	    this.resourceMonitoringSvcName == null)
	{
	    return NSReference.REFERENCE_NONE;
	}

	// add content dependencies
	Set documents= new HashSet();
	//add service name dependencies
	Set services= new HashSet();

	if (this.conditions != null )
	{
		for (int i=0; i < this.conditions.length; i++)
		{
			List types = this.conditions[i].getMessageTypes();
			// a condition may apply to all documents executed by the service
			if (types.isEmpty())
			{
				NSName serviceName = this.conditions[i].getServiceName();
				if (serviceName != null)
				{
					services.add(serviceName);
				}
			}
	      		else
			{
				Iterator iterator = types.iterator();
				while (iterator.hasNext())
				{
					String msgType = (String)iterator.next();
					documents.add( NSName.create(msgType) );
					NSName serviceName = this.conditions[i].getServiceName();
					// Unlike the branch above, a null service name is added here, and it later
					// becomes a reference with a null name.
					services.add(serviceName);
				}
			}
		}
	}
	
	if (getResolverServiceName() != null)
	{
	    services.add(getResolverServiceName() );
	}

	if (getResourceMonitoringSvcName() != null)
	{
	    services.add(getResourceMonitoringSvcName() );
	}

	// combine the dependencies to one array:
	NSReference[] dependencies = new NSReference[documents.size() + services.size()];
	int count = 0;
	if (!documents.isEmpty())
	{
	    Iterator iterator = documents.iterator();
	    while(iterator.hasNext())
	    {
		dependencies[count] = new NSReference((NSName)iterator.next(), null);
		count = count + 1;
	    }
	}

	if (!services.isEmpty())
	{
	    Iterator iterator = services.iterator();
	    while(iterator.hasNext())
	    {
		dependencies[count] = new NSReference((NSName)iterator.next(), null);
		count = count + 1;
	    }
	}
	
	return dependencies;
    }


    /**
     * Returns true whenever there is anything that could refer to a renamed node, even if nothing
     * matched. The names are compared with ==, so only the same NSName instance is replaced.
     */
    public boolean nodeChanged(NSName oldName, NSName newName)
    {
	if (this.conditions == null &&
		this.resolverSvcName == null &&
		this.resourceMonitoringSvcName == null)
	{
	    return false;
	}
	else
	{
	    // update the condition(s), if present.
	    if (conditions != null)
	    {
		for (int i=0; i<conditions.length; i++)
		{
		    conditions[i].updateReferences(oldName, newName);
		}
	    }

	    // Update the resolver service name if it was renamed
	    if (oldName == this.resolverSvcName)
	    {
		this.resolverSvcName = newName;
	    }

	    if (oldName == this.resourceMonitoringSvcName)
	    {
		this.resourceMonitoringSvcName = newName;
	    }

	    return true;
	}
    }


	
    /*
     *
     * Transforms conditions to a data structure so they can be persisted as part
     * of the trigger.  Basically what this is doing is wrapping each condition up so
     * its type is preserved along with the data necessary to rebuild it.
     *
     */
    protected IData[] persistConditions()
    {
	if (conditions == null) return null;

	// Each entry stores the condition type next to its data, so buildConditions can find the
	// matching ConditionFactory.
	IData data [] = new IData [conditions.length];
	for (int i=0; i<conditions.length; i++)
	{
	    data[i] = IDataFactory.create();
	    IDataCursor dc = data[i].getCursor();
	    dc.insertAfter (KEY_CONDITION_TYPE, conditions[i].getType());
	    dc.insertAfter (KEY_CONDITION_DATA, conditions[i].getAsData());
	    dc.destroy();
	}

	return data;
    }

    /**
     *
     * Transforms conditions after being persisted from their data representation
     * back into ICondition implementors based on the type information they have.
     *
     */
    public void buildConditions (IData [] data)
    {
	// Both null and empty input leave conditions null rather than an empty array.
	if (data==null || data.length==0)
	{
	    conditions = null;
	    return;
	}

	List l = new ArrayList();
	for (int i=0; i<data.length; i++)
	{
	    IDataCursor dc = data[i].getCursor();
	    String type = (String) IDataUtil.get (dc, KEY_CONDITION_TYPE);
    	    ConditionFactory fac = ConditionFactory.getInstance(type);
    	    // Entries with an unknown type or no data are skipped without an error, so the rebuilt
    	    // array can be shorter than the input.
    	    if (fac == null)
    	    {
	    	dc.destroy();
    	    }
    	    else
        {
    	    if ((dc.first(KEY_CONDITION_DATA)) && (dc.getValue() != null))
    	    {
	    	IData condData = (IData) dc.getValue();
    	    	l.add(fac.create(condData));
    	    }
    	    else
    	    {
	    	dc.destroy();
    	    }
        }

	}
	setConditions( (ICondition [])l.toArray(new ICondition[0]) );
    }



    /**
     *
     * Returns as an IData the values of this object
     *
     */
    public IData getAsData()
    {
	IData data = super.getAsData();

	IDataCursor dc = data.getCursor();

	// Returns null when the base data has no "trigger" entry, so callers must handle null.
	if (!dc.first("trigger")) return null;

	IData localInfo = (IData)dc.getValue();
	dc.destroy();

	dc = localInfo.getCursor();
	dc.insertAfter (KEY_CONDITIONS, persistConditions());
	dc.insertAfter (KEY_PROCESSING_SUSPENDED, new Boolean(processingSuspended).toString());
	dc.insertAfter (KEY_RETRIEVAL_SUSPENDED, new Boolean(retrievalSuspended).toString());
	dc.insertAfter (KEY_TRANSPORT_ACK_SIZE, new Integer(transportAckSize).toString());
	dc.insertAfter (KEY_DELIVERY_FLAG, new Boolean(canDeliver).toString());
	dc.insertAfter (KEY_EXECUTE_FLAG, new Boolean(canExecute).toString());
	dc.insertAfter (KEY_DOC_PREFETCH_MAX, String.valueOf(docsPrefetchMax));
	dc.insertAfter (KEY_DOC_PREFETCH_MIN, String.valueOf(docsPrefetchMin));
	dc.insertAfter (PRIORITY_PROCESSING, String.valueOf(priorityProcessingInd));
	dc.destroy();

	// The new cursor sits before the first entry here. setValue relies on it landing on the
	// "trigger" entry found above.
	dc = data.getCursor();
	dc.setValue(localInfo);
	return data;
    }



    /*
     *
     * Initialize settings for a new trigger
     *
     */
    protected void init()
    {
	// These defaults match the fallbacks setFromData uses for keys that are missing.
	processingSuspended = false;
	retrievalSuspended = false;
	transportAckSize = 1;
	canDeliver = true ;
	canExecute = true ;
	docsPrefetchMax = 10;
   	docsPrefetchMin = 4;
   	redeliveryDelay = 10000;
    }



    /**
     * Restores this trigger's settings from its persisted data.
     *
     */
    public void setFromData (IData data)
    {

	// Defaults are applied before the null check, so a null input still gives a fully set up
	// trigger.
	init ();

        if (data == null) return;
	super.setFromData(data);
	auditSettings = new AuditSettings();

	IDataCursor dc = data.getCursor();

	// Without a "trigger" entry, the conditions and other settings keep the defaults from init.
	if (!dc.first("trigger")) return;

	IData localInfo = (IData)dc.getValue();
	dc.destroy();

   dc = localInfo.getCursor();
	if (dc.first(KEY_CONDITIONS))
	{
	    buildConditions((IData [])dc.getValue());
	}
	else
	{
	    setConditions(null);
	}

	if ((dc.first(KEY_PROCESSING_SUSPENDED)) && (dc.getValue() != null))
	    processingSuspended = Boolean.valueOf((String) dc.getValue()).booleanValue();

	if ((dc.first(KEY_RETRIEVAL_SUSPENDED)) && (dc.getValue() != null))
	    retrievalSuspended = Boolean.valueOf((String) dc.getValue()).booleanValue();

	if ((dc.first(KEY_TRANSPORT_ACK_SIZE)) && (dc.getValue() != null))
	    transportAckSize = Integer.parseInt((String) dc.getValue());
	else
	    transportAckSize=1;


	if ((dc.first(KEY_DELIVERY_FLAG)) && (dc.getValue() != null))
	    canDeliver = Boolean.valueOf((String) dc.getValue()).booleanValue();
	else
	    canDeliver = true ;

	if ((dc.first(KEY_EXECUTE_FLAG)) && (dc.getValue() != null))
	    canExecute = Boolean.valueOf((String) dc.getValue()).booleanValue();
	else
	    canExecute = true ;

       	if ((dc.first(KEY_DOC_PREFETCH_MAX)) && (dc.getValue() != null))
	    docsPrefetchMax = Integer.parseInt((String)dc.getValue());
	else
	    docsPrefetchMax = 10;

	if ((dc.first(KEY_DOC_PREFETCH_MIN)) && (dc.getValue() != null))
	    docsPrefetchMin = Integer.parseInt((String)dc.getValue());
	else
	    docsPrefetchMin = 4;

	if ((dc.first(PRIORITY_PROCESSING)) && (dc.getValue() != null))
	    priorityProcessingInd = Boolean.valueOf((String) dc.getValue()).booleanValue();

	dc.destroy();
    }
}
