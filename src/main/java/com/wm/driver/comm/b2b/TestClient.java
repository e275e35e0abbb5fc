/*
 * Command-line load test for WmConnection. main reads host:port and flags, builds HTTP or socket
 * connection parameters, and starts one thread per client, each with its own connection or one
 * shared connection. Each thread's run times listenForLinkDown, turns count and elapsed
 * milliseconds into requests per second, and adds that to the static rate under lock while bumping
 * runs. main waits on lock until runs reaches the client count, then prints the summed rate.
 */
package com.wm.driver.comm.b2b;

import com.wm.app.b2b.client.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.driver.comm.b2b.http.HTTPConnectionParms;
import com.wm.driver.comm.b2b.socket.SocketConnectionParms;
import com.wm.io.comm.CommException;

import java.util.Properties;
import java.util.Stack;
import java.util.Vector;

public class TestClient extends Thread {
  String url;
  WmConnection wmConn;
  int count;
  Stack req;
  /**
   * Every test method rebuilds sendData before use, so it holds only this thread's most recent
   * request.
   */
  IData sendData;
  String cmd; 
  String name;

  /**
   * Per-thread mode: each client creates its own connection from the shared parameters and marks
   * the link ready before the thread starts.
   */
  TestClient(String url, WmConnectionParms connParam, int count, 
             String name, String svcName) throws Exception {
    super(name);
    this.url=url;
    this.count=count;
    this.cmd = svcName;
    this.name = name;
    wmConn = WmConnectionFactory.create(connParam);
    wmConn.setLinkReady();
  }

  /**
   * Common mode: main creates the connection and marks it ready once, and every client thread then
   * sends through it concurrently.
   */
  TestClient(WmConnection wmConn, int count, String name, String svcName) throws Exception {
    super(name);
    this.count=count;
    this.cmd = svcName;
    this.name = name;
    this.wmConn = wmConn;
  }

  /**
   * Sends all count requests first, keeping each returned ID, then collects replies by ID in send
   * order. A failed send stores no ID, so later receive indexes shift or run past the vector's
   * end, and the second catch reports them.
   */
  void sendAndDefReceive() throws Exception {
    Vector sentID = new Vector(count);

    for (int i=0; i < count; i++) {
      try {
        sendData = IDataFactory.create();
	IDataCursor cr = sendData.getCursor();

        cr.insertAfter("ThreadName", name);
        cr.insertAfter("sequenceNo", String.valueOf(i)); 
        cr.insertAfter("num1", "1");
        cr.insertAfter("num2", "2");
        String messageSendID = wmConn.send(cmd, null, sendData);
        System.out.println("---count=" + i +": sendID="+messageSendID+":data="+sendData);
        sentID.addElement(messageSendID);
      } catch (Exception e) {
        System.out.println("---caught an exception in TestClient.test1 while"+ 
                           " doing sendRequest " +e); 
       }
    }
    int totalRecv = 0;
    for (int i=0; i < count; i++) {
      try {
        IData data = wmConn.receive((String)sentID.elementAt(i),0L);
        System.out.println(Thread.currentThread().getName() + 
                           "--received this reply="+data+" Total received="+ ++totalRecv);
      } catch (Exception e) {
        System.out.println("$$$error in TestClient.test1() thread:"+
                           Thread.currentThread().getName() +" err="+e);
      }
    }
  }
  
  /**
   * Synchronous variant: each iteration blocks in sendReceive until its reply or an error arrives,
   * and a failure only skips that iteration.
   */
  void sendReceive() throws Exception {
   
    int totalRecv = 0;
    for (int i=0; i < count; i++) {
      try {
        sendData = IDataFactory.create();
	IDataCursor cr = sendData.getCursor();

        cr.insertAfter("ThreadName", name);
        System.out.println("---count=" + i +": send Request :data="+sendData);
        cr.insertAfter("sequenceNo",
                               String.valueOf(i)); 
        cr.insertAfter("num1",
                               "1"); 
        cr.insertAfter("num2",
                               "2"); 
        IData replyData=wmConn.sendReceive(cmd, 
                                            null, 
                                            sendData);
         System.out.println(Thread.currentThread().getName() + 
                           "--reply="+replyData+" Total Received="+ ++totalRecv);
      } catch (ServiceException e) {
        System.out.println("---caught an ServiceException in TestClient "+ 
                           "while doing sendReceive " +e); 
      } catch (Exception e) {
        System.out.println("---caught an exception in TestClient while"+ 
                           " doing sendReceive " +e); 
      }
    }
  }

  /**
   * The handler is registered for cmd before the one-way send, so any message arriving for cmd
   * afterwards already finds it; nothing here waits for that message.
   */
  void asynchCallBack() throws Exception {
    wmConn.registerMessageHandler(cmd, new BasicEventHandler());

    sendData = IDataFactory.create();
    IDataCursor cr = sendData.getCursor();

    cr.insertAfter("ThreadName", name);

    wmConn.sendOnly(cmd, null, sendData);
  }

  /**
   * Registers BasicEventHandler under a fixed event command, then sends cmd without waiting for
   * its reply; the returned send ID is only logged.
   */
  void registerForEvent() throws Exception {
    // register an eventhandler
    wmConn.registerMessageHandler("wm.server.event:registerForEvent", 
                                  new BasicEventHandler());
    try {
      sendData = IDataFactory.create();
      IDataCursor cr = sendData.getCursor();
      
      cr.insertAfter("ThreadName", name);
      
      String sendID = wmConn.send(cmd, null, sendData);
      System.out.println("O--->event registration request being sent by:" + 
                         Thread.currentThread().getName()+"--sendID="+sendID);
    } catch (Exception e) {
        System.out.println("---caught an exception in TestClient.test1 while doing registerForEvent " +e); 
    }
  }

  void listenForLinkDown() throws Exception {
    // BasicLinkListener prints a line when the link goes down or reconnects, so link loss during
    // the blocking call below shows in the output.
    wmConn.setLinkListener(new BasicLinkListener());

    try {
      sendData = IDataFactory.create();
      IDataCursor cr = sendData.getCursor();
      
      cr.insertAfter("ThreadName", name);
      
      IData receive = wmConn.sendReceive(cmd, null, sendData);
      System.out.println("O--->Test:listenForLinkDown :" + 
                         Thread.currentThread().getName()
                         + "return data" +receive);
    } catch (Exception e) {
        System.out.println("---caught an exception in TestClient while doing listenForLinkDown " +e); 
    }
  }


  /**
   * The rate is count*1000 divided by the elapsed milliseconds of listenForLinkDown, using integer
   * arithmetic: a count of 100 over 250 ms gives 400.
   */
  public void run() {
    try {
      long runtime = System.currentTimeMillis();
      listenForLinkDown();
      runtime = System.currentTimeMillis() - runtime;
      System.out.println("--- "+((count*1000)/runtime)+" req/s ---");
      // rate and runs are static and shared by every client thread, so they change only while lock
      // is held; notify wakes main to recheck runs.
      synchronized (lock) {
        rate += (count*1000)/runtime;
        runs++;
        lock.notify();
      }
    }
    catch (Exception e) {
      System.out.println("!!!caught an exception in TestClient.run "+e);
      e.printStackTrace();
    }
  }

  /**
   * Prints the time since the previous mark; the first call only records the time because time
   * starts at 0, so calls at t and t+350 ms print 350 ms on the second.
   */
  void mark(String msg) {
    long now = System.currentTimeMillis();
    if (time > 0) {
      System.out.println("--- "+msg+" "+(now-time)+" ms ---");
    }
    time = now;
  }

  long time = 0;
  /**
   * These are totals across all client threads; main resets them and creates lock before starting
   * any thread, since run synchronizes on lock.
   */
  static int rate;
  static int runs;
  static Object lock;

  public static void main(String [] args) 
    throws Exception {


    String clients = "1";
    String svcName = "wm.server:ping";
    String count = "1";
    String transport = "http";
    String session = "no";
    String qos = "volatile";
    String secure = "no";

    // per_thread gives each client its own connection; common shares one connection among all
    // clients.
    String testmode="per_thread"; // per_thread or common

    // Only the host:port argument is required; every flag has the default set above.
    if (args.length < 1) {
      
      System.out.println("usage: TestClient <host:port>" + 
                         " -clients <no of clients>" + 
                         " -count <no of iterations> " +
                         "-service <service_to_invoke>" +
                         "\t-transport <type of transport i.e http sock etc>" +
                         " -secure < yes|no>" +
                         " -session <yes|no>" +  
                         " -qos <gd|volatile>" + 
                         " -testmode <common|per_thread>"
                         );
      System.exit(1);
    }
    // Flags are read in pairs, with the value taken from the next argument; a host:port in args[0]
    // goes through the loop but matches no flag, and unknown flags are ignored.
    for (int i=0;i<args.length; i++) {

      if (args[i].equals("-clients")) {
        clients = args[++i];
      } else if (args[i].equals("-service")) {
        svcName = args[++i];
      } else if (args[i].equals("-count")) {
        count = args[++i];
      } else if (args[i].equals("-transport")) {
        transport = args[++i];
      } else if (args[i].equals("-session")) {
        session = args[++i];
      } else if (args[i].equals("-secure")) {
        secure = args[++i];
      } else if (args[i].equals("-qos")) {
        qos = args[++i];
      } else if (args[i].equals("-testmode")) {
        testmode = args[++i];
      }

    }
    int threads = Integer.parseInt(clients);

    int iterations = Integer.parseInt(count);
    System.out.println("Test : Client=" + clients + " No of Iterations="+count + " Service="+svcName + " transport="+transport + " session="+session + " secure="+secure +" QOS="+qos + " testmode="+testmode);
    rate = 0;
    runs = 0;
    lock = new Object();
    try {
      Properties arg = new Properties();
      WmConnectionParms connParam = null;

      //Create an instance of connection type

      if ("http".equals(transport)) {
        connParam = new HTTPConnectionParms(args[0], arg);
      }
      else if ("sock".equals(transport)) {

        connParam = new SocketConnectionParms(args[0], arg);
        }


      //Set the session

      if ("yes".equals(session)) {
        connParam.setUseSession(true);

      }
      else {
        connParam.setUseSession(false);
      }


      //Set the secure connection

      if ("yes".equals(secure)) {
        connParam.setSecure(true);

        //Set the client keys and certificate authorities

        String[] keyChains = {
                             "d:/niledevel/main/server/product/config/clientcert.der",
                             "d:/niledevel/main/server/product/config/certdir/clientcacert.der"
                             };

        // This overload takes a private-key file path and an array of certificate file paths.
        connParam.setUserCredentials("d:/niledevel/main/server/product/config/clientprivkey.der",
                                     keyChains);

      }
      else {
        connParam.setSecure(false);
      }

      //Set the user credentials

      connParam.setUserCredentials("Administrator", "manage");

      //Set the quality of service for the client

      if ("gd".equals(qos)) {
        // Any -qos value other than gd selects 2, including the volatile default.
        connParam.setQOS(1);
      }
      else {
        connParam.setQOS(2);
      }

      //Should connection be shared for threads (common) or (per_thread)

      boolean common = testmode.equals("common");

      // Thread names end in -i for per_thread and :i for common, so the output shows which mode
      // ran.
      if (!common) {
        for (int i=0; i < threads; i++)
          new TestClient(args[0], connParam, iterations, "TestClient:Thread-"+i, svcName).start();
      }
      else {
        // In common mode one connection is created and readied here, before any thread can send on
        // it.
        WmConnection wmConn = WmConnectionFactory.create(connParam);

        wmConn.setLinkReady();

        for (int i=0; i < threads; i++)
          new TestClient(wmConn, iterations, "TestClient:Thread:"+i, svcName).start();
      }

       // The loop rechecks runs after every wakeup, since each finishing thread calls notify once
       // and wakeups can come early; an exception from wait leaves the loop, and the total
       // gathered so far is printed.
       synchronized (lock) {
        try {
          while (runs<threads) lock.wait();
        } catch (Exception e) {
        }
      }
      System.out.println("--- TOTAL "+rate+" req/s ---");
       
	} catch (WmCommException e) {
      // WmCommException extends CommException, so it must be caught first to reach its encoded
      // error, which prints as null when none was attached.
      System.out.println("---caught a WmCommException in TestClient.main " +e);

      System.out.println(e.getEncodedError());
      e.printStackTrace();
    } catch (CommException e) {
      System.out.println("---caught a CommException in TestClient.main " +e);
    } catch (Exception e) {
      System.out.println("got an exception in TestClient.main "+e);
      e.printStackTrace();
    }

  }
}
