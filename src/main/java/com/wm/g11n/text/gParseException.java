package com.wm.g11n.text;

import java.text.ParseException;

/**
 * A failed locale-aware parse: the kind of error, the text that was read and the offset in it
 * where reading stopped. Type 8 means there was nothing to read (null or blank text).
 */
public class gParseException extends ParseException {

    private final int errorType;
    private final String text;

    /**
     * errorOffset counts from the start of text as given, leading whitespace included; the message
     * holds the type, the offset and the text.
     */
    public gParseException(int errorType, String text, int errorOffset) {
        super("error " + errorType + " at offset " + errorOffset + " in \"" + text + "\"", errorOffset);
        this.errorType = errorType;
        this.text = text;
    }

    public int getErrorType() {
        return errorType;
    }
}
