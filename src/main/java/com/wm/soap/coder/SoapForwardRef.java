/*
 * Contract for an unresolved href="#id" reference: the decoder records the referenced id, the
 * field and the accessor, and later passes the decoded target to setValue. The two implementations
 * in this package store that value either in an array slot or at an IData cursor position.
 */
package com.wm.soap.coder;

import com.wm.lang.ns.NSField;
import com.wm.util.Name;
import com.wm.util.QName;

/**
 * SoapForwardRef abstraction to allow decoding of href="#refid"
 *
 */
public interface SoapForwardRef {

    public void setValue(Object o) throws SoapCoderException;

    public Name getID();

    public NSField getField();

    public void setField(NSField fld);
    
    public QName getAccessor();

    public void setAccessor(QName accessor);

}
