/*
 * Holds a pending href that, once resolved, fills one slot of an Object[]. setObjectArray and
 * setOffset must be called before setValue, which writes the decoded value at that offset. The
 * field and accessor are only stored for the caller to read back.
 */
package com.wm.soap.coder;

import com.wm.lang.ns.NSField;
import com.wm.util.Name;
import com.wm.util.QName;

/**
 * SoapArrayElementForwardRef allows decoding of forwardref to an element of an Object[]
 *
 */
class SoapArrayElementForwardRef implements SoapForwardRef {

    private Name _id;
    private int _offset;
    private Object[] _oa;
    private NSField _field;
    private QName accessor;

    SoapArrayElementForwardRef(Name id) {
        this._id = id;
    }

    public void setOffset(int offset) {
        _offset = offset;
    }

    public void setObjectArray(Object[] oa) {
        _oa = oa;
    }

    /**
     * A missing array, or an offset at or beyond its length (offset 3 on a length-3 array), raises
     * SoapCoderException; a negative offset is not checked here and fails in the array store
     * instead.
     */
    public void setValue(Object o) throws SoapCoderException {

        if (_oa == null) {
            throw new SoapCoderException("HREF " + _id + " array is null call setObjectArray");
        }

        if (_oa.length <= _offset) {
            throw new SoapCoderException(
                "HREF array id:"
                    + _id
                    + " offset"
                    + _offset
                    + " out of range:"
                    + _oa.length);
        }

        _oa[_offset] = o;
    }

    public Name getID() {
        return _id;
    }

    public NSField getField() {
        return _field;
    }

    public void setField(NSField fld) {
        _field = fld;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("ID:'");
        sb.append(_id);
        sb.append("' oa:");
        // Prints the array's identity string, not its contents.
        sb.append(_oa);
        sb.append(" offset:");
        sb.append(_offset);

        return sb.toString();
    }

    public QName getAccessor() {
        return accessor;
    }

    public void setAccessor(QName accessor) {
        this.accessor = accessor;
    }

}
