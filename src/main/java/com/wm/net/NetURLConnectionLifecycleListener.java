/*
 * Closes a wrapped socket when an interrupt or kill lifecycle event arrives. update checks the
 * event type and sends both kinds to releaseConnection, which closes the socket only while it is
 * still open and logs an IOException instead of throwing it. toString, hashCode and equals all
 * defer to the socket, so a listener equals its own socket or any listener wrapping an equal
 * socket.
 */
package com.wm.net;

import com.wm.util.JournalLogger;
import com.wm.util.lifecycle.LifecycleEvent;
import com.wm.util.lifecycle.LifecycleListener;

import java.io.IOException;
import java.net.Socket;

public class NetURLConnectionLifecycleListener implements LifecycleListener
{
    private Socket socket = null;
    
    public NetURLConnectionLifecycleListener(Socket socket)
    {
        this.socket = socket;
    }

    // Either of the two lifecycle event types releases the connection
    public void update( LifecycleEvent e )
    {
        if( e.getEventType() == LifecycleEvent.INTERRUPT_EVENT )
        {
            JournalLogger.logDebugPlus(5, JournalLogger.FAC_LIFECYCLE);
            releaseConnection( e.getMessage() );
        }
        else if( e.getEventType() == LifecycleEvent.KILL_EVENT )
        {
            JournalLogger.logDebugPlus(6, JournalLogger.FAC_LIFECYCLE);
            releaseConnection( e.getMessage() );
        }
    }

    protected void releaseConnection( String message )
    {
        try
        {
            // The open check keeps a repeated interrupt or kill event from closing the socket
            // twice or logging a second close.
            if( socket.isClosed() == false )
            {
                JournalLogger.logDebugPlus(12, JournalLogger.FAC_LIFECYCLE);
                socket.close();
            }
        }
        catch (IOException ex)
        {
            JournalLogger.logDebugPlus(JournalLogger.LOG_EXCEPTION, JournalLogger.FAC_LIFECYCLE, ex);
        }
    }
    /*
     * Delegate to the underlying socket.
     */
    public String toString()
    {
        return socket.toString();
    }

    public int hashCode()
    {
        return socket.hashCode();
    }
    /**
     * Because hashCode is the socket's hash, matching a bare Socket here keeps equal objects with
     * equal hash codes.
     */
    public boolean equals(Object obj)
    {
        if ( obj instanceof Socket )
            return socket.equals( (Socket)obj );
        
        else if ( obj instanceof NetURLConnectionLifecycleListener )
        {
            NetURLConnectionLifecycleListener oc = (NetURLConnectionLifecycleListener) obj;
            
            return socket.equals( oc.socket );
        }
        return false;
    }
}
