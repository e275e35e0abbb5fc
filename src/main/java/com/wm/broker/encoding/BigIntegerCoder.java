/*
 * Reads a Unicode string through the inherited decoder and turns it into a BigInteger.
 */
package com.wm.broker.encoding;

import com.wm.broker.coder.BytePoolReader;
import com.wm.util.JournalLogger;

import java.math.BigInteger;

public class BigIntegerCoder extends UnicodeValueCoder {
    public Object decode(BytePoolReader reader) {
        String data = (String)super.decode(reader);
        BigInteger integer;

        try {
            integer = new BigInteger(data);
        } catch (NumberFormatException nfe) {
            // Text that is not a whole number, such as "1.5", decodes to zero instead of failing,
            // and the warning records both the raw text and the substitute value.
            integer = new BigInteger("0");
            JournalLogger.log(30,
                              JournalLogger.FAC_CODER,
                              JournalLogger.WARNING,
                              data, integer.toString());
        }
        return integer;
    }

    public String getJavaClassName() {
        return BigInteger.class.getName();
    }
}
