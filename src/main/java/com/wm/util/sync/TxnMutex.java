package com.wm.util.sync;

import com.wm.txn.ITransaction;
import com.wm.util.BasisRuntimeException;

/**
 * Alternate version of Mutex.
 * Owner a Transaction can grant further lock acquisition to itself.
 */
public class TxnMutex {
   private ITransaction _owner = null;
   private int _waiters = 0;
   private int _count = 0;

   /**
    * Debug logging is always off, because nothing shown sets this flag.
    */
   private boolean debug = false;
   private static final String COREBUNDLE = "com.wm.resources.CoreExcpMsgs";

   boolean DebugOn() {
      return debug;
   }

   void log(String msg) {
      System.out.println(Thread.currentThread().getName() + "(" +
                         this.hashCode() + "): " + msg);
   }

   /**
    * Try lock.
    * Acquires lock or returns a failure.
    */
   public synchronized boolean attempt(ITransaction txn, long msecs) {
      long start;
      long waitTime = msecs;
      // The lock is taken only when it is free and nobody is queued, because lock() does not block
      // a first waiter.
      if (!isOwned() && _waiters == 0) {
         lock(txn);
         return true;
      } else if (msecs <= 0) {
         return false;
      } else {
         start = System.currentTimeMillis();
         do {
            try {
               wait(waitTime);
            } catch (InterruptedException e) {
            }
            if (!isOwned() && _waiters == 0) {
               lock(txn);
               return true;
            } else {
               // Remaining time is measured from the first attempt, so each wakeup shortens the
               // next wait.
               waitTime = msecs - (System.currentTimeMillis() - start);
            }
         } while (waitTime > 0);
         return false;
      }
   }

   /**
    * Lock mutex.
    * Try to lock mutex. Scenarios:
    * <ol><li>mutex acquired by another txn. thread will wait
    * until mutex is freed.
    * <li>mutex acquired by same txn. lock count is incremented and lock granted. 
    * <li>lock not acquired. lock granted immediately.
    * </ol>
    *
    * @param txn the ITransaction object representing the lock.
    */
   public synchronized void lock(ITransaction txn) {
      // Owners are compared by reference, so nested locks must pass the same transaction object.
      if (_owner != null && _owner == txn) {
         ++_count;
      } else {
         // acquired by another txn, wait
         _waiters++;
         while (_waiters > 1) {
            try {
               if (DebugOn()) {
                  log("mutex: [c=" + _count + " w=" + _waiters + "] lock for txn=" +
                        txn + ", waiting for owning txn=" +  _owner + " to release lock");
                  
               }
               // unlock wakes every waiter; the first to run while the mutex is free leaves the
               // loop, and the others wait again.
               wait();
            } catch (InterruptedException e) {
               // keep waiting in this impl.
               continue;
            }
            if (_owner == null) break;
         }
         _count = 1;
         _owner = txn;
      }

      if (DebugOn()) {
         log ("mutex: [c=" + _count + "] lock granted to txn=" + txn);
      }
   }

   /**
    * Unlock mutex.
    * If the _count is greater than 0, ignore further unlock combinations until
    * count is decremented to 0.
    */
   public synchronized void unlock(ITransaction txn) {
      if (_owner != null && _owner == txn) {
         --_count;
         // Nested locks must be balanced by unlocks before the lock is released.
         if (_count > 0) {
            return;
         }

         // Every waiter is woken, so a timed attempt cannot take the only wakeup from lock().
         if (_waiters > 0) {
            notifyAll();
         }

         if (DebugOn()) {
            log("mutex: [c=" + _count + " w=" + _waiters + "] unlock releasing lock held by txn=" + _owner);
         }

         _owner = null;
         _count = 0;
         // Removes the owner's own entry from _waiters, which lock added when the lock was
         // granted.
         --_waiters;
      } else {
         // can't unlock a mutex that doesn't belong to you...
         throw new BasisRuntimeException("BAC.0008.0030", COREBUNDLE,new String[] {"transaction"});
      }
   }

   /**
    * Checks if passed in txn is the owner of the current mutex.
    *
    * @param txn the transaction to check for.
    * @return true is passed in txn is the current lock holder.
    */
   public synchronized boolean isAcquired(ITransaction txn) {
      // _waiters includes the owner, so it is non-zero whenever an owner exists.
      if (_owner != null && _owner == txn && _waiters != 0)
         return true;
      else
         return false;
   }

   /**
    * Checks if the mutex has been acquired by some transaction.
    *
    * @return true is the mutex is locked and not free.
    */
   public synchronized boolean isOwned() {
      return _owner != null;
   }

   /**
    * Accessor for mutex owner
    *
    * @return the transaction that currently 'owns' the mutex or null if mutex is 'free'
    */
   public synchronized ITransaction getOwner() {
      return _owner;
   }
}
