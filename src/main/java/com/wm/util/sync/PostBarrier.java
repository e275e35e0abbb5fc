package com.wm.util.sync;

/**
 * 'Barrier' synchronization variable. Used to synchronize a potentially
 * fixed number of POSTer and WAITer threads.
 *
 * All POSTer threads poke the barrier and all WAITer threads wait on the
 * barrier. Once the number of POSTer threads arrive (so the barrier is opened),
 * all of the WAITer threads can proceed and the barrier is reset for the next usage.
 */
public class PostBarrier {
   int currentPosters;
   int totalPosters;
   int passedWaiters;
   /**
    * A default of 1 means one barrierWait call completes each round.
    */
   int totalWaiters = 1; // the default number of waiters...

   /**
    * Constructor
    *
    * @param posters number of posting threads to synchronize.
    */
   public PostBarrier(int posters) {
      totalPosters = posters;
   }

   /**
    * Constructor
    *
    * @param posters number of posting threads to synchronize.
    * @param waiters number of waiting threads to synchronize.
    */
   public PostBarrier(int posters, int waiters) {
      totalPosters = posters;
      totalWaiters = waiters;
   }

   /**
    * Default ctor. 
    * NOTE: barrier must be re-initialized (#posters / #waiters) via 
    * init if valid data is required to used for this usage.
    */
   public PostBarrier() {
   }

   /**
    * Set the # of posting threads to synchronize.
    *
    * @param posters number of posting threads to synchronize.
    */
   public synchronized void init(int posters) {
      totalPosters = posters;
      currentPosters = 0;
   }

   /**
    * Block until the required number of thread posts are synchronized.
    */
   public synchronized void barrierWait() {

      // Waiters pass only once every poster of this round has arrived.
      while (currentPosters != totalPosters) {
         try {
            wait();
         } catch (InterruptedException e) {
         }
      }

      ++passedWaiters;
      // The last waiter reopens the barrier for the next round and wakes posters blocked in
      // barrierPost.
      if (passedWaiters == totalWaiters) {
         // once everyone is out of the wait barrier, all can proceed
         // and the barrier can be reset for the next use (poster/waiter)
         currentPosters = 0;
         passedWaiters = 0;
         notifyAll();
      }
   }

   /**
    * Post that you are commencing/arrived.
    */
   public synchronized void barrierPost() {

      // Extra posters wait until the waiters of the current round have passed and reset the count.
      while (currentPosters == totalPosters) {
         try {
            wait();
         } catch (InterruptedException ie) {
         }
      }

      ++currentPosters;
      if (currentPosters == totalPosters) {
         notifyAll();
      }
   }
}
