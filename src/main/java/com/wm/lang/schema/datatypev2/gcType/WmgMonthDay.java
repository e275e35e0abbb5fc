package com.wm.lang.schema.datatypev2.gcType;

import com.wm.lang.ns.NSException;
import com.wm.lang.schema.datatypev2.cv.gc.VgMonthDay;

public class WmgMonthDay extends CalendarType {
    // primitive type
    int pType = TYPE_GMONTHDAY;
    public WmgMonthDay(){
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
                VgMonthDay b1 = new VgMonthDay();
                b1.setCanonicalValue(s1);
                VgMonthDay b2 = new VgMonthDay();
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
     * Always 11, the same number held in pType.
     */
    public int getPrimitiveType() {
        return TYPE_GMONTHDAY;
    }
}
