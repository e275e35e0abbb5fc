/*
 * Makes plain, unencrypted TCP sockets by passing each creation call to the JVM's default
 * SocketFactory and ServerSocketFactory. The Values context arguments do not change the sockets
 * made here: getProperties returns its argument as is and setAutoHandshake does nothing.
 * SocketFactories.getFactory returns this class for any protocol other than "https" or "ftps".
 */
package com.wm.net.socket;

import com.wm.util.Values;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.net.ServerSocketFactory;
import javax.net.SocketFactory;

public class TCPSocketFactory implements ISocketFactory {

	private SocketFactory socketFactory;
	private ServerSocketFactory serverSocketFactory;
	private Values context;
	
	public TCPSocketFactory(Values context) {
		socketFactory = SocketFactory.getDefault();
		serverSocketFactory = ServerSocketFactory.getDefault();
		this.context = context;
	}

	public Socket createSocket(InetAddress hostAddress, int port, Values context) throws IOException{
		return socketFactory.createSocket(hostAddress, port);		
	}
	
	public Socket createSocket(String host, int port, Values context) throws IOException {
		if(this.context == null)
			this.context = context;
		return socketFactory.createSocket(host, port);		
	}
	
	public Socket createSocket(String host, int port) throws IOException {
		return socketFactory.createSocket(host, port);
	}
	
	/**
	 * javax.net.SocketFactory takes the remote endpoint first and the local one second, the
	 * reverse of this method's order; a local port of 0, which SocketFactories passes when the
	 * local URL has no port, lets the system pick one.
	 */
	public Socket createSocket(InetAddress localAddress, int localPort,InetAddress remoteAddress, int remotePort, Values context) throws IOException {
		return socketFactory.createSocket(remoteAddress, remotePort, localAddress, localPort);
	}	
	
	/**
	 * A null address uses the two-argument overload, which binds on every local interface; a
	 * non-null address binds on that interface only.
	 */
	public ServerSocket createServerSocket(int port, int backlog, InetAddress address, Values context) throws IOException {
		if(address != null)
			return serverSocketFactory.createServerSocket(port, backlog, address);
		return serverSocketFactory.createServerSocket(port, backlog);
	}
	
	public ServerSocket createServerSocket(int port, int backlog, Values context) throws IOException {
		return serverSocketFactory.createServerSocket(port, backlog);
	}
	
	public String getProtocol() {
		return "tcp";
	}
	
	public Values getProperties(Values props) {
		return props;
	}

	public void setAutoHandshake(boolean flag) {
		// noop
	}
}
