package com.wm.lang.schema.datatypev2.gcType;

import com.wm.lang.ns.NSException;
import com.wm.lang.schema.datatypev2.cv.gc.VgYear;

public class WmgYear extends CalendarType {
    // primitive type
    int pType = TYPE_GYEAR;
    public WmgYear(){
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
                VgYear b1 = new VgYear();
                b1.setCanonicalValue(s1);
                VgYear b2 = new VgYear();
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
     * Always 10, the same number held in pType.
     */
    public int getPrimitiveType() {
        return TYPE_GYEAR;
    }
}
