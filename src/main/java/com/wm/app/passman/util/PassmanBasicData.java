package com.wm.app.passman.util;

import com.wm.data.BasicData;
import com.wm.data.IData;

/**
 * The plain IData the password manager keeps its data store and its configuration dumps in.
 */
public class PassmanBasicData extends BasicData
{
    public static IData create()
    {
        // Each call returns a new, separate instance.
        return new PassmanBasicData();
    }
}
