package com.wm.net.socket.pool;

import java.net.SocketException;

/**
 * Indicates that a socket was stale.
 * 
 */
public class StaleSocketException extends SocketException {
    /**
     * Default constructor.
     */
    public StaleSocketException() {
        // Carries no message; the string constructor should be used when a reason is known.
        super();
    }

    /**
     * Initialize instance variables from incoming parameters.
     *
     * @param	inMessage		Original exception message text.
     */
    public StaleSocketException(String inMessage) {
        super(inMessage);
    }
}
