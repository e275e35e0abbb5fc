/*
 * Decides whether this process may run by contacting a registry over a localhost socket, or by
 * becoming that registry. start tries ports from port_ to lastPort_, sending an init line with the
 * identifier: OK starts a heartbeat thread that sends update lines every UPDATE_INTERVAL ms,
 * DENIED throws DeniedException, and a connection failure makes this process start an AppRegistry
 * on that port. If a heartbeat send later fails, the heartbeat takes over as registry. quit stops
 * the heartbeat and sends a quit line, or stops the registry this process runs.
 */
package com.wm.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * Ensures that each application is running only once.
 */
public class UniqueApp {
  public static final String OK = "OK";
  public static final String DENIED = "DENIED";
  public static final String INIT = "init";
  public static final String UPDATE = "update";
  public static final String QUIT = "quit";
  public static final int PORT = 4321;
  public static final int MAX_PORTS = 100;
  public static final int UPDATE_INTERVAL = 1000;

  public class DeniedException extends Exception {
  }

  public static boolean DEBUG = false;

  class AppHeartbeat implements Runnable {
    /**
     * run loops while this is non-null and stop clears it; volatile lets the heartbeat thread see
     * that change.
     */
    private volatile Thread thread_ =
        new Thread(this, "webM AppHeartbeat");

    public AppHeartbeat() {
      thread_.start();
    }

    public void run() {
      while (thread_ != null) {
        try {
          debugPrint("HBT  " + iden_ + " running");
          Thread.currentThread().sleep(UPDATE_INTERVAL);
          send(UPDATE);
          debugPrint("HBT  sent " + UPDATE);
        } catch (IOException se) {
          debugPrint("HBT  I/O exception");
          if (DEBUG)
            se.printStackTrace(System.out);
          // Skipped once stop has cleared thread_, so a stopped heartbeat never starts a registry.
          if (thread_ != null)
            runRegistry();
          break;
        } catch (InterruptedException ie) {
          debugPrint("HBT  thread interrupted");
          break;
        }
      }
    }

    public void stop() {
      Thread t = thread_;
      thread_ = null;
      if (t != null)
        t.interrupt();
    }
  }

  private AppHeartbeat heartbeat_ = null;
  AppRegistry registry_ = null;
  private String iden_;
  private int port_ = PORT;
  private int lastPort_ = PORT;

  public UniqueApp(String iden) {
    this(iden, PORT, PORT + MAX_PORTS);
  }

  public UniqueApp(String iden, int port) {
    this(iden, port, port);
  }

  public UniqueApp(int port) {
    this(null, port, port);
  }

  public UniqueApp(String iden, int port, int lastPort) {
    // A null identifier falls back to the working directory, so processes started in the same
    // directory send the same identifier.
    iden_ = (iden == null) ? System.getProperty("user.dir") : iden;
    port_ = port;
    lastPort_ = lastPort;
  }

  public void start() throws DeniedException {
    if (port_ > lastPort_)
      debugPrint("UNQ  ERROR: port_ (" + port_ + ") > lastPort_ (" + lastPort_ + ")");
    // With the default range 4321 to 4421, a null or unrecognised reply moves on to the next port;
    // if every port answers without OK or DENIED, the loop ends with neither heartbeat nor
    // registry.
    while (port_ <= lastPort_) {
      debugPrint("UNQ  attempting connection on port " + port_);
      try {
        debugPrint("UNQ  " + iden_ + " sending initial message");
        String response = send(INIT);
        debugPrint("UNQ  " + iden_ + " got response " + response);
        if (response == null) {
          debugPrint("UNQ  connected on port " + port_ + ", but no response");
        } else if (response.equals(DENIED)) {
          throw new DeniedException();
        } else if (response.equals(OK)) {
          runHeartbeat();
          break;
        } else {
          debugPrint("UNQ  connected on port " + port_ + ", but incomprehensible response");
        }
      } catch (IOException ioe) {
        if (DEBUG)
          ioe.printStackTrace(System.out);
        // Nothing answered on this port, so this process becomes the registry there and port_
        // stays on it.
        runRegistry();
        break;
      }
      ++port_;
    }
  }

  public UniqueApp() {
    this(null);
  }

  public String send(String type) throws IOException {
    String response = null;
    int timeout = 3000;
    Socket socket = new Socket("localhost", port_);
    try {
      // A peer that never answers makes readLine throw after 3000 ms, which callers handle as any
      // other IOException.
      socket.setSoTimeout(timeout);
      BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
      PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
      // Each message is one line of the form "type: iden", such as "init: demo"; the reply is the
      // first line read back, or null if the peer closes first.
      String msg = type + ": " + iden_;
      out.println(msg);
      out.flush();
      response = in.readLine();
    } finally {
      socket.close();
    }
    return response;
  }

  public void runHeartbeat() {
    debugPrint("UNQ  " + iden_ + " running heartbeat");
    heartbeat_ = new AppHeartbeat();
  }

  public void runRegistry() {
    debugPrint("UNQ  " + iden_ + " starting registry on port " + port_);
    registry_ = new AppRegistry(iden_, port_);
  }

  public int port() {
    return port_;
  }

  public void quit() {
    debugPrint("UNQ  " + iden_ + " quitting");
    if (heartbeat_ != null)
      heartbeat_.stop();
    // With no registry here this process is a client, so it tells the registry it is leaving.
    if (registry_ == null) {
      debugPrint("UNQ  " + iden_ + " sending quit message");
      try {
        send(QUIT);
      } catch (IOException se) {
        debugPrint("UNQ  I/O exception");
        if (DEBUG)
          se.printStackTrace(System.out);
      }
    } else {
      debugPrint("UNQ  " + iden_ + " stopping registry");
      registry_.stop();
    }
  }

  protected static void debugPrint(String msg) {
    if (DEBUG)
      System.out.println(msg);
  }

  public static void main(String[] args) throws DeniedException {
    new UniqueApp(3333).start();
    while (true) {
      try {
        Thread.currentThread().sleep(3000);
      } catch (InterruptedException ie) {
        ie.printStackTrace(System.out);
      }
    }
  }
}
