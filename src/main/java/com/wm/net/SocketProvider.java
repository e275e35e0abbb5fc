/*
 * Loads an SSL socket provider class by name when this class is first loaded, and calls two of its
 * methods through reflection. init reads the provider class name from configuration. If the name
 * holds a known provider package, init sets the matching certificate and server socket provider
 * properties. It then looks up getClientCredentials and startHandshake, each taking a Socket.
 * gProviderAvail becomes true only when both lookups succeed. The wrappers invoke those methods
 * with a null target, so the provider's methods must be static.
 */
package com.wm.net;

import com.wm.util.Config;
import com.wm.util.JournalLogger;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Socket;

public class SocketProvider {
	public static final int NETSVC0013 =13;

	/**
	 * Set by init, and null if the class or method lookup failed.
	 */
	static Method gGetCreds;

	static Method gStartHandshake;

	static boolean gProviderAvail = false;
	
	//Constants
	final static String CERT_PROVIDER_PROP = "watt.security.certProvider";
	final static String SECURESOCKET_PROVIDER_PROP //SSL Package
		= "watt.net.socketProvider";
	final static String SECURESERVERSOCKET_PROVIDER_PROP //SSL Package
		= "watt.net.serverSocketProvider";

	final static String IAIK = "com.wm.ext.iaik";
       
	final static String IAIK_CERT_PROVIDER
		= IAIK+".IAIKCert";
	final static String IAIK_SECURESOCKET_PROVIDER //SSL Package
		= IAIK+".IaikSecureSocket";
	final static String IAIK_SECURESERVERSOCKET_PROVIDER //SSL Package
		= IAIK+".IaikSecureServerSocket";

	final static String PHAOS = "com.wm.ext.phaos";
       
	final static String PHAOS_CERT_PROVIDER
		= PHAOS+".PhaosCert";
	final static String PHAOS_SECURESOCKET_PROVIDER //SSL Package
		= PHAOS+".PhaosSecureSocket";
	final static String PHAOS_SECURESERVERSOCKET_PROVIDER //SSL Package
		= PHAOS+".PhaosSecureServerSocket";

	public static final String DEF_PROVIDER
		= IAIK_SECURESOCKET_PROVIDER;

	static {
		init();
	}
       
	/**
		*Initialize. Validate config.
		*/ 
	public static void init()
	{
		String providerName = Config.getProperty(DEF_PROVIDER,
				SECURESOCKET_PROVIDER_PROP);

		//Set matching cert and server socket providers.
		if( providerName.
			indexOf(IAIK) != -1 ) {
			Config.setProperty(CERT_PROVIDER_PROP, IAIK_CERT_PROVIDER);

			Config.setProperty(SECURESERVERSOCKET_PROVIDER_PROP,
					IAIK_SECURESERVERSOCKET_PROVIDER);
		}else if( providerName.
			indexOf(PHAOS) != -1 ) {
			Config.setProperty(CERT_PROVIDER_PROP, PHAOS_CERT_PROVIDER);

			Config.setProperty(SECURESERVERSOCKET_PROVIDER_PROP,
					PHAOS_SECURESERVERSOCKET_PROVIDER);
		}

		try {
			Class socketClass = Class.forName(providerName);
			Class parameters[] = new Class[1];

			parameters[0] =  Class.forName("java.net.Socket");

			gGetCreds = socketClass.getMethod(
						"getClientCredentials"
					,	parameters); 

			gStartHandshake = socketClass.getMethod(
						"startHandshake"
					,	parameters); 

			// Reached only after the class and both methods are found; any earlier failure is
			// logged and leaves the flag as it was.
			gProviderAvail= true;

		}catch( ClassNotFoundException fcnfe ) {
			JournalLogger.logCritical(NETSVC0013, JournalLogger.FAC_NETSVC, fcnfe);
		}catch( Exception e ) {
			JournalLogger.logCritical(NETSVC0013, JournalLogger.FAC_NETSVC, e);
		}
	}

	private SocketProvider() {
	}

	/**
 	* Method to check whether an SSL provider is available
 	* to provide SSL functionality.
 	*/
	public static boolean isProviderPresent() 
	{
		return gProviderAvail;
	}

	public static Object[] getClientCredentials( Socket inSock ) 
	{
		try {
			Object [] arglist = new Object[1];
			arglist[0] = inSock;

			// The cast expects the provider to return Object[]; any failure, a bad cast included,
			// is logged and yields null.
			Object[] o = (Object[]) gGetCreds.invoke
				( null //static does not need object
				, arglist
				);
			
			return o;

		}catch( Exception e ) {JournalLogger.logCritical(NETSVC0013, JournalLogger.FAC_NETSVC, e);}
		return null;
	}

	/**
	* Wrapper for SSL socket protocol handshake
	*/
	public static void startHandshake(Socket inSock) throws IOException
	{
		try {
			Object [] arglist = new Object[1];
			arglist[0] = inSock;
			// Reflection errors are logged and not rethrown; an IOException from the provider's
			// handshake is logged and then passed on to the caller.
			gStartHandshake.invoke(null, arglist);
		}catch( IllegalAccessException iae ) {
			JournalLogger.logCritical(NETSVC0013, JournalLogger.FAC_NETSVC, iae);
		}catch( InvocationTargetException ite ) {
			JournalLogger.logCritical(NETSVC0013, JournalLogger.FAC_NETSVC, ite.getTargetException());
			if( ite.getTargetException() instanceof IOException ) {
				throw (IOException) ite.getTargetException();
			}
		}

	}

}
