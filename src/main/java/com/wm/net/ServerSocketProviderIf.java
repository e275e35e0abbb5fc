package com.wm.net;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Pluggable server-side socket source; setup must run before newServerSocket or accept.
 */
public interface ServerSocketProviderIf
{
    /**
      * Initialize.
      * Must be called before calling the other methods.
      */
    void setup() throws Exception;

    /**
      * Create a server socket.
      */
    ServerSocket newServerSocket(int inPortNumber, int inBackLog)
                                      throws IOException;

    /**
      * Returns the client socket.
      */
    Socket accept() throws IOException;
}
