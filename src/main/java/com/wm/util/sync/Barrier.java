package com.wm.util.sync;

/**
 * Barrier synchronization variable. Used to synchronize a
 * fixed number of threads. Once all threads have synchronized,
 * all are released together.
 */
public class Barrier {
  int curCnt;
  int targetCnt;
  int waitCnt;

  /**
   * Constructor
   *
   * @param count number of threads to synchronize.
   */
   public Barrier(int count) {
    curCnt = count;
    targetCnt = count;
  }

  /**
   * Default ctor. init must be called before use.
   */
   public Barrier() {
  }

  /**
   * Set the # of threads to synchronize.
   *
   * @param count number of threads to synchronize.
   */
  public synchronized void init(int count) {
    curCnt = count;
    targetCnt = count;
  }

  /**
   * Block until the required number of threads are synchronized.
   */
  public synchronized void barrierWait() {

    // Threads from the next round wait here until everyone in the current round has left.
    while (waitCnt > 0) {
      try {
        wait();
      } catch (InterruptedException e) {
      }
    }

    --curCnt;

    // The last arrival sets curCnt to 0, and after that no one else waits here.
    while (curCnt > 0) {
      try {
        wait();
      } catch (InterruptedException e) {
      }
    }

    // The first thread to leave wakes the others, which are still blocked on curCnt.
    if (waitCnt == 0) {
      notifyAll();
    }

    ++waitCnt;

    // The last thread to leave resets the counts for reuse and frees the late arrivals held at the
    // top.
    if (waitCnt == targetCnt) {
      curCnt = targetCnt;
      waitCnt = 0;
      notifyAll();
    }
  }
}
