/*
 * Reads a Unicode string through the inherited decoder and turns it into a BigDecimal.
 */
package com.wm.broker.encoding;

import com.wm.broker.coder.BytePoolReader;
import com.wm.util.JournalLogger;

import java.math.BigDecimal;

public class BigDecimalCoder extends UnicodeValueCoder {
    public Object decode(BytePoolReader reader)  {
        String data = (String)super.decode(reader);
        BigDecimal decimal;

        try {
            decimal = new BigDecimal(data);
        } catch (NumberFormatException nfe) {
            // Text that is not a valid decimal, such as "12a", decodes to zero instead of failing,
            // and the warning records both the raw text and the substitute value.
            decimal = new BigDecimal(0d);
            JournalLogger.log(30,
                              JournalLogger.FAC_CODER,
                              JournalLogger.WARNING,
                              data, decimal.toString());
        }
        return decimal;
    }

    public String getJavaClassName() {
        return BigDecimal.class.getName();
    }
}
