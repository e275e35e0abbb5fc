package com.wm.lang.websvc;

import java.util.HashMap;

/**
 * This class holds SOAP JMS configuration data .
 *
 */
public abstract  class JMSConfiguration {
	
	
	/**
	 * Describes the look up variant
	 */
	protected String lookupVariant;
	
	/**
	 * Name of the destination to which the service is bound.
	 */
	protected String destinationName;
	
	/**
	 * Name of the target service in the soap envelope
	 */
	protected String target;
	
	/**
	 * Value of the SOAPAction header
	 */
	protected String soapAction;
	
	/**
	 * Name used to specify jms alias name
	 */
	protected String jmsConnectionAliasName;
	
	/**
	 * Name used for WSEndpoint name
	 */
	protected String wsendpointName;
	
	/**
	 * Name used to specify a connection factory name
	 */
	protected String jndiConnectionFactoryName;
	
	/**
	 * Name of the JNDI initial context factory
	 */
	protected String jndiInitialContextFactory;
	
	/**
	 * JNDI URL
	 */
	protected String jndiURL;
	
	/**
	 * Describes 'persistent' or 'non-persistent'
	 */
	protected String deliveryMode;
	
	/**
	 * The maximum time to wait before reclaiming the message
	 */
	protected String timeToLive;
	
	/**
	 * Value used for the JMS priority
	 */
	protected String priority;
	
	/**
	 * Name of the queue where the response should be sent
	 */
	protected String replyToName;
	
	/**
	 * Name of the topic where the response should be sent
	 */
	protected String topicReplyToName;
	
	/**
	 * Maximum time to wait for the response.
	 */
	protected String waitTime;
	
	/**
	 * The value of 'jmsType' used when creating the JMS Message
	 */
	protected String jmsType;
	
	/**
	 * The jndi properties.
	 */
	protected HashMap<String, String> otherJndiProperties;

	/**
	 * Additional properties.
	 */
	protected HashMap<String, String> otherProperties;
	
	
	/**
	 * All settings are held as plain strings, including numeric ones such as timeToLive, priority
	 * and waitTime, so parsing and range checks fall to whoever reads them.
	 */
	public String getLookupVariant() {
		return lookupVariant;
	}

	public void setLookupVariant(String lookupVariant) {
		this.lookupVariant = lookupVariant;
	}

	public String getDestinationName() {
		return destinationName;
	}

	public void setDestinationName(String destinationName) {
		this.destinationName = destinationName;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getSoapAction() {
		return soapAction;
	}

	public void setSoapAction(String soapAction) {
		this.soapAction = soapAction;
	}

	public String getJmsConnectionAliasName() {
		return jmsConnectionAliasName;
	}

	public void setJmsConnectionAliasName(String jmsConnectionAliasName) {
		this.jmsConnectionAliasName = jmsConnectionAliasName;
	}

	public String getWsendpointName() {
		return wsendpointName;
	}

	public void setWsendpointName(String wsendpointName) {
		this.wsendpointName = wsendpointName;
	}

	public String getJndiConnectionFactoryName() {
		return jndiConnectionFactoryName;
	}

	public void setJndiConnectionFactoryName(String jndiConnectionFactoryName) {
		this.jndiConnectionFactoryName = jndiConnectionFactoryName;
	}

	public String getJndiInitialContextFactory() {
		return jndiInitialContextFactory;
	}

	public void setJndiInitialContextFactory(String jndiInitialContextFactory) {
		this.jndiInitialContextFactory = jndiInitialContextFactory;
	}

	public String getJndiURL() {
		return jndiURL;
	}

	public void setJndiURL(String jndiURL) {
		this.jndiURL = jndiURL;
	}

	public String getDeliveryMode() {
		return deliveryMode;
	}

	public void setDeliveryMode(String deliveryMode) {
		this.deliveryMode = deliveryMode;
	}

	public String getTimeToLive() {
		return timeToLive;
	}

	public void setTimeToLive(String timeToLive) {
		this.timeToLive = timeToLive;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getReplyToName() {
		return replyToName;
	}

	public void setReplyToName(String replyToName) {
		this.replyToName = replyToName;
	}

	public String getTopicReplyToName() {
		return topicReplyToName;
	}

	public void setTopicReplyToName(String topicReplyToName) {
		this.topicReplyToName = topicReplyToName;
	}

	public String getWaitTime() {
		return waitTime;
	}

	public void setWaitTime(String waitTime) {
		this.waitTime = waitTime;
	}

	public String getJmsType() {
		return jmsType;
	}

	public void setJmsType(String jmsType) {
		this.jmsType = jmsType;
	}

	/**
	 * Returns the stored map itself, so changes made through the returned reference show up in
	 * this configuration.
	 */
	public HashMap<String, String> getOtherJndiProperties() {
		return otherJndiProperties;
	}

	/**
	 * Keeps the passed map by reference with no copy; null is stored as given.
	 */
	public void setOtherJndiProperties(HashMap<String, String> otherJndiProperties) {
		this.otherJndiProperties = otherJndiProperties;
	}
	
	/**
	 * Returns the live map, not a copy; it may be null if never set.
	 */
	public HashMap<String, String> getOtherProperties() {
		return otherProperties;
	}

	public void setOtherProperties(HashMap<String, String> otherProperties) {
		this.otherProperties = otherProperties;
	}

	

}
