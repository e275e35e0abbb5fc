package com.wm.lang.ns;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.security.Util;
import com.wm.util.Base64;
import com.wm.util.EncUtil;
import com.wm.util.JournalLogger;
import com.wm.util.Values;

/**
 * Trigger node whose settings are stored in a nested IData under KEY_TRIGGER, with every scalar
 * written as a string.
 */
public abstract class NSTrigger extends NSNode implements AuditableNSNode {

    public static final String TYPE_KEY = "webMethods/trigger";

    public static NSType TYPE = new NSType (TYPE_KEY);

    NSTriggerType triggerType;

    public static final String
        KEY_NST_TYPE = "trigger_type";

    /**
     * Ordering modes.
    **/
    public interface OrderingMode {

        /**
         * Do not ensure ordering of documents.
        **/
        public static final int NONE        = 0;

        /**
         * Fire triggers in order, grouped by publisher ID.
        **/
        public static final int BY_PUBLISHER  = 1;

        /**
         * Fire triggers in order, grouped by document type name.
        **/
        public static final int BY_DOC_TYPE   = 2;
    }

    /**
     * Redelivery delay in milliseconds: 10000 is 10 seconds.
     */
    public static final long DEFAULT_DELAY_INTERVAL = 10000L;

    public static final int
        FAILURE_ACTION_THROW_EXCEPTION  = 0,
        FAILURE_ACTION_SUSPEND_AND_NACK = 1;

    public static final int
        DEFAULT_REDELIVERY_FAILURE_ACTION    = FAILURE_ACTION_THROW_EXCEPTION;

    /**
     * 24 * 3600 * 1000 = 86,400,000 ms, one day.
     */
    public static final long
        DEFAULT_JOIN_TIMEOUT          = 24 * 3600 * 1000L; /* default = 1 day */

    public static final int
        DEFAULT_DELIVERY_MAX          = 5,
        DEFAULT_DOC_PREFETCH_MAX      = 10,
        DEFAULT_DOC_PREFETCH_MIN      = 4,
        DEFAULT_MAX_CONCURRENT_THREADS= 10,

        JOIN_TIMEOUT_NEVER            = -1,
        NEVER_TIMEOUT                 = -1;

    /**
     * 2 * 3600 * 1000 = 7,200,000 ms, two hours.
     */
    public static final long
        DEFAULT_RESOLUTION_HISTORY_TTL   = 2 * 3600 * 1000L; /* default = 2 hours */

    public static final int
        DEFAULT_TRANSPORT_ACK_SIZE    = 1;



    protected boolean           isConcurrent;
    protected int               ordering;
    protected int               auditOption;
    protected AuditSettings     auditSettings;

    protected int               deliveryMax;
    protected long              redeliveryDelay;
    protected int               redeliveryFailureAction;
    protected NSName            resourceMonitoringSvcName;

    protected boolean           canDeliver;
    protected boolean           canExecute;

    protected boolean           initialized;

    protected long              joinTimeout;
    protected int               maxConcurrentThreads;

    protected boolean         inDoubtDetection;

    protected boolean           resolveWithHistory;
    protected long              resolutionHistoryTTL;
    protected NSName          resolverSvcName;
    protected String            uniqueId;

    protected boolean           serialSuspendOnError;

    public static final String
        KEY_TRIGGER                    = "trigger",
        KEY_CONCURRENCY                = "concurrent",
        KEY_ORDERING                   = "ordering",
        KEY_AUDIT_OPTION               = "auditOption",
        KEY_AUDIT_SETTINGS             = "auditSettings",
        KEY_REDELIVERY                 = "redeliveryOptions",
        KEY_REDELIVERY_MAX             = "max",
        KEY_REDELIVERY_INTERVAL        = "delayInterval",
        KEY_DELIVERY_FLAG              = "deliverEnabled",
        KEY_EXECUTE_FLAG               = "executeEnabled",
        KEY_JOIN_TIMEOUT               = "joinTimeout",
        KEY_MAX_CONCURRENT_THREADS     = "maxConcurrentThreads",
        KEY_IN_DOUBT_DETECTION         = "inDoubtDetection",
        KEY_RESOLVE_WITH_HISTORY       = "resolveWithHistory",
        KEY_RESOLUTION_HISTORY_TTL     = "resolutionHistoryTTL",
        KEY_RESOLVER_SVCNAME           = "resolverSvcName",
        KEY_UNIQUE_ID                  = "uniqueId",
        KEY_SERIAL_AUTO_SUSPEND_MODE   = "serialSuspendOnError",
        KEY_REDELIVERY_FAILURE_ACTION  = "onRedeliveryFailure",
        KEY_REDELIVERY_TASK_SVCNAME    = "resumeTaskSvcName";

    protected NSTrigger(Namespace ns, IData data, NSTriggerType triggerType)
    {
        super(ns, data);
        this.triggerType = triggerType;
    }

    protected void init() {
        // Runs once per object; a second setFromData call does not reset fields to defaults, only
        // the branches below do.
        if (initialized)
            return;

        serialSuspendOnError  = false;
        isConcurrent          = false;
        ordering              = OrderingMode.NONE;
        auditOption           = AUDIT_DISABLED;
        auditSettings         = new AuditSettings ();
        deliveryMax           = DEFAULT_DELIVERY_MAX;
        redeliveryDelay       = DEFAULT_DELAY_INTERVAL;
        joinTimeout           = DEFAULT_JOIN_TIMEOUT;
        maxConcurrentThreads  = DEFAULT_MAX_CONCURRENT_THREADS;
        inDoubtDetection      = false;
        resolveWithHistory    = false;
        resolutionHistoryTTL  = DEFAULT_RESOLUTION_HISTORY_TTL;
        resolverSvcName       = null;
        // Depends on getNSName, so it may be null if the node name is not set yet.
        uniqueId              = generateUniqueId();
        initialized           = true;
    }


    public NSTriggerType getTriggerType() {
        return triggerType;
    }

    public void setTriggerType (NSTriggerType triggerType) {
        this.triggerType = triggerType;
    }


    public boolean getDeliveryEnabled() {
        return canDeliver;
    }

    public void setDeliveryEnabled(boolean flag) {
        canDeliver = flag;
    }

    public boolean getExecuteEnabled() {
        return canExecute;
    }

    public void setExecuteEnabled(boolean flag) {
        canExecute = flag;
    }

    /**
     * If true, the trigger is suspended automatically if an error occurs while
     * the trigger is executing in serial rather than concurrent mode.
     * @return If true, the trigger is suspended automatically.
     */
    public boolean getSerialSuspendOnError() {
        return serialSuspendOnError;
    }

    /**
     * Set serial mode auto suspend.
     * @param flag If true, the trigger is suspended if an exception occurs in
     *             serial mode.
     */
    public void setSerialSuspendOnError(boolean flag) {
        serialSuspendOnError = flag;
    }

    /**
     * Get amount of time to wait for processing to finish before disabling
     * trigger.
     *
     * @return timeout value, in ms.
     */
    public long getJoinTimeout() {
        return joinTimeout;
    }

    /**
     * Set the maximum amount of time to wait for processing to finish before
     * disabling trigger.
     *
     * @param timeout value, in ms.
     */
    public void setJoinTimeout(long timeout) {

        joinTimeout = timeout;
    }

    public int getMaxConcurrentThreads() {
        return maxConcurrentThreads;
    }

    public void setMaxConcurrentThreads(int maxConcurrent) {
        maxConcurrentThreads = maxConcurrent;
    }

    public boolean allowsConcurrent() {
        return isConcurrent;
    }

    /**
     * Returns the current audit mode.
     *
     * @return Returns the auditOption.
     */
    public int getAuditOption() {
        return auditOption;
    }

    /**
     * Sets the audit mode; values outside 0..1 fall back to 0.
     *
     * @param option The audit option for this trigger.
     */
    public void setAuditOption(int option) {

        // Only 0 and 1 are kept; for example 2 or -1 become 0.
        if ( (option < 0) || (option > 1) )
            auditOption = AUDIT_DISABLED;
        else
            auditOption = option;
    }

    /**
     * Returns the instance of operation audit settings for this trigger
     *
     * @return Returns the auditSettings.
     */
    public AuditSettings getAuditSettings() {
        return auditSettings;
    }

    /**
     * Sets the audit settings for this trigger.
     *
     * @param as audit settings to be updated.
     * @return the result of updating the current audit settings
     */
    public boolean setAuditSettings(AuditSettings as) {
        // The existing settings object is updated in place rather than replaced.
        return this.auditSettings.setFromAuditSettings(as);
    }

    /**
     * Returns the maximum number of times a given document delivery is to be
     * reattempted to this trigger option.
     *
     * @return Returns the maxRedeliveryAttempts.
     */
    public int getMaxDeliveryAttempts() {

        return deliveryMax;
    }

    /**
     * Sets the maximum number of times a given document delivery is to be
     * reattempted.
     *
     * @param maxRedeliveryAttempts The maxRedeliveryAttempts to set.
     */
    public void setMaxDeliveryAttempts(int maxRedeliveryAttempts)
    {
        deliveryMax = maxRedeliveryAttempts;
    }

    /**
     * Returns the delay between successive retries to deliver a given document
     * to this trigger.
     *
     * @return Returns the redeliveryDelay in ms.
     */
    public long getRedeliveryDelay() {

        return redeliveryDelay;
    }

    /**
     * Sets the delay between successive retries to deliver a given document
     * to this trigger.
     *
     * @param redeliveryDelay The redeliveryDelay to set in ms.
     */
    public void setRedeliveryDelay (long redeliveryDelay)
    {
        this.redeliveryDelay = redeliveryDelay;
    }

    public int getRedeliveryFailureAction()
    {
        return redeliveryFailureAction;
    }

    public void setRedeliveryFailureAction (int redeliveryFailureAction)
    {
        this.redeliveryFailureAction = redeliveryFailureAction;
    }

    /**
     * The resource monitoring service name.
     * @return the resume redelivery task service name.
     */
    public NSName getResourceMonitoringSvcName()
    {
        return resourceMonitoringSvcName;
    }

    /**
     * @param resourceMonitoringSvcName The resourceMonitoringSvcName to set.
     */
    public void setResourceMonitoringSvcName(NSName resourceMonitoringSvcName) {
        this.resourceMonitoringSvcName = resourceMonitoringSvcName;
    }

    /**
     * Get document ordering mode.
     * @return int, one of the ordering mode constants
    **/
    public int getOrderingMode() {
        return ordering;
    }

    /**
     * Set document ordering mode.
     * @param mode one of the ordering mode constants
     */
    public void setOrderingMode(int mode) {
        // Values outside 0..2 fall back to NONE; setFromData assigns ordering directly and skips
        // this check.
        if ( (mode < OrderingMode.NONE) || (mode > OrderingMode.BY_DOC_TYPE) )
            ordering = OrderingMode.NONE;
        else
            ordering = mode;
    }

    /**
     * Set trigger concurrency.
     * @param flag if true, trigger may process multiple documents concurrently.
    **/
    public void setConcurrent (boolean flag) {
        isConcurrent = flag;
    }

    /**
     * Sets in-doubt detection on or off
     * @param inDoubtDetection
     */
    public void setInDoubtDetection (boolean inDoubtDetection)
    {
        this.inDoubtDetection = inDoubtDetection;
    }

    /**
     * Returns true if in-doubt detection is on
     * @return true if in-doubt detection is on
     */
    public boolean getInDoubtDetection ()
    {
        return inDoubtDetection;
    }

    /**
     * Sets the resolution parameters
     * @param resolveWithHistory    allow queue in doubt documets to be resolved with history
     * @param historyTTL            TTL of the resolution history in milliseconds
     */   
    public void setResolveWithHistory (boolean resolveWithHistory, long historyTTL)
    {
        this.resolveWithHistory = resolveWithHistory;
        this.resolutionHistoryTTL = historyTTL;
    }

    /**
     * Returns the resolve with history setting 
     * @return true if a history is maintained for the trigger
     */
    public boolean getResolveWithHistory ()
    {
        return resolveWithHistory;
    }
    
    /**
     * Returns the time to live of the resolution history in milliseconds
     * @return the time to live of the resolution history in milliseconds
     */
    public long getResolutionHistoryTTL ()
    {
        return resolutionHistoryTTL;
    }
    
    /**
     * Sets resolve with history 
     * @param resolveWithHistory
     */
    public void setResolveWithHistory (boolean resolveWithHistory)
    {
        this.resolveWithHistory = resolveWithHistory;
    }
    
    /**
     * Set the trigger resolution history ttl in milliseconds
     * @param resolutionHistoryTTL
     */
    public void setResolutionHistoryTTL (long resolutionHistoryTTL)
    {
        this.resolutionHistoryTTL = resolutionHistoryTTL;
    }
    
    /**
     * Set the resolver service name 
     * @param resolverSvcName
     */
    public void setResolverServiceName (NSName resolverSvcName)
    {
        this.resolverSvcName = resolverSvcName;
    }
    
    /**
     * Return the resolver service name.
     * @return the resolver service name.
     */
    public NSName getResolverServiceName () {
        return resolverSvcName;
    }
    
    /**
     * Returns the unique id for this trigger
     * @return the unique id for this trigger
     */
    public String getUniqueId ()
    {
        return uniqueId;
    }

	/**
     * Get this object and its fields as a Values object.
     * @return Values object representing this object.
    **/
	public Values getValues() {

		IData localInfo = getAsData();
		// Built from getAsData, so the result reflects the nested trigger layout, not flat keys.
		return Values.use(localInfo);
	}

	/**
     * Set this object's fields from the field-value pairs
     * provided in the Values object parameter.
     * @param vals Values object.
    **/
	public void setValues(Values vals) {

		// The base class reads its own fields first; setFromData then calls super.setFromData
		// again on the same data.
		super.setValues(vals);
		
		setFromData(vals.getIData());
	}

    /**
     * Get this object and its fields as an IData object.
     * @return IData object representing this object.
     */
    public IData getAsData()
    {
        IData data  = super.getAsData ();

        // A missing type is set to the broker type on this object as a side effect of serializing.
        if (null == triggerType)
            triggerType = NSTriggerType.create (NSTriggerType.BROKER_TRIGGER); //default

        // The type key is written at the top level next to the base node fields, not inside the
        // trigger block.
        triggerType.setData (data.getCursor());

        IData       localInfo = IDataFactory.create();
        IDataCursor dc = localInfo.getCursor();
        // Every flag and number is written as a string; setFromData parses them back with
        // parseInt, parseLong and Boolean.valueOf.
        dc.insertAfter(KEY_SERIAL_AUTO_SUSPEND_MODE, new Boolean(serialSuspendOnError).toString());
        dc.insertAfter(KEY_CONCURRENCY, new Boolean(isConcurrent).toString());
        dc.insertAfter(KEY_ORDERING, new Integer(ordering).toString());
        dc.insertAfter(KEY_AUDIT_OPTION, new Integer(auditOption).toString());
        dc.insertAfter(KEY_AUDIT_SETTINGS, auditSettings.getAsData());

        IData redelivery = IDataFactory.create ();
        IDataCursor dc1 = redelivery.getCursor ();
        dc1.insertAfter(KEY_REDELIVERY_MAX, new Integer(deliveryMax).toString());
        dc1.insertAfter(KEY_REDELIVERY_INTERVAL, new Long(redeliveryDelay).toString());
        // Redelivery settings live in their own nested IData under KEY_REDELIVERY.
        dc1.insertAfter(KEY_REDELIVERY_FAILURE_ACTION, new Integer(redeliveryFailureAction).toString());
        
        // Left out when null; on read a missing key resets the name to null.
        if (resourceMonitoringSvcName != null) {
          dc1.insertAfter(KEY_REDELIVERY_TASK_SVCNAME, resourceMonitoringSvcName.getFullName());
        }
        
        dc1.destroy();
        dc.insertAfter (KEY_REDELIVERY, redelivery);

        dc.insertAfter(KEY_JOIN_TIMEOUT, new Long(joinTimeout).toString());
        // Always written, but on read it is honoured only when the concurrent flag is true.
        dc.insertAfter(KEY_MAX_CONCURRENT_THREADS, String.valueOf(maxConcurrentThreads));
        dc.insertAfter(KEY_IN_DOUBT_DETECTION, String.valueOf(inDoubtDetection));
        dc.insertAfter(KEY_RESOLVE_WITH_HISTORY, String.valueOf(resolveWithHistory));
        dc.insertAfter(KEY_RESOLUTION_HISTORY_TTL, String.valueOf(resolutionHistoryTTL));
        
        if (resolverSvcName != null)
          dc.insertAfter(KEY_RESOLVER_SVCNAME, resolverSvcName.getFullName());
                  
        dc.insertAfter(KEY_UNIQUE_ID, uniqueId);
        dc.destroy ();

        // nest the trigger settings under the trigger key
        dc = data.getCursor();
        dc.insertAfter(KEY_TRIGGER, localInfo);

        return (data);
    }

    /**
     * Set this object's fields from the field-value pairs
     * provided in the IData object parameter.
     * @param data IData object.
     */
    public void setFromData(IData data)
    {		
        // init must run before the null check so defaults are set even when no data is given.
        init ();

        if (null == data)
            return;

        super.setFromData (data);

        String trigType = IDataUtil.getString (data.getCursor(), "trigger_type");

        // Only a missing type triggers the fallback, and the default is also written back into the
        // caller's data.
        if (null == trigType)
        {
            // the trigger type is not present, so fall back to the default type
            trigType = NSTriggerType.BROKER_TRIGGER;    // default
            IDataUtil.put (data.getCursor(), "trigger_type", NSTriggerType.BROKER_TRIGGER);
            setTriggerType (NSTriggerType.create (trigType));
        }

        // Reset so settings from an earlier load do not survive if the audit key is absent.
        auditSettings = new AuditSettings ();

        IDataCursor dc = data.getCursor();

        // Without the trigger block, every field keeps its init value, or its earlier value if
        // init already ran.
        if (!dc.first (KEY_TRIGGER))
            return;

        // The trigger block must be an IData; any other value type throws ClassCastException here.
        IData localInfo = (IData)dc.getValue();
        dc.destroy();

        dc = localInfo.getCursor ();

        // Unlike the other flags, a missing value leaves the earlier setting in place.
        if (dc.first (KEY_SERIAL_AUTO_SUSPEND_MODE) &&  dc.getValue() != null)
            serialSuspendOnError = Boolean.valueOf ((String)dc.getValue()).booleanValue();

        if (dc.first (KEY_CONCURRENCY) &&  dc.getValue() != null)
            isConcurrent = Boolean.valueOf ((String)dc.getValue()).booleanValue();
        else
            isConcurrent = false;

        // A non-numeric string throws NumberFormatException, and values are not range-checked as
        // in setOrderingMode.
        if (dc.first (KEY_ORDERING)  && dc.getValue() != null)
            ordering = Integer.parseInt ((String)dc.getValue());
        else
            ordering = OrderingMode.NONE;

        if (dc.first (KEY_AUDIT_OPTION) && dc.getValue() != null)
            auditOption = Integer.parseInt ((String)dc.getValue());
        else
            auditOption = AUDIT_DISABLED;

        if (dc.first (KEY_AUDIT_SETTINGS) && dc.getValue() != null)
            auditSettings.setFromData ((IData)dc.getValue());

        // If the redelivery block is missing, all redelivery fields keep their earlier values.
        if (dc.first (KEY_REDELIVERY))
        {
            IDataCursor dc1 = ((IData)dc.getValue()).getCursor ();

            if (dc1.first (KEY_REDELIVERY_MAX) && dc1.getValue() != null)
                deliveryMax = Integer.parseInt ((String)dc1.getValue());

            else
                deliveryMax = DEFAULT_DELIVERY_MAX; // default

            if (dc1.first (KEY_REDELIVERY_INTERVAL) && dc1.getValue() != null)
                redeliveryDelay = Long.parseLong ((String)dc1.getValue());

            else
                redeliveryDelay = DEFAULT_DELAY_INTERVAL;    // default

            if (dc1.first (KEY_REDELIVERY_FAILURE_ACTION) && dc1.getValue() != null)
                redeliveryFailureAction = Integer.parseInt ((String)dc1.getValue());
            else
                redeliveryFailureAction = DEFAULT_REDELIVERY_FAILURE_ACTION;

            if (dc1.first (KEY_REDELIVERY_TASK_SVCNAME) &&  dc1.getValue() != null) {                
              resourceMonitoringSvcName = NSName.create((String)dc1.getValue());
            }
            else {
              resourceMonitoringSvcName = null;
            }
                  
            dc1.destroy ();
        }

        if (dc.first (KEY_JOIN_TIMEOUT) && dc.getValue() != null)
            joinTimeout = Long.parseLong ((String)dc.getValue());
        else
            joinTimeout = DEFAULT_JOIN_TIMEOUT;

        // Serial triggers are always forced to one thread, whatever value was stored.
        if (isConcurrent)
        {
            if (dc.first (KEY_MAX_CONCURRENT_THREADS) && dc.getValue() != null)
                maxConcurrentThreads = Integer.parseInt ((String)dc.getValue());
            else
                maxConcurrentThreads = DEFAULT_MAX_CONCURRENT_THREADS;
        }
        else
            maxConcurrentThreads = 1;
        
        if (dc.first(KEY_IN_DOUBT_DETECTION) && dc.getValue() != null)
            inDoubtDetection = Boolean.valueOf((String)dc.getValue()).booleanValue();
        else
            inDoubtDetection = false;
        
        if (dc.first (KEY_RESOLVE_WITH_HISTORY) && dc.getValue() != null)
            resolveWithHistory = Boolean.valueOf((String)dc.getValue()).booleanValue();
        else
            resolveWithHistory = false;
        
        if (dc.first (KEY_RESOLUTION_HISTORY_TTL) && dc.getValue() != null)
            resolutionHistoryTTL = Long.valueOf((String)dc.getValue()).longValue();
        else
            resolutionHistoryTTL = DEFAULT_RESOLUTION_HISTORY_TTL;
        
        if (dc.first (KEY_RESOLVER_SVCNAME) && dc.getValue() != null) 
            resolverSvcName = NSName.create ((String)dc.getValue());
        else
            resolverSvcName = null;
        
        // A stored id is kept even if the node was renamed; otherwise it is derived from the
        // current name.
        if (dc.first (KEY_UNIQUE_ID) && dc.getValue() != null) 
            uniqueId = (String)dc.getValue();
        else
            uniqueId = generateUniqueId();
        
        dc.destroy ();
    }

    /**
     * Generate a new unique id for this trigger
     */
    public void regenerateUniqueId()
    {
        uniqueId = generateUniqueId();
    }

    // Base64 of the digest of the trigger's full name, or null if it cannot be computed.
    protected String generateUniqueId()
    {
        String uid = null;

        try
        {
            byte[] digest;
            NSName triggerName = getNSName();

            if (triggerName == null)
                return null;

            // The id depends only on the full name, so two triggers with the same name get the
            // same id.
            digest = Util.getDigest(EncUtil.getNetBytes(triggerName.getFullName()));

            uid = new String(Base64.encode(digest));
        }
        catch (NullPointerException npe)
        {
            // A null anywhere in the name or digest path gives no id instead of an error.
            return null;
        }
        catch (Exception e)
        {
            // Other failures are logged and the method returns null, since uid was never set.
            JournalLogger.logCritical(5, JournalLogger.FAC_NS, e.getMessage());
        }

        return uid;
    }
}
