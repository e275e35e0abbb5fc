package com.wm.util.sync;

import com.wm.util.BasisRuntimeException;

// Public Class WmMutex
//
//    A RecursiveMutex.
//    Owner a thread can grant further lock acquisition to itself.
//
public class WmMutex {
  private static final String COREBUNDLE = "com.wm.resources.CoreExcpMsgs";

  private Thread _owner = null;
  private int _waiters = 0;
  private int _count = 0;

  // Public Method lock
  //
  //    Lock the mutex.
  //    Try to lock mutex. We have three scenarios:
  //       1) mutex acquired by another thread, wait until mutex is freed.
  //       2) lock not acquired. lock granted immediately.
  //       3) mutex acquired by same thread. Lock count is incremented and lock granted.
  //
  public synchronized void lock() {
    if (_owner != null && _owner.equals(Thread.currentThread())) {
      // acquired by this thread, no wait.
      ++_count;
    } else {
      // acquired by another thread, wait
      ++_waiters;
      // _waiters includes the owner, so 1 means this thread may take the lock at once.
      while (_waiters > 1) {
        try {
          wait();
        } catch (InterruptedException e) {
          // keep waiting in this impl.
          continue;
        }
        // Only the first normal wakeup ends the wait; unlock notifies one waiter at a time.
        break;
      }
      _count = 1;
      _owner = Thread.currentThread();
    }
  }

  // Public Method unlock
  //
  //    Unlock the mutex.
  //    If the _count is greater than 0, ignore further unlock
  //    combinations until count is decremented to 0.
  //
  public synchronized void unlock() {
    if (_owner != null && _owner.equals(Thread.currentThread())) {
      --_count;
      if (_count > 0) {
        // ignore further unlock operations until count = 0
      } else {
        if (_waiters > 0) {
          notify();
        }
        _owner = null;
        _count = 0;
        // Removes the releasing owner from _waiters, which lock counted when the lock was granted.
        --_waiters;
      }
    } else {
      // can't unlock a mutex that doesn't belong to you...
      throw new BasisRuntimeException("BAC.0008.0030", COREBUNDLE,new String[] {"thread"});
    }
  }

  // Public Method isAcquired
  //
  //    Check if the mutex is held by the current (calling) thread
  //
  public synchronized boolean isAcquired() {
    // _waiters includes the owner, so this is true exactly when the calling thread holds the lock.
    if (_owner != null && _owner.equals(Thread.currentThread()) && _waiters != 0)
      return true;
    else
      return false;
  }

  // Public Method isOwned
  //
  //    Check if the mutex has been acquired by some thread
  //
  public synchronized boolean isOwned() {
    return _owner != null;
  }
}
