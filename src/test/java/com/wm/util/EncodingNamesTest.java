package com.wm.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class EncodingNamesTest
{
    @Test
    void mapsBetweenIanaAndJavaNames()
    {
        assertEquals("SJIS", EncodingNames.getJavaName("shift_jis"));
        assertEquals("ISO-8859-1", EncodingNames.getIANAName("8859_1"));
        // A name that is not in the table passes through unchanged.
        assertEquals("x-unknown", EncodingNames.getJavaName("x-unknown"));
        // autodetect is the exception, and it maps to null.
        assertNull(EncodingNames.getJavaName("autodetect"));
    }
}
