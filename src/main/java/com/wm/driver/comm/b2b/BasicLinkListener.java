package com.wm.driver.comm.b2b;

import com.wm.io.comm.CommException;
import com.wm.io.comm.ILinkListener;

/**
 * Basic Listener class to be used by the client in order to listen for
 * link events.
 */
class BasicLinkListener  implements ILinkListener {

  public void linkDown() {
    System.out.println("D--->BasicLinkListener.linkDown called by thread=" 
        + Thread.currentThread().getName());
  }
  
  public void linkReconnect() {
    System.out.println("D--->BasicLinkListener.linkReconnect called by thread=" 
         + Thread.currentThread().getName());
  }

  /**
   * Errors are ignored here, unlike link down and reconnect, which are logged.
   */
  public void linkError(CommException e) {
  }
}
