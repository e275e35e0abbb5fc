package com.wm.util.sync;

import com.wm.util.BasisRuntimeException;

/**
 * RecursiveMutex lock.
 * Owner a thread can grant further lock acquisition to itself.
 */
public class RecursiveMutex {
  private static final String COREBUNDLE = "com.wm.resources.CoreExcpMsgs";
  private Thread owner;
  private int count;

  /**
   * Lock the mutex. If the lock is enabled, then any calling thread will
   *  block until the lock has been granted to it.
   */
  public synchronized void lock() {

    // The owning thread passes through, so nested locks just raise the count.
    while (owner != null && !owner.equals(Thread.currentThread())) {
       try {
          wait();
       } catch (InterruptedException e) {
       }
    }

    owner = Thread.currentThread();
    ++count;
  }

  /**
   * Unlock the mutex.
   */
  public synchronized void unlock() {
    if (!owner.equals(Thread.currentThread())) {
      throw new BasisRuntimeException("BAC.0008.0030", COREBUNDLE,new String[] {"thread"});
    }
    // Ownership passes on only when every nested lock has been released.
    --count;
    if (count == 0) {
      owner = null;
      notify();
    }
  }
}
