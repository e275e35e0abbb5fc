/*
 * Maps fifteen MIME error codes, 9401 through 9415, to English message patterns that the
 * B2BListResourceBundle base class reads through getContents. Each code is an int turned into its
 * decimal string by String.valueOf, and the same constant is both the key callers pass and the
 * left side of a contents row. getFacility returns the JournalLogger network-services facility
 * constant for every message here.
 */
package com.wm.net.mime.resources;

import com.wm.util.B2BListResourceBundle;
import com.wm.util.JournalLogger;

/**
 * This class defines the messages for MIME exceptions.
 * Facility value:  64
 */

public class MimeExceptionBundle extends B2BListResourceBundle {

    /**
     * Keys are strings, not ints: String.valueOf(9401) yields "9401", so callers pass the constant
     * rather than the number.
     */
    public static final String CONTENT_DOES_NOT_MATCH =
        String.valueOf(9401);
    public static final String INVALID_INPUT_STREAM =
        String.valueOf(9402);
    public static final String COULD_NOT_PARSE_STREAM =
        String.valueOf(9403);
    public static final String UNKNOWN_CONTENT =
        String.valueOf(9404);
    public static final String BAD_STREAM =
        String.valueOf(9405);
    public static final String INVALID_CONTENT_TYPE =
        String.valueOf(9406);
    public static final String NULL_DATA_KEY =
        String.valueOf(9407);
    public static final String CONTENT_TYPE_NULL_MISSING =
        String.valueOf(9408);
    public static final String INVALID_BODY_PART =
        String.valueOf(9409);
    public static final String INVALID_OBJECT =
        String.valueOf(9410);
    public static final String INPUT_DATA_BAD =
        String.valueOf(9411);
    public static final String COULD_NOT_GET_CONTENT =
        String.valueOf(9412);
    public static final String NULL_MIME_OBJECT =
        String.valueOf(9413);
    public static final String NO_DATA_BUFFER =
        String.valueOf(9414);
    public static final String INVALID_ENCODING =
        String.valueOf(9415);


    public int getFacility() {
        return JournalLogger.FAC_NETSVC;
    }

    /**
     * Returns the shared static table itself, not a new array per call.
     */
    protected Object[][] getContents() {
        return contents;
    }

    /**
     * Each row pairs a key constant with its pattern. Under MessageFormat rules {0} marks the
     * caller's argument, so INVALID_ENCODING with "UTF-9" reads "Encoding UTF-9 is not supported".
     * Rows without {0} take no argument.
     */
    static final Object[][] contents =
    {
        {CONTENT_DOES_NOT_MATCH, "Content does not match the content type: {0}"},
        {INVALID_INPUT_STREAM, "Invalid input stream"},
        {COULD_NOT_PARSE_STREAM, "Could not parse input stream"},
        {UNKNOWN_CONTENT, "unknown content {0}"},
        {BAD_STREAM, "Bad stream"},
        {INVALID_CONTENT_TYPE, "Invalid Content-Type header"},
        {NULL_DATA_KEY, "Data key is null"},
        {CONTENT_TYPE_NULL_MISSING, "Content Type is invalid or missing"},
        {INVALID_BODY_PART, "Invalid body part"},
        {INVALID_OBJECT, "Invalid Object: {0}"},
        {INPUT_DATA_BAD, "InputData not in recognizable format"},
        {COULD_NOT_GET_CONTENT, "Could not retrieve content from input"},
        {NULL_MIME_OBJECT,"Null mime object received"},
        {NO_DATA_BUFFER, "No data in buffer!"},
        {INVALID_ENCODING, "Encoding {0} is not supported"}
    };

}
