package com.wm.msg;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.g11n.util.iContext;
import com.wm.lang.ns.NSName;
import com.wm.util.Values;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 *  A condition that is satisfied when the message type and filter pair is equal
 *  to this conditions member message type and filter pair
 */
public class SimpleCondition implements ICondition
{
    /** Key for the message type filter pair */
    public final static String KEY_MSG_TYPE_FILTER_PAIR = "messageTypeFilterPair";

    /** Key for the service name */
    public final static String KEY_SERVICE_NAME = "serviceName";

    /** Key for the condition name */
    public final static String KEY_CONDITION_NAME = "conditionName";

    /** The message type and filter pair that must be satisfied to return true */
    protected MessageTypeFilterPair mesgTypeFilterPair;

    /** The service that should be run when the condition is satisfied. */
    protected NSName serviceName;

    /** Lookup name */
    protected String conditionName;
    
    /**
     * <p>isSatisfied
     * Return true if the IMessage represents an a message type the condition is
     * interested in and the criteria for the particular type is satisfied by the
     * IMessage.
     *
     * @param message, the IMessage to test
     * @return true or false
     */
    public boolean isSatisfied(IMessage message)
    {
        // A null locale is passed on to the filter unchanged.
        return isSatisfied(message, null);
    }

    /**
     * <p>isSatisfied
     * Return true if the IMessage represents an a message type the condition is
     * interested in and the criteria for the particular type is satisfied by the
     * IMessage.
     *
     * @param message, the IMessage to test
     * @param aLocale - the locale to use when evaluating the message
     * @return true or false
     */
    public boolean isSatisfied(IMessage message, Locale aLocale)
    {
        // A null pair means the condition was never configured or was cleared from data, so
        // nothing matches rather than failing.
        if(mesgTypeFilterPair != null)
        {
            // A pair without a filter matches on message type alone; with a filter both the type
            // and the filter must accept the message.
            if (mesgTypeFilterPair.getFilter() != null)
            {
              // The stored type is the receiver of equals, so a message with a null type simply
              // fails to match.
              return mesgTypeFilterPair.getMessageType().equals(message.getType()) &&
                mesgTypeFilterPair.getFilter().selects(message, aLocale);
            }
            else
            {
                return mesgTypeFilterPair.getMessageType().equals(message.getType());
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * <p>getName
     * Return the name of this condition.
     *
     * @return the name of this condition
     */
    public String getName()
    {
        return conditionName;
    }

    /**
     * <p>setName
     * Set the name of this condition.
     *
     * @param name the name of this condition
     */
    public void setName(String name)
    {
        this.conditionName = name;
    }

    /**
     * <p>getType
     * Return the type of this condition
     *
     * @return String, the type of this condition
     */
    public String getType()
    {
        // This fixed string identifies the condition kind; callers may compare against it.
        return "simple";
    }

    /**
     * <p>resolveServiceName
     * Return the name of service to execute when this condition is satisfied.
     * @param message, the IMessage that satisfies the condition
     *
     * @return the name of the service to execute
     */
    public NSName resolveServiceName(IMessage message)
    {
        return serviceName;
    }

    /**
     * Return the names of the the m essage types this condition is interested
     * in.
     * @return List, a List of Strings containing the names of the message types
     * @see #getSubscriptionEntries()
     */
    public List getMessageTypes()
    {
        return getSubscriptionEntries();
    }

    /**
     * Return the names of the subscription entries this condition is interested
     * in.
     * @return List, a List of Strings containing the names of the message types
     */
    public List getSubscriptionEntries()
    {
        // The list always holds zero or one entry, since a simple condition carries at most one
        // pair.
        List l = new ArrayList(1);
        if(mesgTypeFilterPair != null)
        {
            l.add(mesgTypeFilterPair.getMessageType());
        }
        return l;
    }

    /** 
     * Returns the service name 
     * @return The service name as an <code>NSName</code>
     */
    public NSName getServiceName()
    {
        return serviceName;
    }

    /** 
     * Sets the service name 
     * @param name the service name to set
     */
    public void setServiceName(String name)
    {
        serviceName = NSName.create(name);
    }

    /** 
     * Return the list of message type and filter pairs used by the condition
     * @return a List of MessageTypeFilterPairs
     * @see #getSubscriptionEntryFilterPairs()
     */
    public List getMessageTypeFilterPairs()
    {
        return getSubscriptionEntryFilterPairs();
    }

    /** 
     * Return the list of subscription entry and filter pairs used by the condition
     * @return a List of MessageTypeFilterPairs
     */
    public List getSubscriptionEntryFilterPairs()
    {
        List l = new ArrayList(1);
        if(mesgTypeFilterPair != null)
        {
            l.add(mesgTypeFilterPair);
        }
        return l;
    }

    /**
     * Set the list of message types and filter pairs.
     * @param newMessageTypeFilterPair the List to set to the message types and filters pairs
     * @see #setSubscriptionEntryFilterPairs(java.util.List)
     */
    public void setMessageTypeFilterPairs(List newMessageTypeFilterPair)
    {
        setSubscriptionEntryFilterPairs(newMessageTypeFilterPair);
    }

    /**
     * Set the list of subscription entrues and filter pairs.
     * Only the first pair of the list is used.
     * @param newMessageTypeFilterPair the List to set to the message types and filters pairs
     */
    public void setSubscriptionEntryFilterPairs(List newMessageTypeFilterPair)
    {
        // Only the first element is kept and the rest are ignored; an empty list throws
        // NoSuchElementException and a null list throws NullPointerException.
        Iterator iter = newMessageTypeFilterPair.iterator();
        mesgTypeFilterPair = (MessageTypeFilterPair) iter.next();
    }

    /**
     * <p>updateReferences
     * Used to modify the reference to the specified spec.
     * @param oldName, the old name
     * @param newName, the new name
     */
    public void updateReferences(NSName oldName, NSName newName)
    {
        if(mesgTypeFilterPair != null)
        {
            // only should be one MesgTypeFilterPair
            if(oldName.equals(NSName.create(mesgTypeFilterPair.getMessageType())))
            {
                String messageType = newName.toString();
                Filter filter = mesgTypeFilterPair.getFilter();
                mesgTypeFilterPair = new MessageTypeFilterPair(messageType, filter);
            }
            else if(oldName.equals(serviceName))
            {
                serviceName = newName;
            }
        }
        else
        {
            // Without a pair only the service name can be a reference to update.
            if(oldName.equals(serviceName))
            {
                serviceName = newName;
            }
        }
    }

    /**
     * <p>getAsData
     * Return an IData representation of this condition.
     * @return the IData representation of this condition
     */
    public IData getAsData()
    {
         IData data = IDataFactory.create();
         IDataCursor dc = data.getCursor();
         if(mesgTypeFilterPair != null)
         {
             // The pair is stored as its own nested data so setFromData can rebuild it with
             // MessageTypeFilterPair.setFromData.
             dc.insertAfter(KEY_MSG_TYPE_FILTER_PAIR, mesgTypeFilterPair.getValues());
         }
         else
         {
             // The key is written even when empty so a reader sees an explicit null and clears its
             // pair.
             dc.insertAfter(KEY_MSG_TYPE_FILTER_PAIR, null);
         }

         // The service is stored by full name and turned back into an NSName on read.
         dc.insertAfter(KEY_SERVICE_NAME, serviceName == null? null: serviceName.getFullName());
         dc.insertAfter(KEY_CONDITION_NAME, conditionName);
         dc.destroy();
         return data;
    }

    /**
     * <p>setFromData
     * Create the condition from an IData object.
     * @param data, the IData object containing the data to initialize this object
     */
    public void setFromData(IData data)
    {
        IDataCursor dc = data.getCursor();
        // A missing key leaves the current pair untouched, while a present null value clears it.
        if (dc.first(KEY_MSG_TYPE_FILTER_PAIR))
        {
            if (dc.getValue() != null)
            {
                mesgTypeFilterPair = new MessageTypeFilterPair();
                mesgTypeFilterPair.setFromData((IData) dc.getValue());
            }
            else
            {
             mesgTypeFilterPair = null;   
            }
        }
        // Keys not present in the data keep their existing values, so this updates rather than
        // replaces.
        if (dc.first(KEY_SERVICE_NAME))
            serviceName = NSName.create((String) dc.getValue());
        if (dc.first(KEY_CONDITION_NAME))
            conditionName = (String) dc.getValue();

        dc.destroy();
    }

    /**
     * Returns the values for this object
     */
    public Values getValues()
    {
        // Values is a view built over freshly created data, so changes to it do not reach this
        // condition.
        return Values.use(getAsData());
    }

    /**
     * Sets Values to this object
     */
    public void setValues(Values vals)
    {
        setFromData(vals.getIData());
    }

    /**
     * Return i18N policy
     */
    public iContext getIContextPolicy()
    {
        return new iContext();
    }
}
