package com.wm.util.comm;

import com.wm.io.comm.CommException;
import com.wm.io.comm.ILink;
import com.wm.io.comm.ILinkFactory;
import com.wm.io.comm.ILinkParameters;
import com.wm.io.comm.ILinkServer;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Holds a collection of ILinkFactorys and
 * can launch ILinkServers and connect ILinks of the specified type
 * based on recorded factories.  The ILinkServer provides a means to "serve"
 * clients using the specified ILinkFactory protocol.  The ILink
 * provides a connection mechanism to another server.
 *
 * There can only be one ILinkFactory registered under a given
 * name at one time.
 */

public class CommFactory
{
	/** ILinkFactory(s) are stored by their unique name. */
  private static Hashtable factories = new Hashtable();
	/**
	 * Bundle and message keys used for registry errors; MSG0021 reports a duplicate name, MSG0022
	 * an unknown one.
	 */
	private static String BUNDLE = "com.wm.resources.CoreExcpMsgs";
	private static String MSG0021 = "BAC.0006.0021";
	private static String MSG0022 = "BAC.0006.0022";

	/**
	 * Registers the specified factory, if one with the same id is
	 * already registered an error is thrown.
	 *
	 * @param name		factory type
	 * @param cf  		ILinkFactory
	 * @exception CommException	thrown when ILinkFactory with same name is already regsitered.
	 * @see ILinkFactory
	 */
	synchronized public static void registerFactory(String name, ILinkFactory cf)
		throws CommException
	{
		// Rejects a second factory under the same name instead of replacing it; deregister first
		// to swap factories.
		if(factories.get(name) != null)
			throw new CommException(MSG0021, BUNDLE, new String[]{ name });

		factories.put(name, cf);
	}

	/**
	 * De-Registers the specified ILinkFactory.
	 * @param id The id of the factory.
	 * @exception CommException	Thrown unregisted ILinkFactory type specified.
	 * @see ILinkFactory
	 */
	synchronized public static void deregisterFactory(String id)
		throws CommException
	{
		// remove returns null only when nothing was registered under id, so an unknown id is
		// reported rather than ignored.
		if(factories.remove(id) == null)
			throw new CommException(MSG0022, BUNDLE, new String[]{ id });
	}

	/**
	 * Returns the specified ILinkFactory.
	 * @exception CommException	Thrown when unregistered ILinkFactory type specified.
	 * @see ILinkFactory
	 */
	synchronized public static ILinkFactory getFactory(String type)
		throws CommException
	{
		ILinkFactory cf = (ILinkFactory)factories.get(type);
		// Callers never get null back; an unregistered type always becomes a CommException.
		if (cf == null) throw new CommException(MSG0022, BUNDLE, new String[]{ type });
		return cf;
	}

	/**
	 * Returns an enumeration of the currently registered factories.
	 */
	synchronized public Enumeration listFactories()
	{
		// Not static, so it locks the instance rather than the class and does not exclude the
		// static methods; the enumeration is live over the shared table.
		return factories.keys();
	}

	/**
	 * Starts a LinkServer using
	 * the specified factory and LinkInfo.
	 * @param factory The name/id of the factory.
	 * @exception CommException Thrown when unregistered ILinkFactory type specified, or
   *                          cannot configure the ILinkParameters.
	 * @see ILinkFactory
	 * @see ILinkParameters
	 * @see ILinkServer
	 */
	synchronized public static ILinkServer startLinkServer(String factory, ILinkParameters lp)
		throws CommException
	{
		// Runs under the class lock, so a slow server start blocks every other registry call until
		// it returns.
		return getFactory(factory).startLinkServer(lp);
	}

	/**
	 * Opens an ILink (Note: The ILink does not need to be started like an
	 * ILinkServer is with "startLinkServer") to the specified ILinkInfo using
	 * the provided ILinkFactory.
	 * @param factory The name/id of the factory.
	 * @exception CommException Thrown when unregistered ILinkFactory type specified,
   *                          or could not connect to the specified link.
	 * @see ILinkFactory
	 * @see ILinkParameters
	 * @see ILink
	 */
	synchronized public static ILink openLink(String factory, ILinkParameters lp)
		throws CommException
	{
		// Held under the class lock for the whole connect, which serialises all link opens.
		return getFactory(factory).openLink(lp);
	}

	/**
	 * Creates a peek/poll-able connection for the specified factory type using the
	 * parameters provided.
	 * @param factory The name/id of the factory.
	 * @exception CommException Thrown when unregistered ILinkFactory type, or unable
   *                          to connect to the specified link.
	 * @see ILinkFactory
	 * @see ILinkParameters
	 * @see com.wm.util.comm.Connection
	 */
	synchronized public static Connection openConnection(String factory, ILinkParameters lp)
		throws CommException
	{
		// Wraps the link with polling off, so a dedicated reader thread is used once setLinkReady
		// is called.
		return new Connection(getFactory(factory).openLink(lp));
	}
}
