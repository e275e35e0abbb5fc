/*
 * Tests SyncEventQueue's subscriber handling: disabling a subscriber by ID, leaving non-persisted
 * subscribers out of saved state, and accepting new subscribers after a restore from empty state.
 */
package com.wm.util.event;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.data.IDataFactory;
import com.wm.util.Values;

import org.junit.jupiter.api.Test;

class EventQueueTest
{
    /**
     * Counts the events it receives and reports each one as handled.
     */
    static class Counter extends EventSubscriber
    {
        int seen;

        public boolean processEvent(Event event)
        {
            seen++;
            return true;
        }
    }

    @Test
    void disabledSubscribersGetNoEvents()
    {
        SyncEventQueue q = new SyncEventQueue();
        Counter on = new Counter(), off = new Counter();
        on.setID(1);
        off.setID(2);
        q.subscribe(on);
        q.subscribe(off);
        // Subscribers are disabled by the ID set on them, so only the one with ID 1 is counted.
        q.enableSubscriber(2, false);
        q.sendEvent(new Event(this));
        assertEquals(1, on.seen);
        assertEquals(0, off.seen);
    }

    @Test
    void savingLeavesTheLiveCountAlone()
    {
        SyncEventQueue q = new SyncEventQueue();
        Counter c = new Counter();
        c.setPersist(false);
        q.subscribe(c);
        // getIData is called twice to show that saving does not change the queue; the
        // non-persisted subscriber is left out of the saved count but stays live.
        q.getIData();
        assertEquals(0, Values.use(q.getIData()).getInt("numSubscribers"));
        assertEquals(1, q.getSubscriberCount());
    }

    @Test
    void restoredWithoutSubscribersTakesNewOnes()
    {
        SyncEventQueue q = new SyncEventQueue();
        // Restoring from an empty IData must still leave the queue able to deliver events to
        // subscribers added afterwards.
        q.setIData(IDataFactory.create());
        Counter c = new Counter();
        q.subscribe(c);
        q.sendEvent(new Event(this));
        assertEquals(1, c.seen);
    }
}
