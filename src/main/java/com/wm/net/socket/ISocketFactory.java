package com.wm.net.socket;

import com.wm.util.Values;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Contract for creating client and server sockets for one protocol. SocketFactories returns a TCP
 * implementation for plain protocols and an SSL implementation for "https" and "ftps".
 */
public interface ISocketFactory {

	/**
	 * create a client socket based on the specified parameters.
	 * @param hostAddress
	 * @param port
	 * @param context
	 * @return
	 * @throws IOException
	 */
	public Socket createSocket(InetAddress hostAddress, int port, Values context) throws IOException;
	
	/**
	 * create a client socket based on the specified parameters.
	 * @param host
	 * @param port
	 * @param context
	 * @return
	 * @throws IOException
	 */
	public Socket createSocket(String host, int port, Values context) throws IOException;
	
	/**
	 * create a client socket based on the specified parameters.
	 * @param host
	 * @param port
	 * @return
	 * @throws IOException
	 */
	public Socket createSocket(String host, int port) throws IOException;
	
	/**
	 * create a client socket based on the specified parameters.
	 * @param localAddress
	 * @param localPort
	 * @param remoteAddress
	 * @param remotePort
	 * @param context
	 * @return
	 * @throws IOException
	 */
	public Socket createSocket(InetAddress localAddress, int localPort, InetAddress remoteAddress, int remotePort, Values context) throws IOException;
	
	/**
	 * create a server socket based on the specified parameters.
	 * @param port
	 * @param backlog
	 * @param address
	 * @param context
	 * @return
	 * @throws IOException
	 */
	public ServerSocket createServerSocket(int port, int backlog, InetAddress address, Values context) throws IOException;
	
	/**
	 * create a server socket based on the specified parameters.
	 * @param port
	 * @param backlog
	 * @param context
	 * @return
	 * @throws IOException
	 */
	public ServerSocket createServerSocket(int port, int backlog, Values context) throws IOException;
	
	/**
	 * return the socket protocol type.
	 * @return
	 */
	public String getProtocol();
	
	/**
	 * get the context props to be used in client/server socket creation.
	 * @param context
	 * @return
	 */
	public Values getProperties(Values context);
	
	/**
	 * set autohandshake value.
	 * @param isAutoHandshake
	 */
	public void setAutoHandshake(boolean isAutoHandshake);
}
