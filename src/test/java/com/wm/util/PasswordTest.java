/*
 * Checks that Password keeps its clear form and its Base64 stored form in step, whichever one is
 * set, and that a null password reads as an empty string in both.
 */
package com.wm.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PasswordTest
{
    @Test
    void clearAndBase64FormsConvert()
    {
        Password p = new Password("alpha");
        assertEquals("alpha", p.getClearPasswd());
        assertEquals("YWxwaGE=", p.getPasswd());
        p.setPasswd("YnJhdm8=");
        assertEquals("bravo", p.getClearPasswd());
        assertEquals("YnJhdm8=", p.getPasswd());
    }

    @Test
    void aMissingPasswordIsKeptEmpty()
    {
        Password p = new Password(null);
        assertEquals("", p.getPasswd());
        p.setPasswd(null);
        assertEquals("", p.getClearPasswd());
        assertEquals("", p.getPasswd());
    }
}
