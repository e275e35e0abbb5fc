package com.wm.lang.schema.datatypev2.gcType;

import com.wm.lang.ns.NSException;
import com.wm.lang.schema.datatypev2.cv.gc.VgMonth;

public class WmgMonth extends CalendarType {
    // primitive type
    int pType = TYPE_GMONTH;
    public WmgMonth(){
        super();
    }
    /**
     * Checks the equality with the string value over this simple type
     * @param s1 string value to check for equality over this simple type Value.
     * @param s2 string value to check for equality over this simple type Value.
     * @return true on equality, false otherwise.
     */
    public boolean equals(String s1, String s2){
        if((s1 != null)&&(s2 != null)){
            try{
                VgMonth b1 = new VgMonth();
                b1.setCanonicalValue(s1);
                VgMonth b2 = new VgMonth();
                b2.setCanonicalValue(s2);
                return b1.equals(b2);
            }
            catch(NSException e){
                return false;
            }
        }
        return false;
    }

    /**
     * Always 13, the same number held in pType.
     */
    public int getPrimitiveType() {
        return TYPE_GMONTH;
    }
}
