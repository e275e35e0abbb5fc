/*
 * Duration datatype that compares two lexical values by parsing each into a VDuration and
 * comparing the parsed objects, and that reports the duration primitive type. It redeclares the
 * facet arrays and the metadata record as its own statics, with the same contents as the base
 * class. It overrides the getters, so it keeps a separate copy instead of the base class's shared
 * one.
 */
package com.wm.lang.schema.datatypev2.gcType;

import com.wm.lang.ns.NSException;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.schema.datatypev2.cv.gc.VDuration;

public class WmDuration extends CalendarType{
    // primitive type
    int pType = TYPE_DURATION;
    /**
     * Hides the base class field of the same name, and getNumValidKeys below returns this array
     * rather than the base class's.
     */
    private static int[] _nFacetKeys = {FACET_MIN_INCLUSIVE, FACET_MIN_EXCLUSIVE, FACET_MAX_INCLUSIVE, FACET_MAX_EXCLUSIVE, FACET_WHITE_SPACE};
    private static int[] _invalidFacetKeys = {FACET_LENGTH, FACET_MIN_LENGTH, FACET_MAX_LENGTH, FACET_TOTAL_DIGITS, FACET_FRACTION_DIGITS};
    private static NSRecord _nsRecord = null;
    public WmDuration(){
        super();
    }

    public int[] getNumValidKeys(){
        return _nFacetKeys;
    }
    public int[] getNumInValidKeys(){
        return _invalidFacetKeys;
    }

    public NSRecord getFacetsMetadata(){
        // Built only on the first call, into this class's own record, apart from the base class
        // record.
        if(_nsRecord == null){
        String[] tf = {"true","false"};
        _nsRecord = new NSRecord(null);
        NSField nsf = new NSField(null,"enumeration",NSField.FIELD_STRING,NSField.DIM_ARRAY);
        _nsRecord.addField(nsf);
        nsf = new NSField(null,"minInclusive",NSField.FIELD_STRING,NSField.DIM_SCALAR);
        _nsRecord.addField(nsf);
        nsf = new NSField(null,"minExclusive",NSField.FIELD_STRING,NSField.DIM_SCALAR);
        _nsRecord.addField(nsf);
        nsf = new NSField(null,"maxInclusive",NSField.FIELD_STRING,NSField.DIM_SCALAR);
        _nsRecord.addField(nsf);
        nsf = new NSField(null,"maxExclusive",NSField.FIELD_STRING,NSField.DIM_SCALAR);
        _nsRecord.addField(nsf);
        nsf = new NSField(null,"pattern",NSField.FIELD_STRING,NSField.DIM_ARRAY);
        _nsRecord.addField(nsf);
        }
        return _nsRecord;
    }

    /**
     * Checks the equality with the string value over this simple type
     * @param s1 string value to check for equality over this simple type Value.
     * @param s2 string value to check for equality over this simple type Value.
     * @return true on equality, false otherwise.
     */
    public boolean equals(String s1,String s2){
        // A null on either side gives false, so two nulls are not equal.
        if((s1 != null)&&(s2 != null)){
            try{
                VDuration b1 = new VDuration();
                b1.setCanonicalValue(s1);
                VDuration b2 = new VDuration();
                b2.setCanonicalValue(s2);
                return b1.equals(b2);
            }
            catch(NSException e){
                return false;
            }
        }
        return false;
    }
    public int getPrimitiveType() {
        return TYPE_DURATION;
    }
}
