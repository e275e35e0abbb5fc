/*
 * Supplies the message templates for tar stream errors as a key-to-template table, which
 * getContents returns and the B2BListResourceBundle superclass looks up by key. TarOutputStream
 * raises its errors with OUTPUT_1 to OUTPUT_3 and fills the {n} placeholders from the strings it
 * passes.
 */
package com.wm.util.tar.resources;

import com.wm.util.B2BListResourceBundle;
import com.wm.util.JournalLogger;

public class TarExceptionBundle extends B2BListResourceBundle {
    /**
     * Each key is the decimal string form of its number, and each one must stay distinct, since a
     * lookup picks the template by key alone.
     */
    public static final String TARGET_1 = String.valueOf(9401);
    public static final String TARGET_2 = String.valueOf(9402);
    public static final String TARGET_3 = String.valueOf(9403);
    public static final String TARENTRY = String.valueOf(9404);
    public static final String OUTPUT_1 = String.valueOf(9405);
    public static final String OUTPUT_2 = String.valueOf(9406);
    public static final String OUTPUT_3 = String.valueOf(9407);

    public int getFacility() {
        return JournalLogger.FAC_UTIL;
    }

    public Object [][] getContents() {
        return contents;
    }
    /**
     * For OUTPUT_1, TarOutputStream passes the entry's declared size first and the buffered byte
     * count second.
     */
    static final Object [][] contents = {
      {TARGET_1, "target directory does not exist"},
      {TARGET_2, "target is not a directory"},
      {TARGET_3, "extraction target is not a directory"},
      {TARENTRY, "field length exceeded: {0} > {1} ({2}"},
      {OUTPUT_1, "expected {0} bytes but got {1}"},
      {OUTPUT_2, "No Tar Entry specified"},
      {OUTPUT_3, "data length is greater than entry specification: {0}"},
    };
}
