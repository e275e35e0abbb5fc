/*
 * Checks that unlocking a TxnMutex hands it to a thread blocked in lock while another thread sits
 * in a timed attempt. The helper threads are daemons, and the test is cut off after five seconds,
 * so a lost wakeup fails it instead of hanging.
 */
package com.wm.util.sync;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;

import org.junit.jupiter.api.Test;

import com.wm.txn.ITransaction;
import com.wm.txn.ITransactionResource;

class TxnMutexTest
{
    /**
     * A stub with no behaviour; the mutex only needs distinct objects to tell the owners apart.
     */
    private static ITransaction txn()
    {
        return new ITransaction() {
            public boolean commitTXN() { return true; }
            public void abortTXN() { }
            public void joinTXN(ITransactionResource r) { }
        };
    }

    @Test
    void unlockReachesALockWaiterWhenATimedAttemptAlsoWaits()
    {
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
            TxnMutex m = new TxnMutex();
            ITransaction owner = txn(), tried = txn(), locker = txn();
            m.lock(owner);
            // The attempt starts first and is polled until TIMED_WAITING, then the lock thread
            // until WAITING, so both are blocked before unlock.
            Thread attempt = new Thread(() -> m.attempt(tried, 300));
            attempt.setDaemon(true);
            attempt.start();
            while (attempt.getState() != Thread.State.TIMED_WAITING) Thread.sleep(1);
            Thread lock = new Thread(() -> m.lock(locker));
            lock.setDaemon(true);
            lock.start();
            while (lock.getState() != Thread.State.WAITING) Thread.sleep(1);
            m.unlock(owner);
            // the lock waiter must get the mutex even after the attempt has given up
            lock.join(1000);
            assertTrue(m.isAcquired(locker));
        });
    }
}
