package com.wm.lang.ns;

import com.wm.util.Name;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Singleton object to retrieve the NS Name of a Publishable Record
 * given a brokerEventTypeName.
 *
 */
public final class EventTypeRegistry
{

    /**
     * Created eagerly, so current() needs no locking.
     */
    private static final EventTypeRegistry _etr = new EventTypeRegistry();
    /**
     * Maps a broker event type Name to the NSName of the publishable record registered for it. One
     * name maps to at most one record, and a later register replaces the earlier one.
     */
    private Hashtable _registry;



    /**
     * Get the current singleton instance.
     *
     */
    public static final EventTypeRegistry current()
    {
	return _etr;
    }



    private EventTypeRegistry ()
    {
	_registry = new Hashtable();
    }



    /**
     * Registers the specified publishable record.
     *
     */
    public final void register(NSRecord publishableRecord)
    {
	// The lock is on the record, not the registry. Hashtable methods are synchronized themselves,
	// so this lock only keeps the record's event description steady while it is read.
	synchronized(publishableRecord)
	{
	    _registry.put (publishableRecord.getEventDescription().getBrokerEventTypeName(),
			   publishableRecord.getNSName());
	}
    }



    /**
     * De-Register the specified publishable record.
     *
     */
    public final void unregister(NSRecord publishableRecord)
    {
	synchronized(publishableRecord)
	{
	    // Removes by event type name, so this also drops a mapping that a different record
	    // registered under the same name.
	    _registry.remove(publishableRecord.getEventDescription().getBrokerEventTypeName());
	}
    }



    /**
     * Get the name of the publishable record registered for this broker event type name.
     *
     */
    public final NSName resolve(Name brokerEventTypeName)
    {
	return (NSName) _registry.get(brokerEventTypeName);
    }



    /**
     * Dump the contents of the registry to a string, for debugging

     */
    public final String toString()
    {
	StringBuffer sb;
	Enumeration keys;
	Name key;
	NSName nsName;




	sb = new StringBuffer();

	sb.append("List of registered Publishable Records\n\n");

	// Reads the singleton's table, not this instance's. Since the constructor is private, both are
	// the same.
	keys = EventTypeRegistry.current()._registry.keys();

	int index;
	index = 1;

	while (keys.hasMoreElements())
	{
	    key= (Name) keys.nextElement();

	    sb.append("("+index+") brokerEventTypeName=" + key + " resolves to {");
	    nsName = (NSName) EventTypeRegistry.current()._registry.get(key);
	    sb.append(nsName);
	    sb.append('}');
	    sb.append('\n');
	    index++;

	}

	return sb.toString();
    }

    /**
      *    Retrieves a list of all the event type names registered
      */
    public final Enumeration getEventTypeNames()
    {
	// Enumerates the live keys; it is not a snapshot.
	return _registry.keys();
    }
}
