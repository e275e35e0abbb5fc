/*
 * A timed wait with no post returns false and leaves the count at zero; one post then lets a wait
 * succeed.
 */
package com.wm.util.sync;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CountingSemaphoreTest
{
    @Test
    void timedWaitThatExpiresTakesNoUnit() throws Exception
    {
        CountingSemaphore s = new CountingSemaphore();
        assertFalse(s.semWait(20));
        assertEquals(0, s.getSignalCount());
        s.semPost();
        assertTrue(s.semWait(20));
    }
}
