/*
 * Contract for a client-side SSL socket provider. setup must run first. A socket is then made with
 * newSocket, its handshake can be started explicitly or left automatic through setAutoHandshake,
 * and its input and output streams are obtained.
 */
package com.wm.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public interface SocketProviderIf
{
    /**
      * Initialize.
      * Must be called before calling the other methods.
      **/
    public void setup() throws Exception;

    public void setAutoHandshake(boolean inAutoHandshake);

    /**
     * The generator's type is left to the implementation, so it travels as Object between
     * newRandomGenerator and setRandomGenerator.
     */
    public Object newRandomGenerator();

    public void setRandomGenerator(Object inGenerator);

    public Socket newSocket(String inHost, int inPort)
            throws IOException;

    public boolean startHandshake() throws IOException;

    public boolean handleIOException(IOException inE);

    public InputStream getSocketInputStream() throws IOException;

    public OutputStream getSocketOutputStream() throws IOException;
}
