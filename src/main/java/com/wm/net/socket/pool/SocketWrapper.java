package com.wm.net.socket.pool;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * Encapsulates the information about a pooled socket.
 * 
 */
public class SocketWrapper {

    /**
     * Debug flag from SocketPoolManager
     */
    private static boolean DEBUG = SocketPoolManager.DEBUG;

    /**
     * Last timestamp the socket was used
     */
    long lastused;

    /**
     * Timeout for socket in last used
     */
    int keepAliveTimeout;

    /**
     * Socket hostname
     */
    String host;

    /**
     * Socket port
     */
    int port;

    /**
     * The socket
     */
    Socket socket;

    /**
     * Stays false unless set through the two-argument constructor or setIsNew; the other
     * constructors leave it at its default.
     */
    boolean isNew = false;

    /**
     * Creates a new instance of a SocketWrapper.
     */
    public SocketWrapper(Socket socket) {
        this.socket = socket;
        this.lastused = System.currentTimeMillis();
    }

    /**
     * Unlike the single-argument form, this lets the caller mark the wrapper as new while still
     * stamping the creation time as last use.
     */
    public SocketWrapper(Socket socket, boolean isNew) {
        this.socket = socket;
        this.lastused = System.currentTimeMillis();
        this.isNew = isNew;

    }

    /**
     * Creates a new instance of a SocketWrapper.
     * @param lastUsed Long.
     */
    public SocketWrapper(Socket socket, long lastUsed) {
        // Takes the caller's timestamp as is, so a wrapper can be built already aged; isStale
        // measures the keep-alive timeout from this value.
        this.socket = socket;
        this.lastused = lastUsed;
    }

    /**
     * Creates a new instance of a SocketWrapper.
     */
    public SocketWrapper(String host, int port, Socket socket) {
        // host, port and keepAliveTimeout are left at their defaults by every other constructor.
        this.host = host;
        this.port = port;
        this.socket = socket;
        this.lastused = System.currentTimeMillis();
    }

    /**
     * Returns the socket for the wrapper.
     * @return The socket.
     * @see #socket
     */
    public Socket getSocket() {
        return socket;
    }

    /**
     * Sets the socket for the wrapper.
     * @param socket Wrapped socket.
     * @see #socket
     */
    public void setSocket(Socket socket) {
        this.socket = socket;
    }

    /**
     * Returns last used time for the wrapper.
     * @return Long.
     * @see #lastused
     */
    public long getLastused() {
        return lastused;
    }

    /**
     * Sets last used time for the wrapper.
     * @param lastused
     */
    public void setLastused(long lastused) {
        this.lastused = lastused;
    }

    /**
     * Sets socket timeout for socket read operations.
     * @param timeout Socket read timeout.
     * @throws SocketException
     */
    public void setSoTimeout(int timeout) throws SocketException {
        // Changes the timeout on the shared Socket itself, so it lasts beyond this call;
        // passesQuickTest saves and restores whatever value is set here.
        socket.setSoTimeout(timeout);
    }

    /**
     * Checks if socket is still in use i.e, has the not expired the keepalive timeout
     * or has the socket connection been broken.
     * @param keepAliveTimeout How long is the keep alive timeout.
     * @param isRG Whether to check the connection with a write test instead of
     *        the keep alive timeout and the read test.
     * @return boolean
     */
    public boolean isStale(int keepAliveTimeout, boolean isRG) {
        // Socket connection broken if exceeding socket keepAliveTimeout
        if (!isRG && (System.currentTimeMillis() - lastused) > (keepAliveTimeout * 1000)) {
            // keepAliveTimeout is in seconds and lastused in milliseconds; for example a 30 second
            // timeout expires once more than 30000 ms have passed since lastused.
            if (DEBUG)
                SocketPoolManager.log(
                    "<SocketMonitor> KeepAlive timeout expired for socket " + socket.hashCode());
            return true;

        }
        else if (isRG) {
            // In this mode the age check and the read test are both skipped; only the write probe
            // decides, and any exception it throws counts as stale.
            boolean isStale = false;
            try {
                if (isBrokenSocket(socket))
                    isStale = true;
            } catch (Exception e) {
                isStale = true;
            }
            return isStale;
        } else if (!passesQuickTest()) {
            // Reached only when the age check passed, so an idle socket that is still young is
            // probed for a closed peer.
            if (DEBUG)
                SocketPoolManager.log(
                    "*** <SocketMonitor> socket "
                        + socket.hashCode()
                        + " is stale based on the read test");
            return true;
        }
        // Socket is alive
        else {

            return false;
        }
    }

    /**
     * Closes the socket after eliminating pending bytes from the buffer.
     * 
     */
    public void close() {
        try {
            // Linger on with a zero timeout makes close() discard unsent data instead of waiting
            // for it to drain.
            socket.setSoLinger(true, 0);
        } catch (SocketException se) {

        }

        // Each step is wrapped on its own so a failure in one still lets the rest run and the
        // socket still ends up closed.
        try {
            socket.shutdownInput();
        } catch (IOException ioe) {
        }

        try {
            socket.shutdownOutput();
        } catch (IOException ioe) {
        }

        try {
            socket.close();
        } catch (IOException ioe) {
        }

        // After this any method that touches socket throws NullPointerException until setSocket is
        // called again.
        socket = null;
    }

    /**
     * Returns boolean value.
     * @return Value of isNew flag.
     * @see #isNew
     */
    public boolean isNew() {
        return isNew;
    }

    /**
     * @param flag boolean.
     */
    public void setIsNew(boolean flag) {
        isNew = flag;
    }

    /**
     * Writes CRLF to the peer, so the other side sees two bytes on the connection; a write or
     * flush failure marks the socket broken.
     */
    private boolean isBrokenSocket(Socket s) {
        boolean isBroken = false;
        try {
            OutputStream out = s.getOutputStream();
            int bufsize = s.getSendBufferSize();
            // Shrinking the send buffer to one byte is meant to push the probe out at once so a
            // dead connection fails here; the old size is restored only if every write succeeds.
            s.setSendBufferSize(1);
            out.write('\r');
            out.write('\n');
            out.flush();
            s.setSendBufferSize(bufsize);
        } catch (Exception e) {
            isBroken = true;
        }
        return isBroken;
    }

    /**
     * Check if the socket is still open. Done by checking if there are bytes to
     * be read from the socket input stream.
     * 
     * return boolean If the connection is open or closed
     */
    private boolean passesQuickTest() {
        // don't bother checking the socket if we can't usefully determine its
        // state
        if (socket.isClosed() || socket.isInputShutdown() || socket.isOutputShutdown()) {
            return false;
        }
        boolean isValid = true;
        try {
            InputStream inputStream = socket.getInputStream();
            int available = inputStream.available();
            if (available <= 0) {
                // Only runs when no bytes are waiting; buffered data is enough to count the socket
                // as live.
                int soTimeout = socket.getSoTimeout();

                try {
                    // Probe briefly for end of stream, then restore the timeout
                    socket.setSoTimeout(5);

                    // mark and reset let a byte read by the probe be pushed back; if the stream
                    // does not support mark, reset throws IOException and the socket is treated as
                    // stale.
                    inputStream.mark(1);

                    int byteRead = inputStream.read();

                    // -1 means the peer closed its end, so the socket cannot be reused.
                    if (byteRead == -1) {
                        isValid = false;
                    } else {
                        inputStream.reset();
                    }
                } finally {
                    // Runs even when the read times out, so the caller's timeout is not left at 5
                    // ms.
                    socket.setSoTimeout(soTimeout);
                }
            }
        }
        // Socket timed out, but this is perfect as the socket is live
        catch (SocketTimeoutException ste) {
            isValid = true;
        }
        // Socket read test failure
        catch (IOException ex) {
            if (DEBUG)
                SocketPoolManager.log(
                    "<SocketMonitor> socket "
                        + socket.hashCode()
                        + " is stale based on the read test; exception "
                        + ex.getMessage());
            isValid = false;
        }
        return isValid;
    }
}
