package com.wm.lang.websvc;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The settings of a SOAP over JMS endpoint URI, of the form
 * <code>jms:variant:destination?name=value&amp;...</code>, where the variant is jndi, queue or
 * topic. Known parameters fill the matching settings, "jndi-" parameters the extra JNDI
 * properties (without the prefix), and any others the extra properties.
 */
public class JMSTransportInfo extends JMSConfiguration implements JMSConstants
{
	/** An empty set of settings, filled later from the binding's JMS elements. */
	public JMSTransportInfo()
	{
	}

	public JMSTransportInfo(String uri) throws URISyntaxException
	{
		// Only the first 4 characters are compared, ignoring case, and 4 are cut off below; both
		// assume TRANSPORT_JMS plus ':' is 4 long.
		if (uri == null || !uri.regionMatches(true, 0, TRANSPORT_JMS + ":", 0, 4))
			throw new URISyntaxException(String.valueOf(uri), "not a jms URI");
		String rest = uri.substring(4);
		// The query starts at the first '?'. E.g. "jms:queue:a:b?x=1" gives variant "queue",
		// destination "a:b", and x=1 as an extra property unless x is a known name.
		int q = rest.indexOf('?');
		String query = (q > -1) ? rest.substring(q + 1) : null;
		if (q > -1)
			rest = rest.substring(0, q);
		int colon = rest.indexOf(':');
		// The variant must have at least one character; the destination may be empty.
		if (colon <= 0)
			throw new URISyntaxException(uri, "no lookup variant");
		// Kept as written; the variant is not checked against jndi, queue or topic here.
		lookupVariant = rest.substring(0, colon);
		destinationName = decode(rest.substring(colon + 1));

		if (query == null || query.length() == 0)
			return;
		String[] pairs = query.split("&");
		for (int i = 0; i < pairs.length; i++) {
			int eq = pairs[i].indexOf('=');
			// A pair with no '=' or an empty name is skipped. "x=" gives an empty value.
			if (eq <= 0)
				continue;
			// Names are decoded before matching, so an escaped name still matches; URLDecoder also
			// turns '+' into a space. A repeated name keeps its last value.
			String name = decode(pairs[i].substring(0, eq));
			String value = decode(pairs[i].substring(eq + 1));
			set(name, value);
		}
	}

	private void set(String name, String value)
	{
		if (name.equals(TARGET_SERVICE)) target = value;
		else if (name.equals(SOAP_ACTION)) soapAction = value;
		else if (name.equals(DELIVERY_MODE)) deliveryMode = value;
		else if (name.equals(TIME_TO_LIVE)) timeToLive = value;
		else if (name.equals(PRIORITY)) priority = value;
		else if (name.equals(REPLY_TO_NAME)) replyToName = value;
		else if (name.equals(TOPIC_REPLY_TO_NAME)) topicReplyToName = value;
		else if (name.equals(JNDI_CONNECTION_FACTORY_NAME)) jndiConnectionFactoryName = value;
		else if (name.equals(JNDI_INITIAL_CONTEXT)) jndiInitialContextFactory = value;
		else if (name.equals(JNDI_URL)) jndiURL = value;
		else if (name.equals(WM_JMS_ALIAS)) jmsConnectionAliasName = value;
		else if (name.equals(WM_WSE_ALIAS)) wsendpointName = value;
		else if (name.equals(WM_REPLY_TIMEOUT)) waitTime = value;
		else if (name.startsWith(JNDI_PREFIX)) {
			if (otherJndiProperties == null)
				otherJndiProperties = new HashMap<String, String>();
			// JNDI_PREFIX_LENGTH must equal the prefix's length: "jndi-a=1" is stored under "a".
			otherJndiProperties.put(name.substring(JNDI_PREFIX_LENGTH), value);
		} else {
			if (otherProperties == null)
				otherProperties = new HashMap<String, String>();
			otherProperties.put(name, value);
		}
	}

	private static String decode(String s)
	{
		try {
			// Every Java platform supports UTF-8; the fallback returns the text undecoded.
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/** The extra JNDI properties as an IData, or null when the URI carried none. */
	public IData getOtherJNDIPropertiesAsData()
	{
		// An empty map also gives null.
		if (otherJndiProperties == null || otherJndiProperties.isEmpty())
			return null;
		IData data = IDataFactory.create();
		IDataCursor ic = data.getCursor();
		for (Map.Entry<String, String> e : otherJndiProperties.entrySet())
			IDataUtil.put(ic, e.getKey(), e.getValue());
		ic.destroy();
		return data;
	}
}
