package com.wm.lang.schema.datatypev2.gcType;

import com.wm.lang.ns.NSException;
import com.wm.lang.schema.datatypev2.cv.gc.VDate;

public class WmDate extends CalendarType{
    // primitive type
    int pType = TYPE_DATE;
    public WmDate(){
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
                VDate b1 = new VDate();
                b1.setCanonicalValue(s1);
                VDate b2 = new VDate();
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
     * Always 8, the same number held in pType.
     */
    public int getPrimitiveType() {
        return TYPE_DATE;
    }
}
