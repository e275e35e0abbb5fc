package com.wm.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;
import java.util.HashMap;

/**
 * Class to register an application in a centralized area.
 *
 */

public class AppRegistry implements Runnable {

   // ==================================================
   // == configure-able parameters
   // ==================================================

   /**
    * To turn on or off debug output.
    */
   public static boolean DEBUG = false;

   /**
    * The maximum number of milliseconds between keep-alive messages.
    */
   private static final int MAXIMUM_TIME = 2000;

   // ==================================================
   // == actual parameters
   // ==================================================

   /**
    * Where we store the last-contact time of all running instances.
    */
   private HashMap info_ = new HashMap();

   /**
    * The port number on which to listen.
    */
   private int port_;

   /**
    * The places where data actually gets transmitted.
    */
   private ServerSocket socket_ = null;

   /**
    * Where we write our responses (normally on-socket).
    */
   private PrintWriter out_ = null;

   // ==================================================
   // == init / open / run
   // ==================================================

   /**
    * Create an instance of this class.
    */
   public AppRegistry(String iden, int port) {
      // The own identifier gets a time of Long.MAX_VALUE, so withinMaximum sees a negative gap and
      // every init for it is denied until a quit or update replaces it.
      info_.put(iden, new Long(Long.MAX_VALUE));
      port_ = port;
      // The listener runs on a daemon thread, so it never keeps the JVM alive by itself.
      Thread t = new Thread(this, "webM AppRegistry");
      t.setDaemon(true);
      t.start();
   }

   /**
    * Run the registry.
    */
   public void run() {
      debugPrint("REG  running");
      openSocket();
      if (socket_ == null) {
	 debugPrint("REG  no socket");
      } else {
	 // Loops until stop() sets socket_ to null; each pass is one accept loop ended by an
	 // IOException.
	 while (socket_ != null) {
	    processConnection();
	 }
      }
      debugPrint("REG  stopped");
   }

   /**
    * Stop the registry.
    */
   public void stop() {
      debugPrint("REG  stopping");
      try {
	 if (socket_ != null) {
	    socket_.close();
	 }
      } catch (IOException ioe) {
      }
      socket_ = null;
   }

   // ==================================================
   // == open / process / true-run
   // ==================================================

   /**
    * Open the socket (after launching thread).
    */
   protected void openSocket() {
      try {
	 debugPrint("REG  running socket server on port " + port_);
	 socket_ = new ServerSocket(port_);
	 // A 3 second accept timeout makes accept throw periodically, returning to run so a stop() is
	 // noticed.
	 socket_.setSoTimeout(3000);
      } catch (IOException ioe) {
	 if (DEBUG) {
	    ioe.printStackTrace(System.out);
	 }
	 debugPrint("REG  failed to open socket");
	 socket_ = null;
      }
   }

   /**
    * Listen (up to a point) for a connection and then process it.
    */
   protected void processConnection() {
      Socket connection = null;
      BufferedReader in = null;
      // Both arguments are null here and assignments inside readConnection stay local, so
      // closeConnection sees null for both and only out_ is closed.
      readConnection(connection, in);
      closeConnection(connection, in);
   }

   /**
    * Actually listen forever for connections.
    */
   protected void readConnection(Socket connection, BufferedReader in) {
      try {
	 // Handles one line per connection and keeps accepting until an IOException, including the
	 // accept timeout.
	 while (true) {
	    debugPrint("REG  thread is " + Thread.currentThread() + ": waiting on socket");
	    connection = socket_.accept();
	    debugPrint("REG  accepted from socket");
	    in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
	    out_ = new PrintWriter(new OutputStreamWriter(connection.getOutputStream()));
	    String line = in.readLine();
	    debugPrint("REG  read line: " + line);
	    processLineReceived(line);
	 }
      } catch (IOException ioe) {
	 if (DEBUG) {
	    ioe.printStackTrace(System.out);
	 }
      }
   }

   /**
    * Clean up any leftover open connections.
    */
   protected void closeConnection(Socket connection, BufferedReader in) {
      try {
	 if (in != null) {
	    in.close();
	 }
	 if (out_ != null) {
	    out_.close();
	 }
	 if (connection != null) {
	    connection.close();
	 }
      } catch (IOException ioe) {
	 if (DEBUG) {
	    ioe.printStackTrace(System.out);
	 }
      }
   }

   // ==================================================
   // == various handlers
   // ==================================================

   /**
    * Process the line that we received on the socket.
    */
   protected void processLineReceived(String line) {
      debugPrint("REG  processLineReceived(" + line + ")");
      // Lines look like "type: identifier"; a null or a line with no ": " is ignored and gets no
      // reply.
      int pos = (line == null ? -1 : line.indexOf(": "));
      if (pos != -1) {
	 String type = line.substring(0, pos);
	 String identifier = line.substring(pos + 2);
	 if (type.equals("init")) {
	    handleInit(identifier);
	 } else if (type.equals("update")) {
	    update(identifier);
	 } else if (type.equals("quit")) {
	    quit(identifier);
	 } else {
	    debugPrint("REG  unknown type: '" + type + "' in line: '" + line + "'");
	 }
      }
   }

   /**
    * Called in response to a connection looking to start us up (or get
    * registered).
    */
   protected void handleInit(String identifier) {
      // Registration is denied only while the identifier was last seen under MAXIMUM_TIME ago; an
      // unknown or stale identifier takes over the slot.
      Object /* Long */ when = info_.get(identifier);
      if (when == null) {
	 update(identifier);
      } else if (withinMaximum((Long)when)) {
	 deny();
      } else {
	 update(identifier);
      }
   }

   /**
    * Update the time for the given identifier.
    */
   protected void update(String identifier) {
      Date now = new Date();
      info_.put(identifier, new Long(now.getTime()));
      ok();
   }

   /**
    * Just return OK.
    */
   protected void ok() {
      debugPrint("REG  oking");
      // Each reply closes out_, so only one reply can be sent per connection.
      out_.print("OK");
      out_.close();
   }

   /**
    * Deny the request.
    */
   protected void deny() {
      debugPrint("REG  denying");
      out_.print("DENIED");
      out_.close();
   }

   /**
    * Cancel an identifier from ourselves.
    */
   protected void quit(String identifier) {
      debugPrint("REG  quit(" + identifier + ")");
      info_.remove(identifier);
      ok();
      debugPrint("REG  quit(" + identifier + "): " + info_);
   }

   /**
    * Is the given long within our maximum keep-alive time from now?
    */
   protected boolean withinMaximum(Long when) {
      Date now = new Date();
      long nowTime = now.getTime();
      // Example: last seen 1500 ms ago gives true (still alive); 2500 ms gives false.
      return (((nowTime) - when.longValue()) < MAXIMUM_TIME);
   }

   /**
    * Print a debug line.
    */
   protected static void debugPrint(String msg) {
      if (DEBUG || UniqueApp.DEBUG) {
	 UniqueApp.debugPrint(msg);
      }
   }
}
