package com.wm.util.sync;

/**
 * A Java implementation of Pthread condition_variable.
 */
public class ConditionVariable {

  /**
   * Block on the condition variable until condNotify() or condNotifyAll() is
   *  called. Acquire the Mutex lock after the condition has been signaled or
   *  broadcast.
   *
   * @param lock the Mutex/lock for the condition variable.
   */
  public void condWait(Mutex lock) {
    try {
      // The lock is released only while holding this monitor, so a notify sent after unlock cannot
      // be missed before wait begins.
      synchronized (this) {
        lock.unlock();
        wait();
      }
    } catch (InterruptedException e) { 
      // ignore
    } finally {
      // The mutex is retaken after an interrupt as well, so callers always return holding it; an
      // interrupt is swallowed.
      lock.lock();
    }
  }

  /**
   * Block on the condition variable until condNotify() or condNotifyAll() is
   *  called. Acquire the Mutex lock after the condition has been signaled or
   *  broadcast.
   *
   * @param lock the Mutex/lock for the condition variable.
   * @param wakeup time to wakeup in msecs. Zero is forever.
   */
  public void condWait(Mutex lock, long wakeup) {
    try {
      synchronized (this) {
        lock.unlock();
        // A wakeup of 0 waits with no time limit, as in Object.wait.
        wait(wakeup);
      }
    } catch (InterruptedException e) { 
      // ignore
    } finally {
      lock.lock();
    }
  }

  /**
   * Signal to any waiting threads that the condition has been met.
   */
  public synchronized void condNotify() {
    notify();
  }

  /**
   * Signal to all waiting threads that the condition has been met.
   */
  public synchronized void condNotifyAll() {
    notifyAll();
  }
}
