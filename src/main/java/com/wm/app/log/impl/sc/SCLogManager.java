/*
 * Keeps a singly linked list of consumers, appending each newly created one at the tail under
 * _lockConsumerList. Producers it creates call back into it, first to ask whether any consumer's
 * filter accepts a product, major and level, then to pass the event to every consumer's listener
 * in creation order. Failures reported by consumers go to the one registered failure listener, if
 * there is one.
 */
package com.wm.app.log.impl.sc;

import com.webmethods.sc.logging.log4j.GlobalizedEvent;
import com.wm.app.log.JournalLogConsumer;
import com.wm.app.log.JournalLogFailureListener;
import com.wm.app.log.JournalLogManager;
import com.wm.app.log.JournalLogProducer;

import org.apache.log4j.Level;

public class SCLogManager implements JournalLogManager {

  String _sysId = null;
  JournalLogFailureListener _failListener = null;

  Object _lockConsumerList = new Object();
  SCLogConsumer _firstConsumer = null;

  public SCLogManager(String sysId) {
    _sysId = sysId;
  }

  public JournalLogProducer createProducer() {
    SCLogProducer pro = new SCLogProducer(this);
    return pro;
  }

  public JournalLogConsumer createConsumer() {
    SCLogConsumer con = new SCLogConsumer(this);
    synchronized (this._lockConsumerList) {
      if (_firstConsumer == null) {
        _firstConsumer = con;
      } else {
        SCLogConsumer con1 = _firstConsumer;
        // Walks to the tail so consumers stay in creation order.
        while (con1._nextConsumer != null) {
          con1 = con1._nextConsumer;
        }
        con1._nextConsumer = con;
      }
    }
    return con;
  }

  /**
   * Replaces any earlier listener, since only one is kept.
   */
  public void registerFailureNotify(JournalLogFailureListener callbackObject) {
    _failListener = callbackObject;
  }

  void notifyListeners(GlobalizedEvent inEvent, Level inLevel, String inTarget)
  {
    synchronized (this._lockConsumerList) {
      SCLogConsumer con = _firstConsumer;
      while (con != null) {
        con.notifyListener(inEvent, inLevel, inTarget);
        con = con._nextConsumer;
      }
    }
  }
  
  /**
   * Returns true at the first consumer whose filter accepts, and false when there are no
   * consumers.
   */
  boolean anyListeners(String prodId, int major, int level) {
    boolean ret = false;
    SCLogConsumer con = _firstConsumer;
    while (con != null) {
      if (con.passesFilter(prodId, major, level)) {
        ret = true;
        break;
      }
      con = con._nextConsumer;
    }
    return ret;
  }
	
  void notifyFailure(Exception e) {
    // With no listener registered, the exception is dropped.
    if (_failListener != null) {
      _failListener.notify(e);
    }
  }
}
