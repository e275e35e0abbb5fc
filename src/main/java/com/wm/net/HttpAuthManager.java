/*
 * Holds a shared list of authentication handler factories ordered by weight and picks one for an
 * authorization header. Factories are added and removed by name. A lookup walks the list from the
 * highest weight and takes the first factory whose canProcess accepts the header, and
 * getAuthHandler asks that factory to create a handler.
 */
package com.wm.net;

import java.util.Enumeration;
import java.util.Vector;

public class HttpAuthManager 
{
	static Vector gListeners;

	static{
        init();
	}

	static void init() 
	{
		if(gListeners==null) {
			gListeners = new Vector();
		}
	}

	/**
	 * Keeps factories sorted by descending weight. A new factory goes before the first one that
	 * weighs less; if none weighs less, it goes at the end.
	 */
	public static boolean registerHandlerFactory(AuthenticationHandlerFactory fac)
	{
		if(fac == null)
			return false;

		int wt = fac.getWeight();

		synchronized(gListeners)
		{
			int index;
			int size = gListeners.size();
			if(size==0) {
				index = 0;
			} 
			else {
				index = size;
				for(int i=0;i<size;i++) {
					AuthenticationHandlerFactory listener = (AuthenticationHandlerFactory)gListeners.elementAt(i);
					// A factory with the same weight and name as one already listed is not added
					// again, and the call still returns true. For example, with weights 5, 3, 3 a
					// new weight 4 goes in at index 1, while a new weight 3 with a different name
					// goes at the end.
					if(wt==listener.getWeight()) {
						if(fac.getName().equals(listener.getName()))
							return true;
					}
					else if(wt > listener.getWeight()) {
						index = i;
						break;
					}
				}
			}

			gListeners.insertElementAt(fac,index);
		}
		return true;
	}

	public static boolean unregisterHandlerFactory(String name)
	{
		// A null name counts as success; only the first factory with a matching name is removed,
		// and false means that none matched.
		if(name==null)
			return true;

		synchronized(gListeners)
		{
			int size = gListeners.size();
			for(int i=0;i<size;i++) {
				AuthenticationHandlerFactory listener = (AuthenticationHandlerFactory)gListeners.elementAt(i);
				if(name.equals(listener.getName())) {
					gListeners.removeElementAt(i);
					return true;
				}
			}
		}

		return false;
	}

	static String[] listListeners()
	{
		String[] names = null;
		synchronized(gListeners)
		{
			int size = gListeners.size();
			names = new String[size];

			for(int i=0;i<size;i++) {
				AuthenticationHandlerFactory fac = (AuthenticationHandlerFactory)gListeners.elementAt(i);
				names[i] = fac.getName();
			}
		}
		return names;
	}
	static AuthenticationHandler getAuthHandler(String authHdr) 
	{	
		AuthenticationHandlerFactory hal = findAuthHandlerFactory(authHdr);
		
		return hal == null ? null : hal.create();
	}
	
	static boolean hasAuthHandler(String authHdr)
	{
		return findAuthHandlerFactory(authHdr) != null;
	}
	
	private static AuthenticationHandlerFactory findAuthHandlerFactory(String authHdr)
	{
		// If authorize header is provided, scan the array of Authentication handlers.
		AuthenticationHandlerFactory returnFactory = null;
		
		// A null header yields no factory, so getAuthHandler returns null and hasAuthHandler
		// returns false.
		if (authHdr != null)
		{
			Enumeration e = gListeners.elements();
		
			while (e.hasMoreElements())
			{
				AuthenticationHandlerFactory hal = (AuthenticationHandlerFactory)e.nextElement();
	    		
				if (hal.canProcess(authHdr))
				{
					returnFactory = hal;
					break;
				}
			}
		}
		
		return returnFactory;
	}
}
