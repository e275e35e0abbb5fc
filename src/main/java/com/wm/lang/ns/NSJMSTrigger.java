package com.wm.lang.ns;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;
import com.wm.msg.JMSDestinationFilterPair;
import com.wm.msg.JMSRoutingRule;

import java.util.ArrayList;

/**
 * <p>
 * Has information specific to how a JMS trigger listens for
 * incoming messages and executes related services. The trigger info
 * can also be read and written in IData format.
 *
 */
public abstract class NSJMSTrigger extends NSTrigger
{
   public static final String TYPE_KEY = "webMethods/trigger";
   /**
    * TYPE is not final, so any code can replace this shared type object.
    */
   public static NSType TYPE = new NSType(TYPE_KEY);

   /**
    * JMS Destination types
    */
   public static final int DEST_TYPE_QUEUE = 0;
   public static final int DEST_TYPE_XAQUEUE = 1;
   public static final int DEST_TYPE_TOPIC = 2;
   public static final int DEST_TYPE_XATOPIC = 3;
   
   public static final int PROVIDER_TYPE_WEBMETHODS = 0;
   public static final int PROVIDER_TYPE_OTHER = 1;
   public static final int PROVIDER_TYPE_UNKNOWN = 2;

   /** JMS Join types */
   public static final int AND = 1;
   public static final int XOR = 2;
   public static final int OR = 3;

   /** 
    * JMS acknowledgement modes.
    */
   public static final int DUPS_OK_ACKNOWLEDGE = 3;
   public static final int AUTO_ACKNOWLEDGE = 1;
   public static final int CLIENT_ACKNOWLEDGE = 2;
   
   /** JMS transaction commit/rollback settings */
   public static final int COMMIT = 0;
   public static final int ROLLBACK = 1;
  
   // Trigger JmsTriggerType
   public static final int JMS_TRIGGER_TYPE_STANDARD = 0;
   public static final int JMS_TRIGGER_TYPE_SOAPJMS = 1;
   
   public static final String KEY_ALIAS_NAME = "aliasName";
   public static final String KEY_JMS_TRIGGER_TYPE = "jmsTriggerType";
   public static final String KEY_ENABLED = "enabled";
   public static final String KEY_PREFETCH_SIZE = "prefetchSize";
   public static final String KEY_INACTIVE_WAIT_TIME = "inactiveWaitTime";
   public static final String KEY_BATCH_SIZE = "batchSize";
   public static final String KEY_ACKNOWLEDGE_MODE = "acknowledgeMode";
   public static final String KEY_INCLUDE_ORIG_MSG = "includeOriginalMessage";
   public static final String KEY_ROUTING_RULES = "routingRules";
   public static final String KEY_DESTINATIONS = "destinations";
   public static final String KEY_JOIN_TYPE = "joinType";
   public static final String KEY_EXECUTE_USER = "executeUser";
         
   /** Default values */
   public static final int DEFAULT_TOTAL_SESSIONS = 10;
   public static final int DEFAULT_PREFETCH_SIZE = -1;
   public static final int DEFAULT_INACTIVE_WAIT_TIME = 1500;
   public static final int DEFAULT_BATCH_SIZE = 1;
   public static final int DEFAULT_DESTINATION_TYPE = -1;
   public static final int DEFAULT_ACKNOWLEDGE_MODE = CLIENT_ACKNOWLEDGE;
   public static final int DEFAULT_JOIN_TYPE = OR;
   public static final boolean DEFAULT_INCLUDE_ORIG_MSG = false;
   public static final String DEFAULT_USER = "Administrator";

   /** Name of the JMS connection alias used by the trigger */
   protected String aliasName;
   
   /** JmsTriggerType of the Trigger */
   protected int jmsTriggerType;

   /** Name of JMS provider */
   protected String providerName;
   
   /** Integration Server JMS provider type */
   protected int jmsProviderType;

   /** Version of the IS JMS provider */
   protected String providerVersion;

   /** Connection type of the trigger */
   protected String connectionType;

   /** Execute User for a trigger */
   protected String executeUser;

   /** Whether the trigger is enabled */
   protected boolean enabled;

   /** How messages from the destinations are joined (AND, XOR, OR) */
   protected int joinType;

   /** The maximum number of messages to receive from JMS. */
   protected int prefetchSize;

   /** wait time for receiving from all destinations. */
   protected int inactiveWaitTime;

   /** The number of consecutive messages at a time
    * for processing session to process. */
   protected int batchSize;

   /** The JMS acknowledgement mode. */
   protected int acknowledgeMode;
   
   /** Indicates whether the trigger will suspend itself on error */
   protected boolean suspendOnError;
   
   /** Indicates whether the trigger will include original message on failure condition */
   protected boolean includeOriginalMessage;
   
   /** The routing rules for the filter policy */
   protected ArrayList<JMSRoutingRule> routingRules;

   /** List of the destinations used to create receiving objects */
   protected ArrayList<JMSDestinationFilterPair> destinationFilterPairs;
   
   /**
    * Builds an empty trigger of type "jms-trigger"; the null namespace and data go straight to the
    * superclass constructor.
    */
   protected NSJMSTrigger()
   {
      this(null, null, NSTriggerType.create("jms-trigger"));
   }

   protected NSJMSTrigger(Namespace ns, IData data)
   {
      this(ns, data, NSTriggerType.create("jms-trigger"));
   }

   protected NSJMSTrigger(Namespace ns, IData data, NSTriggerType type)
   {
      super(ns, data, type);
   }

   @Override
   protected void init()
   {
      // Replaces both lists with new empty ones rather than clearing them, so a list handed in
      // earlier through a setter is dropped, not emptied. Also sets redeliveryDelay to 10000, the
      // value a trigger starts with before data is loaded.
      routingRules = new ArrayList<JMSRoutingRule>();
      destinationFilterPairs = new ArrayList<JMSDestinationFilterPair>();
      redeliveryDelay = 10000L;
   }

   /**
    * Empties both lists in place, each under its own lock. A list the caller passed to a setter is
    * the same object, so the caller sees it emptied too.
    */
   protected void reset()
   {
      synchronized ( routingRules )
      { 
      	 routingRules.clear();
      }
      synchronized ( destinationFilterPairs )
      {
   		 destinationFilterPairs.clear();
      }
   }   
   
   /** 
    * Get the JMS acknowledgement mode used for receiving messages.
    * 
    * @return the value of the acknowledged property.
    */
   public int getAcknowledgeMode()
   {
      return acknowledgeMode;
   }
   
   /**  
    * Set the JMS acknowledgement mode used for receiving messages.
    * 
    * @param acknowledgeMode The acknowledgement mode of the trigger
    */
   public void setAcknowledgeMode(int acknowledgeMode)
   {
      this.acknowledgeMode = acknowledgeMode;
   }
   
   /**
    * Gets the value of the enabled property.
    * 
    * @return of the enabled property
    */
   public boolean isEnabled()
   {
      return enabled;
   }

   /**
    * Sets the value of the enabled property.
    * 
    * @param enabled The new value for the enabled property.
    */
   public void setEnabled(boolean enabled)
   {
      this.enabled = enabled;
   }

   /**
    * Get the reference name for the JMS connection used by a trigger.
    * 
    * @return The alias name.
    */
   public String getAliasName()
   {
      return aliasName;
   }

   /**
    * Set the reference name for the JMS connection used by a trigger.
    * 
    * @param aliasName The new value for the alias name.
    */
   public void setAliasName(String aliasName)
   {
      this.aliasName = aliasName;
   }
   
   /**
    * Get the JMS trigger type of this trigger.
    * 
    * @return the JMS trigger type.
    */
   public int getJmsTriggerType()
   {
      return jmsTriggerType;
   }

   /**
    * Set the JMS trigger type of this trigger.
    * 
    * @param jmsTriggerType The new JMS trigger type.
    */
   public void setJmsTriggerType(int jmsTriggerType)
   {
      this.jmsTriggerType = jmsTriggerType;
   }

   /**
    * Get the type of joinType to use for a trigger.
    * 
    * @return the value of the joinType.
    */
   public int getJoinType()
   {
      return joinType;
   }

   /**
    * Set the type of joinType to use for a trigger.
    * 
    * @param joinType The joinType of the trigger
    */
   public void setJoinType(int joinType)
   {
      this.joinType = joinType;
   }
   
   /**
    * Get the user name that should be used for execution of the service.
    * 
    * @return the user for the execution of the service.
    */
   public String getExecuteUser()
   {
	   return executeUser;
   }
   
   /**
    * Set the execute user for a trigger
    * @param executeUser Execute user
    */
   public void setExecuteUser(String executeUser)
   {
	   this.executeUser = executeUser;
   }

   /**
    * Get the maximum number consecutive message
    * @return the maximum number for the processing session to process.
    */
   public int getBatchSize()
   {
      return batchSize;
   }

   /**
    * Set the maximum number consecutive message
    * @param batchSize The number of consecutive messages
    */
   public void setBatchSize(int batchSize)
   {
      this.batchSize = batchSize;
   }

   /** 
    * Get the wait time for receiving from all destinations.
    * @return the wait time
    */
   public int getInactiveWaitTime()
   {
      return inactiveWaitTime;
   }

   /** 
    * Set the wait time for receiving from all destinations.
    * @param inactiveWaitTime the wait time
    */
   public void setInactiveWaitTime(int inactiveWaitTime)
   {
      this.inactiveWaitTime = inactiveWaitTime;
   }

   /**
    * Get the maximum number of messages to receive from JMS.
    * @return number of JMS messages.
    */
   public int getPrefetchSize()
   {
      return prefetchSize;
   }

   /**
    * Set the maximum number of messages to receive from JMS.
    */
   public void setPrefetchSize(int prefetchSize)
   {
      this.prefetchSize = prefetchSize;
   }

   /**
    * Gets the value of the includeOriginalMessage property.
    * 
    * @return Returns the value of the includeOriginalMessage property.
    */
   public boolean shouldIncludeOriginalMessage()
   {
      return includeOriginalMessage;
   }

   /**
    * Sets the value of the includeOriginalMessage property.
    * 
    * @param includeOriginalMessage The new value for the includeOriginalMessage property.
    */
   public void setIncludeOriginalMessage(boolean includeOriginalMessage)
   {
      this.includeOriginalMessage = includeOriginalMessage;
   }

   /** 
    * Get the name of the JMS provider for this trigger.
    * 
    * @return provider name
    */
   public String getProviderName()
   {
      return providerName;
   }

   /** 
    * Set the name of the JMS provider for this trigger.
    * 
    * @param providerName The JMS provider name
    */
   public void setProviderName(String providerName)
   {
      this.providerName = providerName;
   }
   
   /**
    * Get the type of the JMS provider for this trigger.
    * 
    * @return jmsProviderType
    */
   public int getJmsProviderType()
   {
	   return jmsProviderType;
   }

   /**
    * Set the type of the JMS provider for this trigger.
    * @param jmsProviderType the JMS provider type
    */
   public void setJmsProviderType(int jmsProviderType)
   {
	   this.jmsProviderType = jmsProviderType;  
   }
 
   /** 
    * Get the version of the IS JMS provider used by this trigger.
    * 
    * @return provider version
    */
   public String getProviderVersion()
   {
      return providerVersion;
   }

   /** 
    * Set the version of the IS JMS provider used by this trigger.
    * 
    * @param providerVersion the provider version
    */
   public void setProviderVersion(String providerVersion)
   {
      this.providerVersion = providerVersion;
   }

   /**
    * Get the name of the connectionType for this trigger
    * @return connectionType
    */
   public String getConnectionType()
   {
      return connectionType;
   }

   /** 
    * Sets the name of the connection type for this trigger
    * @param connectionType - String
    */
   public void setConnectionType(String connectionType)
   {
      this.connectionType = connectionType;
   }

   /** 
    * Returns the trigger suspendOnError value
    * 
    * @return boolean--an flag indicating whether trigger is suspend on error.
    */
   public boolean isSuspendOnError()
   {
      return suspendOnError;
   }

   /** 
    * Sets the suspendOnError boolean for this trigger
    * @param suspendOnError - boolean--flag indicating whether trigger is suspend on error.
    */
   public void setSuspendOnError(boolean suspendOnError)
   {
      this.suspendOnError = suspendOnError;
   }

   /**
    * @see NSNode#getDependencies()
    */
   @Override
   public NSReference[] getDependencies()
   {
      // One entry per routing rule, in rule order, then the resolver and resource monitoring
      // services when set. Duplicate service names are kept, so the same service can be listed
      // more than once.
      ArrayList<NSName> services = getRoutingRuleServices();

      if (this.resolverSvcName != null) {
         services.add(this.resolverSvcName);
      }

      if (this.resourceMonitoringSvcName != null) {
         services.add(this.resourceMonitoringSvcName);
      }

      NSReference[] dependencies = new NSReference[services.size()];

      if (services.isEmpty() == false) {

         for (int i = 0; i < services.size(); i++) {
            dependencies[i] = new NSReference(services.get(i), null);
         }
         return dependencies;
      }
      // With no services this returns the shared REFERENCE_NONE constant instead of the
      // zero-length array built above.
      return NSReference.REFERENCE_NONE;
   }

   /**
    * @see NSNode#nodeChanged(NSName, NSName)
    */
   @Override
   public boolean nodeChanged(NSName oldnode_name, NSName newnode_name)
   {
      // Names are compared by reference, not with equals. This works because NSName.create hands
      // out one cached instance per name string, so two names made from the same string through
      // create are the same object.
      synchronized ( routingRules )
      {
	      // Adjust routing
	      for ( int i = 0; i < routingRules.size(); i++ )
	      {
	         JMSRoutingRule rule = routingRules.get(i);
	         if ( oldnode_name == rule.getServiceName() )
	         {
	            rule.setServiceName(newnode_name);
	         }
	      }
      }

      // Adjust resolver
      if ( oldnode_name == this.resolverSvcName )
      {
         this.resolverSvcName = newnode_name;
      }

      // Adjust resource monitoring service      
      if ( oldnode_name == this.resourceMonitoringSvcName )
      {
         this.resourceMonitoringSvcName = newnode_name;
      }
      
      // Always reports a change, even when no rule, resolver or monitoring service matched.
      return true;
   }

   /**
    * Get the list of destinations to use when creating the listening
    * objects.
    * 
    * @return ArrayList of destinationFilterPairs or null if none
    */
   public ArrayList<JMSDestinationFilterPair> getDestinationFilterPairs()
   {
      // An empty list gives null, not an empty list, so callers must check for null. The size
      // check runs before the lock is taken.
      if (destinationFilterPairs == null || destinationFilterPairs.size() < 1)
      {
         return null;
      }
      // Each pair is deep-cloned so changes to the returned list or its pairs do not reach this
      // trigger.
      ArrayList<JMSDestinationFilterPair> ar = new ArrayList<JMSDestinationFilterPair>();
      synchronized ( destinationFilterPairs )
      {
	      for (int i = 0; i < destinationFilterPairs.size(); i++)
	      {
	         ar.add(destinationFilterPairs.get(i)
	               .deepClone());
	      }
      }

      return ar;
   }
   
   /**
    * Get the number of destinationsfilterpairs on this trigger
    * 
    * @return the number of destinationFilterPairs, 0 if none
    */
   public int getDestinationFilterPairsCount()
   {
      if (destinationFilterPairs == null)
      {
    	  return 0;
      }
      return destinationFilterPairs.size();
   }

   /**
    * Set the ArrayList of destinationFilterPairs.
    * 
    * @param dests The ArrayList of destinationFilterPairs.
    */
   public void setDestinationFilterPairs(ArrayList<JMSDestinationFilterPair> dests)
   {
      // The given list itself is stored, not a copy, so later changes by the caller show up in
      // this trigger. The lock held is the one on the list being replaced, not the new one.
      synchronized ( destinationFilterPairs )
      {
         destinationFilterPairs = (dests != null) ? dests : new ArrayList<JMSDestinationFilterPair>();
      }
   }

   /**
    * Get the list of routing rules. Returns ArrayList copy that can not
    * affect the operation of the node if modified and null if there are no
    * JMSRoutingRules.
    * 
    * @return a new ArrayList of routing rules or null if none
    */
   public ArrayList<JMSRoutingRule> getRoutingRules()
   {
      // Same contract as getDestinationFilterPairs: null when there are no rules, otherwise a list
      // of deep clones.
      if (routingRules == null || routingRules.size() < 1)
      {
         return null;
      }
      ArrayList<JMSRoutingRule> ar = new ArrayList<JMSRoutingRule>();
      synchronized ( routingRules )
      {
	      for (int i = 0; i < routingRules.size(); i++)
	      {
	         // add a deep clone
	         ar.add(routingRules.get(i).deepClone());
	      }
      }

      return ar;
   }

   /**
    * Set the ArrayList of routing rules.
    * 
    * @param rules The ArrayList of routing rules.
    */
   public void setRoutingRules(ArrayList<JMSRoutingRule> rules)
   {
      // Stores the caller's list without copying, under the lock of the list it replaces.
      synchronized ( routingRules )
      {
         routingRules = (rules != null) ? rules : new ArrayList<JMSRoutingRule>();
      }
   }

   /**
    * Returns a new mutable list, because getDependencies appends more services to it.
    */
   private ArrayList<NSName> getRoutingRuleServices()
   {
      ArrayList<NSName> services = new ArrayList<NSName>();

      synchronized ( routingRules ) 
      {
	      for ( int i = 0; i < routingRules.size(); i++ )
	      {
	         JMSRoutingRule rule = routingRules.get(i);
	         services.add(rule.getServiceName());
	      }
      }     
      return services;
   }

   /**
    * Get the JMSTrigger as an IData. The IData document contains the
    * trigger properties. Routing rules and destinations are stored as
    * IData arrays inside the trigger document.
    * @return the IData representation of this trigger.
    */
   @Override
   public IData getAsData()
   {
      IData data = super.getAsData();
      IDataCursor dc = data.getCursor();
      // Without a "trigger" document from the superclass there is nowhere to put the JMS fields,
      // so null is returned instead of partial data.
      if (!dc.first("trigger"))
      {
         return null;
      }

      // localInfo is the nested document held inside data, so everything inserted through this
      // cursor ends up in the returned data.
      IData localInfo = (IData) dc.getValue();
      dc.destroy();
      dc = localInfo.getCursor();
      dc.insertAfter(KEY_ALIAS_NAME, aliasName);
      // jmsTriggerType and enabled go in as boxed Integer and Boolean, while the numeric and flag
      // fields below are written as strings. setFromData reads each of them back with
      // IDataUtil.getInt or getBoolean.
      dc.insertAfter(KEY_JMS_TRIGGER_TYPE, jmsTriggerType);
      dc.insertAfter(KEY_ENABLED, enabled);
      
      dc.insertAfter(KEY_PREFETCH_SIZE, String.valueOf(prefetchSize));
      dc.insertAfter(KEY_INACTIVE_WAIT_TIME, String.valueOf(inactiveWaitTime));
      dc.insertAfter(KEY_BATCH_SIZE, String.valueOf(batchSize));
      dc.insertAfter(KEY_ACKNOWLEDGE_MODE, String.valueOf(acknowledgeMode));
      dc.insertAfter(KEY_INCLUDE_ORIG_MSG, String.valueOf(includeOriginalMessage));
      dc.insertAfter(KEY_JOIN_TYPE, String.valueOf(joinType));
      dc.insertAfter(KEY_EXECUTE_USER, executeUser);

      synchronized ( routingRules )
      {
	      // An empty rule list is still written as a zero-length array, so the key is always
	      // present. The same holds for destinations below.
	      IData[] ruleDataAry = new IData[routingRules.size()];
	      for (int i = 0; i < routingRules.size(); i++)
	      {
	         JMSRoutingRule rule = routingRules.get(i);
	         ruleDataAry[i] = rule.getAsData();
	      }
	      // routing rules
	      dc.insertAfter(KEY_ROUTING_RULES, ruleDataAry);
      }
      
      synchronized ( destinationFilterPairs )
      {
	      IData[] destDataAry = new IData[destinationFilterPairs.size()];
	      for (int i = 0; i < destinationFilterPairs.size(); i++)
	      {
	         JMSDestinationFilterPair dest = destinationFilterPairs
	               .get(i);
	         destDataAry[i] = dest.getAsData();
	      }
	      // destinations
	      dc.insertAfter(KEY_DESTINATIONS, destDataAry);
      }
      
      dc.destroy();
      return data;
   }

   /**
    * @see NSTrigger#setFromData(IData)
    */
   @Override
   public void setFromData(IData data)
   {
      // init() swaps in new empty lists before reset() clears them, so rules and destinations from
      // an earlier load never carry over, and redeliveryDelay goes back to 10000. Other fields
      // keep their old values if data is null or has no "trigger" document.
      init();
      reset();

      if (data == null)
      {
         return;
      }

      // set the node information
      super.setFromData(data);

      IDataCursor dc = data.getCursor();
      // When this returns early, the superclass fields are already set from data, but the JMS
      // fields keep their previous values.
      if (!dc.first("trigger"))
      {
         return;
      }

      IData localInfo = (IData) dc.getValue();
      dc.destroy();
      dc = localInfo.getCursor();

      // set our data
      this.aliasName = IDataUtil.getString(dc, KEY_ALIAS_NAME);
      // Missing keys fall back to defaults: standard trigger type, enabled true, and the DEFAULT_
      // constants for prefetch size, wait time, batch size, the include flag and join type.
      this.jmsTriggerType = IDataUtil.getInt(dc, KEY_JMS_TRIGGER_TYPE, JMS_TRIGGER_TYPE_STANDARD);
      this.enabled = IDataUtil.getBoolean(dc, KEY_ENABLED, true);

      this.prefetchSize = IDataUtil.getInt(dc, KEY_PREFETCH_SIZE, DEFAULT_PREFETCH_SIZE);
      this.inactiveWaitTime = IDataUtil.getInt(dc, KEY_INACTIVE_WAIT_TIME, DEFAULT_INACTIVE_WAIT_TIME);
      this.batchSize  = IDataUtil.getInt(dc, KEY_BATCH_SIZE, DEFAULT_BATCH_SIZE);
      this.includeOriginalMessage  = IDataUtil.getBoolean(dc, KEY_INCLUDE_ORIG_MSG, DEFAULT_INCLUDE_ORIG_MSG);
      this.joinType  = IDataUtil.getInt(dc, KEY_JOIN_TYPE, DEFAULT_JOIN_TYPE);
      this.executeUser = IDataUtil.getString(dc, KEY_EXECUTE_USER);
      // A missing executeUser becomes DEFAULT_USER, so after a full load this field is never null.
      if (this.executeUser == null) {
    	  this.executeUser = DEFAULT_USER;
      }
      
      // acknowledge mode; a stored 0 is read as DUPS_OK_ACKNOWLEDGE
      this.acknowledgeMode = IDataUtil.getInt(dc, KEY_ACKNOWLEDGE_MODE, 
            DEFAULT_ACKNOWLEDGE_MODE);
      // A missing key gives CLIENT_ACKNOWLEDGE (2). Any other stored value is kept as is, without
      // a range check.
      if ( acknowledgeMode == 0 )
         acknowledgeMode = DUPS_OK_ACKNOWLEDGE;
      
      // routing rules
      IData[] ruleData = IDataUtil.getIDataArray(dc, KEY_ROUTING_RULES);
      // Rules are appended in array order; a missing array leaves the list empty. Destinations
      // below follow the same rule.
      if (ruleData != null)
      {
         for (int i = 0; i < ruleData.length; i++)
         {
            routingRules.add(new JMSRoutingRule(ruleData[i]));
         }
      }

      // destinations
      IData[] destData = IDataUtil.getIDataArray(dc, KEY_DESTINATIONS);
      if (destData != null)
      {
         for (int i = 0; i < destData.length; i++)
         {
            destinationFilterPairs.add(new JMSDestinationFilterPair(destData[i]));
         }
      }
   }
}
