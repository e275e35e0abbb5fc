/*
 * Models a web service endpoint alias: its name, description, provider or consumer role, one
 * transport description and one message-level security description. Each transport subclass and
 * MessageInfo is filled from an IData record by reading string keys through a cursor, trimming
 * them and turning blank values into null. Each getAsData writes fields back under the same keys.
 * The alias role decides which credential and key fields MessageInfo reads and writes, and which
 * ones the HTTP and HTTPS transports write. The typed transport getters check the stored type tag
 * before casting. The partner certificate is loaded from a file on first request and cached.
 */
package com.wm.lang.websvc;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.security.Util;
import com.wm.util.ServerException;
import com.wm.util.resources.UtilExceptionBundle;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

public class WSEndpoint 
{	
	/**
	 * Key names shared by the constructors that read IData and the getAsData methods that write
	 * it, so one constant keeps both directions on the same key; changing a value changes which
	 * key existing records are read from.
	 */
	public static final String MESSAGE_INFO = "messageInfo";	
	public static final String TRANSPORT_INFO = "transportInfo";	
	public static final String TRANSPORT_TYPE = "transportType";
	public static final String ALIAS = "alias";
	public static final String DESCRIPTION = "description";	
	public static final String OLD_ALIAS = "oldAlias";
	public static final String MESSAGE = "message";	
	public static final String USER = "user";
	public static final String PORT = "port";
	public static final String HOST = "host";
	public static final String PASSWORD = "password";
	public static final String KEYSTORE_ALIAS = "keyStoreAlias";
	public static final String PRIVATE_KEY_ALIAS = "keyAlias";
	public static final String PARTNER_PUBLIC_KEY_FILE_NAME = "partnerPublicKeyFileName";
	public static final String TRUSTSTORE_ALIAS = "trustStoreAlias";
	public static final String PROXY_ALIAS = "proxyAlias";
	
	public static enum 	WSEndpointAliasType
	{
		PROVIDER,
		CONSUMER
	}

	/**
	 * Shorthand copies of the enum constants so the code below can write comparisons such as
	 * aliasType == CONSUMER.
	 */
	public static final WSEndpointAliasType PROVIDER = WSEndpointAliasType.PROVIDER;
	public static final WSEndpointAliasType CONSUMER = WSEndpointAliasType.CONSUMER;

	private String _aliasName;	
	private String _description;
	/**
	 * Final, so the role chosen at construction decides the getAsData output for the life of the
	 * object.
	 */
	private final WSEndpointAliasType _aliasType;
	private TransportInfo _transportInfo;	
	private MessageInfo _messageInfo;
	
	/**
	 * References are stored as passed, with no null checks; the three typed transport getters
	 * dereference transportInfo, so they need it to be non-null.
	 */
	public
	WSEndpoint(String aliasName, String description, WSEndpointAliasType aliasType, TransportInfo transportInfo, MessageInfo messageInfo) 
	{
		_aliasName = aliasName;
		_description = description; 
		_aliasType = aliasType;
		_transportInfo = transportInfo;
		_messageInfo = messageInfo;
	}
	
	public String
	getAliasName()
	{
		return _aliasName;
	}

	public String
	getDescription()
	{
		return _description;
	}
	
	public WSEndpointAliasType
	getAliasType()
	{
		return _aliasType;
	}
	
	public boolean
	isProviderAlias()
	{
		// An enum identity check; if the alias type was passed as null, both this and
		// isConsumerAlias return false.
		return _aliasType == PROVIDER;
	}

	public boolean 
	isConsumerAlias()
	{
		return _aliasType == CONSUMER;
	}
	
	public MessageInfo
	getMessageInfo()
	{
		return _messageInfo;
	}
	
	public TransportInfo
	getTransportInfo()
	{
		return _transportInfo;
	}

	/**
	 * Decides by the type tag, not by class: an HTTPSTransportInfo is an HTTPTransportInfo
	 * subclass, but its tag is HTTPS, so this returns null for it and only getHTTPSTransportInfo
	 * returns it.
	 */
	public HTTPTransportInfo
	getHTTPTransportInfo()
	{
		if (!_transportInfo.isTransportTypeHTTP())
			return null;
		
		return (HTTPTransportInfo) _transportInfo;
	}

	/**
	 * Returns null for any tag other than HTTPS; when the tag is HTTPS the cast succeeds because
	 * only HTTPSTransportInfo passes HTTPS to the shared constructor.
	 */
	public HTTPSTransportInfo
	getHTTPSTransportInfo()
	{
		if (!_transportInfo.isTransportTypeHTTPS())
			return null;
		
		return (HTTPSTransportInfo) _transportInfo;
	}

	/**
	 * Returns null unless the tag is JMS, which only JMSEndpointInfo sets, so the cast matches the
	 * tag.
	 */
	public
	JMSEndpointInfo getJMSEndpointInfo()
	{
		if (!_transportInfo.isTransportTypeJMS())
			return null;
		
		return (JMSEndpointInfo) _transportInfo;
	}

	/**
	 *  This class represents the transport of the web service endpoint.  It can be
	 *  used to determine the transport type and transport specific properties. 
	 */
	public static abstract class TransportInfo
	{
		public static enum TransportType
		{
			HTTP,
			HTTPS,
			JMS
		}
		
		public static final TransportType HTTP = TransportType.HTTP;
		public static final TransportType HTTPS = TransportType.HTTPS;
		public static final TransportType JMS = TransportType.JMS;
		
		/**
		 * Set once by each subclass constructor; WSEndpoint's typed getters cast on the strength
		 * of this tag, so a subclass must pass the tag that matches its own class.
		 */
		private TransportType _transportType;
		
		public TransportInfo(TransportType type)
		{
			_transportType = type;
		}
		
		/**
		 *  This returns the transport type of this WSEndpoint.
		 */
		public TransportType getTransportType()
		{
			return _transportType;
		}
		
		public boolean isTransportTypeHTTP()
		{
			return HTTP == _transportType;
		}
		
		public boolean isTransportTypeHTTPS()
		{
			return HTTPS == _transportType;
		}
		
		public boolean isTransportTypeJMS()
		{
			return JMS == _transportType;
		}
		
		/**
		 *  Returns the transport information as IData.
		 *  @param aliasType the type of endpoint alias which this 
		 *  transport is associated with.
		 *  @return the transport information as IData
		 */
		public abstract IData getAsData(WSEndpointAliasType aliasType);
	}

	public static class HTTPTransportInfo extends TransportInfo
	{
		private String _host;
		private String _port;
		private String _user;
		private String _password;
		private String _proxyAlias;

		/**
		 * Fixes the tag to HTTP; the private constructor below exists so HTTPSTransportInfo can
		 * reuse the same field loading with the HTTPS tag.
		 */
		public HTTPTransportInfo(IData data)
		{
			this(HTTP, data);
		}

		private HTTPTransportInfo(TransportType type, IData data)
		{
			super(type);

			// A null record leaves host, port, user, password and proxy alias all null.
			if ( data != null)
			{
				IDataCursor cursor = data.getCursor();
				// Each value goes through getNullString, so " host1 " is stored as "host1" and a
				// value of only spaces is stored as null.
				this._host = getNullString(IDataUtil.getString(cursor, HOST));
				this._port = getNullString(IDataUtil.getString(cursor, PORT));
				this._user = getNullString(IDataUtil.getString(cursor, USER));
				this._password = getNullString(IDataUtil.getString(cursor, PASSWORD));
				this._proxyAlias = getNullString(IDataUtil.getString(cursor, PROXY_ALIAS));
				cursor.destroy();
			}
		}

		@Override
		public IData getAsData(WSEndpointAliasType aliasType)
		{
			IData data = IDataFactory.create();
			IDataCursor cursor = data.getCursor();
			IDataUtil.put(cursor, HOST, this._host);
			IDataUtil.put(cursor, PORT, this._port);
			// The constructor reads all five fields whatever the role, but only a CONSUMER alias
			// gets user, password and proxy alias written back; a provider's record holds just
			// host and port.
			if (aliasType == CONSUMER)
			{
				IDataUtil.put(cursor, USER, this._user);
				IDataUtil.put(cursor, PASSWORD, this._password);
				IDataUtil.put(cursor, PROXY_ALIAS, this._proxyAlias);
			}
			cursor.destroy();
			
			return data;
		}

		public String
		getHost()
		{
			return _host;
		}

		public String
		getPort()
		{
			return _port;
		}

		public String
		getUser()
		{
			return _user;
		}
		
		public String
		getPassword()
		{
			return _password;
		}

		/**
		 * Stores the value as given, without the trimming and blank-to-null step the constructor
		 * applies.
		 */
		public void setPassword(String password) 
		{
			this._password = password;
		}

		public String
		getProxyAlias()
		{
			return _proxyAlias;
		}
	}

	public static class
	HTTPSTransportInfo extends HTTPTransportInfo
	{		
		private String _keyStoreAlias;
		private String _privateKeyAlias;

		public HTTPSTransportInfo(IData data)
		{
			// The superclass constructor has already read the HTTP keys from this same record; a
			// second cursor then reads the two key store entries, and a null record leaves them
			// null as well.
			super(HTTPS, data);

			if (data != null)
			{
				IDataCursor cursor = data.getCursor();
				this._keyStoreAlias = getNullString(IDataUtil.getString(cursor, KEYSTORE_ALIAS));
				this._privateKeyAlias = getNullString(IDataUtil.getString(cursor, PRIVATE_KEY_ALIAS));
				cursor.destroy();
			}
		}

		@Override
		public IData getAsData(WSEndpointAliasType aliasType)
		{
			// Starts from the HTTP record for the same role and adds the key store and private key
			// aliases only for a CONSUMER alias, so a provider's HTTPS record matches an HTTP
			// provider's record.
			IData data = super.getAsData(aliasType);
			if (aliasType == CONSUMER)
			{
				IDataCursor cursor = data.getCursor();
				IDataUtil.put(cursor, KEYSTORE_ALIAS, this._keyStoreAlias);
				IDataUtil.put(cursor, PRIVATE_KEY_ALIAS, this._privateKeyAlias);
				cursor.destroy();
			}
			return data;
		}

		public String getKeyStoreAlias()
		{
			return _keyStoreAlias;
		}

		public String getPrivateKeyAlias()
		{
			return _privateKeyAlias;
		}
	}

	public static class
	JMSEndpointInfo extends TransportInfo
	{
		/**
		 * Key names for the JMS record; getAsData writes every one of them back under the same
		 * key.
		 */
		public static final String ALIAS_TYPE = "jmsAliasType";
		public static final String JMS_CONNECTION_ALIAS_NAME = "jmsConnAlias";
		public static final String JNDI_ALIAS_NAME = "jndiProvAlias";
		public static final String JMS_TRIGGER_NAME = "jmsTriggerName";
		public static final String REPLY_TO_NAME = "replyToDestName";
		public static final String REPLY_TO_TYPE = "replyToDestType";
		public static final String DELIVERY_MODE = "deliveryMode";
		public static final String TIME_TO_LIVE = "timeToLive";
		public static final String PRIORITY = "priority";
		public static final String CONN_FACTORY_NAME = "connFactoryName";
		public static final String INCLUDE_CF_IN_URI = "includeConnFactoryName";
		public static final String INCLUDE_JNDI_IN_URI = "includeJNDIParams";
		public static final String ENDPOINT_TRIGGER_DATA = "endpointTriggerData";

		private String _aliasType;
		private String _jmsConnectionAlias;
		private String _jndiProviderAlias;
		private String _connectionFactoryName;
		private String _jmsTriggerName;
		private String _deliveryMode;
		private String _timeToLive;
		private String _priority;
		private String _replyToName;
		private String _replyToType;
		private boolean _includeConnFactoryName;
		private boolean _includeJNDIParams;
		private IData _endpointTriggerData;
		
		public
		JMSEndpointInfo(IData data)
		{
			super(JMS);
			
			if (data != null)
			{
				IDataCursor cursor = data.getCursor();
				this._aliasType = getNullString(IDataUtil.getString(cursor, ALIAS_TYPE));
				this._jmsConnectionAlias = getNullString(IDataUtil.getString(cursor, JMS_CONNECTION_ALIAS_NAME));
				this._jndiProviderAlias = getNullString(IDataUtil.getString(cursor, JNDI_ALIAS_NAME));
				this._connectionFactoryName = getNullString(IDataUtil.getString(cursor, CONN_FACTORY_NAME));
				this._jmsTriggerName = getNullString(IDataUtil.getString(cursor, JMS_TRIGGER_NAME));
				this._deliveryMode = getNullString(IDataUtil.getString(cursor, DELIVERY_MODE));
				this._timeToLive = getNullString(IDataUtil.getString(cursor, TIME_TO_LIVE));
				this._priority = getNullString(IDataUtil.getString(cursor, PRIORITY));
				this._replyToName = getNullString(IDataUtil.getString(cursor, REPLY_TO_NAME));
				this._replyToType = getNullString(IDataUtil.getString(cursor, REPLY_TO_TYPE));
				// The two flags fall back to false when the key is absent, so a null record or a
				// missing key both leave them false.
				this._includeConnFactoryName = IDataUtil.getBoolean(cursor, INCLUDE_CF_IN_URI, false);
				this._includeJNDIParams = IDataUtil.getBoolean(cursor, INCLUDE_JNDI_IN_URI, false);
				// The nested trigger record is kept as the reference returned and written back the
				// same way; getNullString is not applied to it.
				this._endpointTriggerData = IDataUtil.getIData(cursor, ENDPOINT_TRIGGER_DATA);
				cursor.destroy();
			}
		}
		
		@Override
        public IData
		getAsData(WSEndpointAliasType aliasType)
		{
			// Unlike the HTTP transports, the alias type is ignored here: every JMS field,
			// including those that are null, is passed to IDataUtil.put for both provider and
			// consumer aliases.
			IData data = IDataFactory.create();
			IDataCursor cursor = data.getCursor();
			IDataUtil.put(cursor, ALIAS_TYPE, this._aliasType);
			IDataUtil.put(cursor, JMS_CONNECTION_ALIAS_NAME, this._jmsConnectionAlias);
			IDataUtil.put(cursor, JNDI_ALIAS_NAME, this._jndiProviderAlias);
			IDataUtil.put(cursor, REPLY_TO_NAME, this._replyToName);
			IDataUtil.put(cursor, REPLY_TO_TYPE, this._replyToType);
			IDataUtil.put(cursor, JMS_TRIGGER_NAME, this._jmsTriggerName);
			IDataUtil.put(cursor, DELIVERY_MODE, this._deliveryMode);
			IDataUtil.put(cursor, TIME_TO_LIVE, this._timeToLive);
			IDataUtil.put(cursor, PRIORITY, this._priority);
			IDataUtil.put(cursor, CONN_FACTORY_NAME, this._connectionFactoryName);
			IDataUtil.put(cursor, INCLUDE_CF_IN_URI, this._includeConnFactoryName);
			IDataUtil.put(cursor, INCLUDE_JNDI_IN_URI, this._includeJNDIParams);
			IDataUtil.put(cursor, ENDPOINT_TRIGGER_DATA, this._endpointTriggerData);
			cursor.destroy();

			return data;
		}
		
    /**
     * Return the JMS alias type.  
     * @return the JMS alias type
     */
		public String
		getAliasType()
		{
			return this._aliasType;
		}
		
    /**
     * Set the JMS alias type.  
     * @param aliasType the JMS alias type
     */
		public void 
		setAliasType(String aliasType)
		{
			// Like every setter in this class, stores the value as given, so a blank string set
			// here is kept, although the constructor would have turned it into null.
			this._aliasType = aliasType;
		}

		/**
		 * Return the JMS connection alias
		 * @return the name of the JMS connection alias associated with the Web Service
		 * endpoint alias.
		 */
		public String
		getJmsConnectionAlias()
		{
			return this._jmsConnectionAlias;
		}

    /**
     * Set the JMS connection alias
     * @param jmsConnectionAlias The JMS connection alias is set to be the name provided.
     */
		public void 
		setJmsConnectionAlias(String jmsConnectionAlias)
		{
			this._jmsConnectionAlias = jmsConnectionAlias;
		}

		/**
		 * Returns the name of the JNDI provider alias.
		 * @return the name of the JNDI provider alias
		 */
		public String
		getJndiProviderAlias()
		{
			return this._jndiProviderAlias;
		}

		/**
		 * Set the JNDI provider alias name
		 * @param jndiProviderAlias the name to use as the JNDI provider alias
		 */
		public void 
		setJndiProviderAlias(String jndiProviderAlias)
		{
			this._jndiProviderAlias = jndiProviderAlias;
		}

		/**
		 * Returns the reply to name.
		 * 
		 * @return the reply to name
		 */
		public String
		getReplyToName()
		{
			return this._replyToName;
		}

		/**
		 * Set the reply to name
		 * @param replyToName the reply to name
		 */
		public void 
		setReplyToName(String replyToName)
		{
			this._replyToName = replyToName;
		}

		/**
		 * Returns the reply to type.
		 * @return the reply to type
		 */
		public String
		getReplyToType()
		{
			return this._replyToType;
		}

    /**
     * Set the reply to type.
     * @param replyToType the reply to destination type
     */
		public void 
		setReplyToType(String replyToType)
		{
			this._replyToType = replyToType;
		}

		/**
		 * Return the name of a JMS trigger used with a JMS alias.
		 * @return the name of a JMS trigger
		 */
		public String
		getJmsTriggerName()
		{
			return this._jmsTriggerName;
		}

		/**
		 * Set the name of a JMS trigger used with a JMS alias
		 * @param triggerName the name of the JMS trigger to associate with the JMS alias
		 */
		public void 
		setJmsTriggerName(String triggerName)
		{
			this._jmsTriggerName = triggerName;
		}

		/**
		 * Return the delivery mode that the JMS provider will use to send messages.
		 * @return the delivery mode
		 */
		public String
		getDeliveryMode()
		{
			return this._deliveryMode;
		}

		/**
		 * Delivery mode, time to live and priority are held as strings; nothing in this class
		 * parses or range-checks them.
		 */
		public void 
		setDeliveryMode(String deliveryMode)
		{
			this._deliveryMode = deliveryMode;
		}

		public String
		getTimeToLive()
		{
			return this._timeToLive;
		}

		public void 
		setTimeToLive(String timeToLive)
		{
			this._timeToLive = timeToLive;
		}

		public String
		getPriority()
		{
			return this._priority;
		}

		public void 
		setPriority(String priority)
		{
			this._priority = priority;
		}
		
        public String 
        getConnectionFactoryName()
        {
        	return this._connectionFactoryName;
        }

        public void 
        setConnectionFactoryName(String CF_name)
        {
        	this._connectionFactoryName = CF_name;
        }
        
        /**
         * The two include flags are the only non-string settings; getAsData writes them as
         * booleans.
         */
        public boolean
        isIncludeConnFactoryName() 
        {
			return _includeConnFactoryName;
		}

		public void 
		setIncludeConnFactoryName(boolean includeCfName) 
		{
			this._includeConnFactoryName = includeCfName;
		}

		public boolean 
		isIncludeJNDIParams() 
		{
			return this._includeJNDIParams;
		}

		public void 
		setIncludeJNDIParams(boolean includeJndiParams) 
		{
			this._includeJNDIParams = includeJndiParams;
		}

        public IData 
        getEndpointTriggerData()
        {
        	return this._endpointTriggerData;
        }

        public void 
        setEndpointTriggerData(IData endpointTriggerData)
        {
        	this._endpointTriggerData = endpointTriggerData;
        }
	}

	/**
	 * Message-level settings for the alias: credentials, key store and private key aliases, trust
	 * store alias and a partner public key file. The partner certificate is derived from that file
	 * on demand.
	 */
	public static class MessageInfo
	{
		private String _user;
		private String _password;
		private String _keyStoreAlias;
		private String _privateKeyAlias;
		private String _partnerPublicKeyFileName;
		private String _trustStoreAlias;
		/**
		 * Cache for the certificate read from the partner key file; null until
		 * getPartnerCertificate loads one.
		 */
		private X509Certificate _partnerCertificate = null;
		
		public
		MessageInfo(IData data, WSEndpointAliasType aliasType)
		{
			if (data != null)
			{
				IDataCursor cursor = data.getCursor();
				// User, password and partner key file name are read only for a CONSUMER alias; for
				// a provider they stay null even if the record has them, which also keeps
				// getPartnerCertificate returning null for a provider.
				if (aliasType == CONSUMER)
				{
					this._user = getNullString(IDataUtil.getString(cursor, USER));
					this._password = getNullString(IDataUtil.getString(cursor, PASSWORD));
					this._partnerPublicKeyFileName = getNullString(IDataUtil.getString(cursor, PARTNER_PUBLIC_KEY_FILE_NAME));
				}
				
				// The key store, private key and trust store aliases are read for both roles.
				this._keyStoreAlias = getNullString(IDataUtil.getString(cursor, KEYSTORE_ALIAS));
				this._privateKeyAlias = getNullString(IDataUtil.getString(cursor, PRIVATE_KEY_ALIAS));
				this._trustStoreAlias = getNullString(IDataUtil.getString(cursor, TRUSTSTORE_ALIAS));
				cursor.destroy();
			}			
		}
		
		public IData 
		getAsData(WSEndpointAliasType aliasType) 
		{
			IData data = IDataFactory.create();
			IDataCursor cursor = data.getCursor();
			// Mirrors the constructor: a provider's record carries only the three store and key
			// aliases.
			if (aliasType == CONSUMER)
			{
				IDataUtil.put(cursor, USER, this._user);
				IDataUtil.put(cursor, PASSWORD, this._password);
				IDataUtil.put(cursor, PARTNER_PUBLIC_KEY_FILE_NAME, this._partnerPublicKeyFileName);
			}
			
			IDataUtil.put(cursor, KEYSTORE_ALIAS, this._keyStoreAlias);
			IDataUtil.put(cursor, PRIVATE_KEY_ALIAS, this._privateKeyAlias);
			IDataUtil.put(cursor, TRUSTSTORE_ALIAS, this._trustStoreAlias);
			cursor.destroy();

			return data;
		}
		
		
		public String
		getUser()
		{
			return _user;
		}

		public String
		getPassword()
		{
			return _password;
		}
		
		/**
		 * Stores the value as given, without the trim and blank-to-null step that the constructor
		 * applies.
		 */
		public void setPassword(String password) {
			this._password = password;
		}
		
		public String
		getKeyStoreAlias()
		{
			return _keyStoreAlias;
		}

		public String
		getPrivateKeyAlias()
		{
			return _privateKeyAlias;
		}

		public String
		getPartnerPublicKeyFileName()
		{
			return _partnerPublicKeyFileName;
		}
		
		public String
		getTrustStoreAlias()
		{
			return _trustStoreAlias;
		}

		public X509Certificate
		getPartnerCertificate() throws ServerException
		{			
			// Loads only when a non-blank file name exists and nothing is cached yet. If the file
			// yields no certificate, the helper returns null, the cache stays null, and the next
			// call reads the file again.
			if ( !(_partnerPublicKeyFileName == null || _partnerPublicKeyFileName.trim().length() <= 0 ) && _partnerCertificate == null )
			{
				_partnerCertificate = getPartnerCertificateChain(_partnerPublicKeyFileName.trim());				
			}
			
			return _partnerCertificate;
		}
	}

	/**
	 * Reads the file into a certificate chain and returns its first entry; a null or empty chain
	 * gives null. A CertificateException or IOException is rethrown as a ServerException with a
	 * message key for that case and the file name as its argument.
	 */
	private static X509Certificate getPartnerCertificateChain(String partnerCertificateFileName) throws ServerException
	{
		try {
			X509Certificate[] partenerCertificateChain = Util
					.loadCertificateFromFile(partnerCertificateFileName);
			if (partenerCertificateChain != null
					&& partenerCertificateChain.length > 0){
				return partenerCertificateChain[0];
			}
		} catch (CertificateException e) {
			throw new ServerException(UtilExceptionBundle.class,
					UtilExceptionBundle.INVALID_CERTIFICATE, null, e,
					new String[] { partnerCertificateFileName } );
		} catch ( IOException e ) {
			throw new ServerException(UtilExceptionBundle.class,
					UtilExceptionBundle.IO_EXCEPTION_WHILE_READING_KEY_FILE, null, e,
					new String[] { partnerCertificateFileName } );
		}
		return null;
	}	
	
	/**
	 * Normalizes input strings: null or whitespace-only input returns null, and anything else is
	 * returned trimmed, as in "  a1 " giving "a1". The assignment inside the condition trims
	 * before the length test, so "   " is treated as empty.
	 */
	private static String getNullString(String someString)
	{
		if (someString == null || (someString = someString.trim()).length() == 0)
			return null;
		else
			return someString;
	}	
}
