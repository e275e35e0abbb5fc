package com.wm.lang.schema.datatypev2.gcType;

import com.wm.lang.ns.NSException;
import com.wm.lang.schema.datatypev2.cv.gc.VTime;

public class WmTime extends CalendarType{
    // primitive type
    int pType = TYPE_TIME;
    public WmTime(){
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
                VTime b1 = new VTime();
                b1.setCanonicalValue(s1);
                VTime b2 = new VTime();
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
     * Always 7, the same number held in pType.
     */
    public int getPrimitiveType() {
        return TYPE_TIME;
    }
}
