package com.wm.util.sync;

import com.wm.util.BasisRuntimeException;

/**
 * A Java implementation of Pthread mutex_t.
 */
public class Mutex {
  private static final String COREBUNDLE = "com.wm.resources.CoreExcpMsgs";
  private Thread owner;

  /**
   * Lock the mutex. If the lock is enabled, then any calling thread will
   *  block until the lock has been granted to it.
   */
  public synchronized void lock() {
    // Unlike RecursiveMutex, a second lock by the owning thread blocks forever.
    while (owner != null) {
       try {
          wait();
       } catch (InterruptedException e) {
       }
    }

    owner = Thread.currentThread();
  }

  /**
   * Unlock the mutex. If any other threads are waiting to gain the lock,
   *  wake one of them to compete for the lock. 
   */
  public synchronized void unlock() {
    // Calling unlock on an unowned mutex throws NullPointerException, because owner is null.
    if (!owner.equals(Thread.currentThread())) {
      throw new BasisRuntimeException("BAC.0008.0030", COREBUNDLE,new String[] {"thread"});
    }
    owner = null;
    // notify, not notifyAll, is enough here since any one waiter can take the free lock.
    notify();
  }

  /**
   * Try to lock the mutex.
   *
   * @param msecs period of time in milliseconds to
   *  wait for lock before failing
   * @return false if the lock was not acquired.
   */
  public synchronized boolean attempt(long msecs) {
    long start;
    long waitTime = msecs;
    // A free lock is taken at once even when msecs is zero or negative.
    if (owner == null) {
      owner = Thread.currentThread();
      return true;
    } else if(msecs <= 0) {
      return false;
    } else {
      start = System.currentTimeMillis();
      do {
        try {
          wait(waitTime);
        } catch (InterruptedException e) {
        }
        if (owner == null) {
          owner = Thread.currentThread();
          return true;
        } else {
          // Remaining time is measured from the first attempt, so spurious wakeups do not extend
          // the total wait.
          waitTime = msecs - (System.currentTimeMillis() - start);
        }
      } while (waitTime > 0);
      return false;
    }
  }
}
