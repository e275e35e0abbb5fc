package com.wm.util.sync;

/**
 * A Java implementation of Latch Semaphore.
 * The latch starts off in the cleared state unless set in the constructor,
 * so threads calling semWait() block.
 * As soon as a thread posts the latch, the blocked threads are
 * signaled and granted the sema.
 * <br> All new requests by any thread will be given the sema
 * without any blocking/waiting involved until semReset() clears the latch.
 */
public class LatchedSemaphore {
   int _waiters = 0;
   boolean _signaled = false;

   /**
    * Constructor.
    *
    * @param signaled set the latch on/off to start
    */
   public LatchedSemaphore(boolean signaled) {
      _signaled = signaled;
   }

   /**
    * Default Constuctor. Initialize state as latch off.
    */
   public LatchedSemaphore() {
   }

   /**
    * Semaphore wait operation.
    */
   public synchronized void semWait() throws InterruptedException {
      semWait(0);
   }

   /**
    * Semaphore wait operation.
    * Block on the semaphore if the latch is not signaled.
    *
    * @param time milliseconds to wait on the latch before returning
    * unsignaled; zero waits until posted.
    * @exception InterruptedException if sema is interrupted.
    */
   public synchronized void semWait(int time) throws InterruptedException {
      ++_waiters;
      // A wakeup with the latch still cleared means the thread waits again when there is no
      // timeout.
      while (!_signaled) {
         if (time == 0) {
            wait();
         } else {
            // With a timeout the thread waits only once; callers must check isSignaled to tell a
            // post from a timeout.
            wait(time);
            // return, if not signaled
            if (!_signaled) break;
         }
      }
      --_waiters;
      // Each released waiter wakes the next one, so a single notify in semPost releases all of
      // them in turn.
      if (_signaled && _waiters > 0) {
         notify();
      }
   }

   /**
    * Semaphore post operation.
    * Needs to be called to signal the semaphore.
    * This will signal the sema and if there are some blocked threads, 
    * they will be signaled.
    */
   public synchronized void semPost() {
      _signaled = true;
      if (_waiters > 0) {
         // Only one thread is woken here; the others are released in a chain by semWait.
         notify();
      }
   }

   /**
    * Check if a 'post' was made on the semaphore. This is a
    * non-blocking op.
    *
    * @return true if the latch is signaled.
    */
   public synchronized boolean isSignaled() {
      return _signaled;
   }

   /**
    * Reset the semaphore.
    * Resets state so that subsequent sema threads will block.
    */
   public synchronized void semReset() {
      _signaled = false;
   }

   /**
    * Wait on the semaphore until it is signaled and then atomically
    * reset it. The sema is not 'consumed' until the reset is completed.
    * Any future threads will block until a semPost() is called.
    *
    * @exception InterruptedException if sema is interrupted.
    */
   public synchronized void semWaitReset()
                  throws InterruptedException {
      // block unless a post is done
      semWait(0);
      // Wait and reset run under one monitor hold, so no other waiter can see the latch set
      // between the two steps.
      semReset();
   }

   /**
    * Wait on the semaphore until it is signalled and then atomically
    * reset it. The sema is not 'consumed' until the reset is completed.
    * Any future threads will block until a semPost() is called.
    *
    * @param time milliseconds to wait on the latch; zero waits until posted.
    * @exception InterruptedException if sema is interrupted.
    */
   public synchronized void semWaitReset(int time)
                  throws InterruptedException {
      semWait(time);
      // The latch is cleared even when the wait timed out unsignaled.
      semReset();
   }
}
