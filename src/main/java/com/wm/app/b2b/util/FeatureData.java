package com.wm.app.b2b.util;

import com.wm.data.IData;
import com.wm.util.data.MemData;

/**
 *  IData implementation holding the data of a Feature.
 */
public class FeatureData extends MemData{
    /**
     * Gives Feature's IData its own concrete type.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates a new, empty FeatureData.
     * @return A newly created FeatureData object
     */
    public static IData create(){
        return new FeatureData();
    }
    
    /**
     * @see com.wm.util.data.MemData#newInstance()
     */
    public MemData newInstance(){
        // Overridden so instances created through newInstance are FeatureData rather than plain
        // MemData.
        return new FeatureData();
    }
}
