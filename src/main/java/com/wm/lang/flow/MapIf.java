package com.wm.lang.flow;

import com.wm.lang.ns.NSRecord;

/**
 * Defines generic runtime functionality for the MAP flow service,
 * both BRANCH and REPEAT
 */
public interface MapIf
{
    /**
     * Initialize any internal bookkeeping data for this map
     * This can throw an exception if it chooses to, in order to
     * verify that it was initialized properly.
     * @param branch BRANCH/REPEAT record
     * @param map MAP record
     */
    public void init(NSRecord branch, NSRecord map);

    /**
     * Callers use this to check the init result when init does not throw.
     */
    public boolean isValid();
}
