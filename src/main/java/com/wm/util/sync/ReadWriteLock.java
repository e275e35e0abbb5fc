package com.wm.util.sync;

/**
 * Lock can be acquired for either reading or writing. Multiple threads can
 *  acquire the lock for reading but only one thread can acquire a lock for
 *  writing. A thread will block while waiting to acquire a lock for writing
 *  until all readers have released a previously acquired read lock (or one
 *  writer completes). While one thread holds a writer lock, and other thread
 *  attempting to acquire the write lock will block until the writer has
 *  completed. The same applies for reading.
 */
public class ReadWriteLock {

  private Thread writer;
  private int activeReaders;
  private int waitingReaders;
  private int waitingWriters;
  private Mutex resource = new Mutex();
  private ConditionVariable canRead = new ConditionVariable();
  private ConditionVariable canWrite = new ConditionVariable();

  /**
   * Constructor
   */
  public ReadWriteLock() {
  }

  /**
   * Acquire a read lock.
   */
  public void getForRead() {
    resource.lock();
    waitingReaders++;
    // Waiting writers block new readers, so a steady flow of readers cannot starve a writer.
    while (writer != null || waitingWriters > 0) {
      canRead.condWait(resource);
    }
    waitingReaders--;
    activeReaders++;
    resource.unlock();
  }

  /**
   * Acquire a write lock.
   */
  public void getForWrite() {
    resource.lock();
    waitingWriters++;
    // A writer waits until no one else writes and every active reader has released.
    while (writer != null || activeReaders > 0) {
      canWrite.condWait(resource);
    }
    waitingWriters--;
    writer = Thread.currentThread();
    resource.unlock();
  }

  /**
   * Release lock. Call after a read/write lock has been acquired.
   */
  public synchronized void release() {
    resource.lock();
    // Release does not check the caller, so a reader's release while a writer holds the lock
    // clears the writer.
    if (writer != null) {
      writer = null;
    } else if (activeReaders > 0) {
      activeReaders--;
    }
    // Writers are preferred; readers are woken only when no writer is queued.
    if (waitingWriters > 0 && activeReaders == 0) {
      canWrite.condNotify();
    } else if (waitingWriters == 0 && waitingReaders > 0) {
      canRead.condNotifyAll();
    }
    resource.unlock();
  }
}
