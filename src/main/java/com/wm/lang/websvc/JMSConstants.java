/*
 * Gathers the string and int constants for binding SOAP messages to JMS. These are binding
 * property names, JMS header and message property names, fault subcodes and texts, alias keys, and
 * name parts for endpoint triggers and queues. The interface holds no behavior, and other code
 * reads the values by name.
 */
package com.wm.lang.websvc;

/**
 * Version 1.0 of SOAP over JMS binding.
 *
 */
public interface JMSConstants {
	// common strings
	
	public static final String TRANSPORT_JMS =
		"jms";

	public static final String BINDING_TRANSPORT = "http://www.w3.org/2008/07/soap/bindings/JMS/";

	public static final String SOAPJMS_PREFIX = "soapjms";

	public static final String SOAPJMS_BINDING_VERSION_1_0 = "1.0";

	public static final String TARGET_SERVICE = "targetService";

	public static final String SOAP_ACTION = "soapAction";

	public static final String DELIVERY_MODE = "deliveryMode";

	public static final String TIME_TO_LIVE = "timeToLive";

	public static final String PRIORITY = "priority";

	public static final String REPLY_TO_NAME = "replyToName";

	public static final String TOPIC_REPLY_TO_NAME ="topicReplyToName";

	public static final String JNDI_CONNECTION_FACTORY_NAME = "jndiConnectionFactoryName";

	public static final String JNDI_INITIAL_CONTEXT = "jndiInitialContextFactory";

	public static final String JNDI_URL ="jndiURL";

	public static final String JNDI_PREFIX = "jndi-";
	
	/**
	 * The length is computed from the prefix, 5 for "jndi-", so it stays correct if the prefix
	 * changes.
	 */
	public static final int JNDI_PREFIX_LENGTH = JNDI_PREFIX.length();

	public static final String DELIVERY_MODE_NON_PERSISTENT = "NON_PERSISTENT";

	public static final String DELIVERY_MODE_PERSISTENT = "PERSISTENT";

	public static final String JNDI = "jndi";

	public static final String QUEUE = "queue";

	public static final String TOPIC = "topic";

	/**
	 * This has the same value as TRANSPORT_JMS, but the two are separate constants, so changing
	 * one leaves the other unchanged.
	 */
	public static final String JMS = "jms";

	/**
	 * Each name is "SOAPJMS_" followed by a binding property name; for example, "SOAPJMS_" plus
	 * TARGET_SERVICE gives "SOAPJMS_targetService".
	 */
	public static final String PROPERTY_TARGET_SERVICE = "SOAPJMS_targetService";
	
	public static final String PROPERTY_SOAP_ACTION = "SOAPJMS_soapAction";
	 
	public static final String WM_JMS_ALIAS = "wm-jmsconnectionalias";
	
	public static final String WM_WSE_ALIAS = "wm-wsendpointalias";

	public static final String WM_REPLY_TIMEOUT = "wm-timeout";

	public static final String TIMEOUT = "timeout";

	public static final String CLIENT_FAULT_MSG = "Client Error";

	public static final String SERVER_FAULT_MSG = "Server Error";

	public static final String SOAPJMS_FAULT_MISSING_REQUEST_URI = "missingRequestURI";
	
	public static final String SOAPJMS_FAULT_UNRECOGNIZED_BINDING_VERSION = "unrecognizedBindingVersion";

	public static final String SOAPJMS_FAULT_CONTENT_TYPE_MISMATCH = "contentTypeMismatch";

	// Fault namespace local names
	
	public static final String LOCAL_PART_CLIENT ="Client";

	public static final String LOCAL_PART_SERVER = "Server";

	public static final String NS_PREFIX_SOAPENV = "soapenv";
	
	public static final String WSE_TRIGGER_DISPLAY_NAME = "ws endpoint trigger";
	
	/**
	 * This value and the two below are name prefixes, each ending in a separator: a colon for the
	 * interface name and an underscore for the trigger and queue names.
	 */
	public static final String WSE_TRIGGER_INTERFACE_NAME = "wm.namespace.ws:";
	
	public static final String WSE_TRIGGER_PREFIX = "wseTrigger_";
	
	public static final String WSE_TRIGGER_QUEUE_NAME = "wseQueue_";
	
	public static final String JMS_HEADER_MAP = "jms.header";
	
	public static final String JMS_PROPERTIES_MAP = "jms.properties";
	
	/**
	 * JMSType and JMSCorrelationID match the standard JMS message header field names.
	 */
	public static final String JMS_HEADER_JMS_TYPE ="JMSType";
	
	public static final String JMS_HEADER_JMS_CORRELATIONID = "JMSCorrelationID";

}
