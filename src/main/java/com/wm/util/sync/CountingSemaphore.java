package com.wm.util.sync;

/**
 * Java implementation of Counting Semaphore.
 * Once the number of signaled units is used up, no thread will get
 * to proceed until a semPost() op increments the number of units.
 */
public class CountingSemaphore {
   int _waiters = 0;
   int _signaled = 0;

   /**
    * Constructor.
    *
    * @param signaled num of units signaled to start
    */
   public CountingSemaphore(int signaled) {
      _signaled = signaled;
   }

   /**
    * Default constructor.
    */
   public CountingSemaphore() {
   }

   /**
    * Decrement the semaphore.
    *
    * @param amt the value to decrement the semaphore by.
    */
   public synchronized void semDecrBy(int amt) {
      // No floor is applied, so the count can go negative and block waiters until enough posts
      // arrive.
      _signaled -= amt;
   }

   /**
    * Increment the semaphore.
    *
    * @param amt the value to increment the semaphore by.
    */
   public synchronized void semIncrBy(int amt) {
      _signaled += amt;
   }

   /**
    * Get the number of signaled units for this semaphore.
    */
   public synchronized int getSignalCount() {
      return _signaled;
   }

   /**
    * Semaphore wait operation.
    */
   public synchronized void semWait() throws InterruptedException {
      semWait(0);
   }

   /**
    * Semaphore wait operation with timeout value.
    *
    * @param time milliseconds to wait; zero waits until posted.
    * @return true if a unit was taken, false if the time ran out first.
    */
   public synchronized boolean semWait(int time) throws InterruptedException {
      // Counting waiters lets semPost skip notify when no thread is blocked.
      ++_waiters;
      long end = System.currentTimeMillis() + time;
      while (_signaled < 1) {
         if (time != 0) {
            // With a timeout the thread waits until a unit is posted or the time is up; then it
            // leaves without taking a unit.
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
               --_waiters;
               return false;
            }
            wait(left);
            continue;
         }
         wait();
      }
      --_waiters;
      --_signaled;
      // Extra posted units go on to the next waiter, because each post notifies only one thread.
      if (_signaled > 0 && _waiters > 0) {
         notify();
      }
      return true;
   }

   /**
    * Semaphore post operation.
    */
   public synchronized void semPost() {
      ++_signaled;
      if (_waiters > 0) {
         notify();
      }
   }
}
