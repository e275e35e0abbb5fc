package com.wm.net.socket;

import com.wm.ext.iaik.IaikSecureSocket;
import com.wm.util.Values;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * Static helpers that choose a socket factory from a protocol name and open client or server
 * sockets for a URL.
 */
public class SocketFactories {

	/**
	 * return a socket factory of the specified type. If the
	 * protocol value is "https" or "ftps" then an SSL socket
	 * factory will be created. Otherwise, a plain old TCP
	 * socket factory is returned.
	 * 
	 * @param protocol
	 * @param context
	 * @return
	 */
	public static synchronized ISocketFactory getFactory(String protocol, Values context) {
		// A new factory is built on every call and is never null. Any protocol other than https or
		// ftps, including unknown ones, gets the TCP factory.
		ISocketFactory fac = null;
		if(convertProtocol(protocol).equals("tcp"))
			fac = new TCPSocketFactory(context);
		else
			fac = new IaikSecureSocket(context);	
		return fac;
	}
	
	/**
	 * return a client socket to the specified url. The properties
	 * for the client socket can be configured using context.
	 * 
	 * @param url
	 * @param context
	 * @return
	 * @throws IOException
	 */
	public static Socket createSocket(URL url, Values context) throws IOException {
		
		// A URL without an explicit port reports -1, and gets the protocol's default port.
		ISocketFactory factory = getFactory(url.getProtocol(), context);
		InetAddress inetAddress = InetAddress.getByName(url.getHost());
		// getByName throws UnknownHostException itself when resolution fails, so this branch only
		// covers a null result.
		if(inetAddress == null)
			throw new UnknownHostException(url.toString());
		return factory.createSocket(inetAddress, url.getPort() == -1 ? url.getDefaultPort() : url.getPort(), context);
	}

	/**
	 * return a client socket to the specified url.
	 * 
	 * @param url
	 * @return
	 * @throws IOException
	 */
	public static Socket createSocket(URL url) throws IOException {
		return createSocket(url, new Values());
	}
	
	
	/**
	 * return a client socket to the specified url. If localurl is
	 * not null, the specified host/port information is used in 
	 * the creating the socket. The properties for the client 
	 * socket can be configured using context.
	 * 
	 * @param remoteurl
	 * @param localurl
	 * @param context
	 * @return
	 * @throws IOException
	 */
	public static Socket createSocket(URL remoteurl, URL localurl, Values context) throws IOException {
		ISocketFactory factory = getFactory(remoteurl.getProtocol(), context);
		InetAddress inetAddress = InetAddress.getByName(remoteurl.getHost());
		if(inetAddress == null)
			throw new UnknownHostException(remoteurl.toString());
		int remotePort = remoteurl.getPort() == -1 ? remoteurl.getDefaultPort() : remoteurl.getPort();
		// With no local URL, the operating system picks the local address and port.
		if(localurl == null || localurl.getHost() == null) {
			return factory.createSocket(inetAddress, remotePort, context);
		} else {
			int localPort = localurl.getPort();
			return factory.createSocket(InetAddress.getByName(localurl.getHost()), (localPort == -1 ? 0 : localPort), 
					inetAddress, remotePort, context);
		}	
	}

	/**
	 * return a client socket to the specified url. If localurl is
	 * not null, the specified host/port information is used in 
	 * the creating the socket.
	 * 
	 * @param remoteurl
	 * @param localurl
	 * @return
	 * @throws IOException
	 */
	public static Socket createSocket(URL remoteurl, URL localurl) throws IOException {
		return createSocket(remoteurl, localurl, new Values());
	}

	/**
	 * Create a server socket for the specified url.
	 * 
	 * @param url
	 * @param backlog
	 * @param context
	 * @return
	 * @throws IOException
	 */
	public static ServerSocket createServerSocket(URL url, int backlog, Values context) throws IOException {
		return createServerSocket(url, backlog, context, null);
	}
	
	/**
	 * Create a server socket based on the bindaddr for the specified url.
	 * 
	 * @param url
	 * @param backlog
	 * @param context
	 * @param bindaddr
	 * @return
	 * @throws IOException
	 */
	public static ServerSocket createServerSocket(URL url, int backlog, Values context, InetAddress bindaddr) throws IOException {
		// getFactory never returns null, so the null check below never triggers.
		ISocketFactory factory = getFactory(url.getProtocol(), context);
		if(factory == null)
			throw new RuntimeException("socket factory is not available for protocol - " + url.getProtocol());
		
		// An explicit bind address takes precedence over the URL host; the URL then only supplies
		// the port.
		InetAddress address = null;
		if(bindaddr == null)
			address = InetAddress.getByName(url.getHost());
		else address = bindaddr;
			
		return factory.createServerSocket(url.getPort(), backlog, address, context);
	}
	
	/**
	 * Maps a protocol name to "ssl" for https or ftps, ignoring case, and to "tcp" for everything
	 * else. A null protocol throws NullPointerException.
	 */
	public static String convertProtocol(String protocol) {
		String p = "tcp";
		if(protocol.equalsIgnoreCase("https") || protocol.equalsIgnoreCase("ftps"))
			p = "ssl";	
		return p;
	}
}
