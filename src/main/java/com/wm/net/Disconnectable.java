package com.wm.net;

import java.io.IOException;

/**
 * This interface gives classes that communicate with a server the abilitity to disconnect
 * from the server. 
 */
public interface Disconnectable 
{
    /**
     * May throw if closing the connection to the server fails.
     */
    public void disconnect() throws IOException;
}
