package com.wm.app.b2b.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * StringMap - a simple string scrambling utility class used to encode
 * and decode license keys.
 *
 * mangle takes a string and produces a 25-character key containing
 * up to 14 characters of the original string, extra random characters,
 * and an encoded count of the characters actually used.
 *
 * unmangle takes a 25-character key, unmangles it, and returns the
 * original string.
 */
public class StringMap {
    Random r = new Random();
    int base, length;

    public StringMap() {
        this(true);
    }

    /**
     * true gives base 65 and length 35, false base 32 and length 94; a key only unmangles or
     * decodes with the mode that made it.
     */
    public StringMap(boolean mode) {
        if(mode) {
            base = 65;
            length = 35;
        } else {
            base = 32;
            length = 94;
        }
    }

    // 0-9 random characters
    // 10 number of valid characters
    // 11* a-n valid characters

    // recover the original string from a 25-character mangled key
    public String unmangle(String string) {
        if(string == null || string.length() != 25) {
            return null;
        }
        
        StringBuffer sb = new StringBuffer();
        char buf[] = new char[25];
        int last, count;

        // undo the rolling of characters 24-1 using each preceding character
        for(count=24; count > 0; --count) {
            last = (int)string.charAt(count);
            buf[count] = (char)unroll(last, (int)string.charAt(count-1));
        }

        // extract the number of bytes in the string
        int len = ((int)buf[10]) - base;

        // extract the string from the corrected buffer
        for(int i=11; i<11+len; ++i)
            sb.append(buf[i]);
        
        return sb.toString();
    }

    public String mangle(String string) {
        if(string == null || string.length() == 0) {
            return null;
        }

        // 10 random characters
        // 1 character holding the number of significant characters
        // up to 14 significant characters
        // random characters filling the rest

        // the key is always 25 characters long
        char buf[] = new char[25];
        int next = 0, last, count = 0;

        // start with a random character
        last = nextChar();

        // generate 10 random characters
        for(int i=0; i<10; ++i) {
            last = roll(last);
            buf[count++] = (char)last;
        }

        // next character encodes the length of the
        // string that is to be encrypted
        int len = string.length();
        // Capped so 10 random, 1 count and up to 14 payload characters fit in 25; unmangle returns
        // at most 14.
        if(len > 14) len = 14;

        // The count is stored as len+base, e.g. 3+65 = 68 in the default mode, then rolled against
        // the previous character.
        last = roll(last, len+base);
        buf[count++] = (char)last;

        // next part of the string contains the actual string,
        // encrypted with sequential characters
        for(int i=0; i<len; ++i) {
            last = roll(last, string.charAt(i));
            buf[count++] = (char)last;
        }

        // fill the rest of the buffer with random characters
        while(count < 25) {
            next = nextChar();
            last = roll(last, next);
            buf[count++] = (char)last;
        }

        return new String(buf);
    }

    private int nextChar() {
        // nextFloat is in [0,1), so this yields base to base+length-1, e.g. 65 to 99 in the
        // default mode.
        return (int)(Math.abs(r.nextFloat())*length + base);
    }

    private int roll(int last) {
        return roll(last, nextChar());
    }

    /**
     * Offsets key from base onto last and wraps by length. With base 65 and length 35, roll(90,
     * 80) = 105, past 100, so 70; unroll(70, 80) = 55, below 65, so 90 again.
     */
    private int roll(int last, int key) {
        int next = last + key - base;
        if(next > base+length) next -= length;
        return next;
    }

    /**
     * Inverse of roll: unroll(roll(a, k), a) gives k back while both stay in range.
     */
    private int unroll(int last, int key) {
        int next = last - key + base;
        if(next < base) next += length;
        return next;
    }

    private String split(String bit, String code) {
        if(bit == null || code == null)
            return null;

        if(bit.length() != code.length())
            return null;

        char last = 0;
        char key[] = new char[bit.length()];

        // Undoes combine, where code[i] was roll(bit[i], key[i]).
        for(int i=0; i<key.length; ++i)
            key[i] = (char)unroll((int)code.charAt(i), (int)bit.charAt(i));

        return new String(key);
    }

    /* reverses the encoding chain: merge, unfixnum, decode, unflatten */
    public String extract(String key) {
        // Each step undoes one of split, fixnum, encode and flatten, in reverse order; a null from
        // any step passes through as null.
        return unflatten(decode(unfixnum(merge(key))));
    }

    /* demo orders have at the front of the key a special character */
    public boolean isDemo(String code) {
        if(code != null && code.length() > 0 && code.charAt(0) == 'd')
            return true;
        else
            return false;
    }

    /* valid orders will have the expiration date attached */
    public Date getDate(String code) {
        // The code must be exactly five characters: char 2 is the day, char 3 the month and char 4
        // the year offset from 1900. Calendar months start at 0, and 23:59:59 keeps the code good
        // through that day.
        if(code == null || code.length() != 5) // invalid code
            return null;

        Calendar c = Calendar.getInstance();

        c.set(1900+(int)code.charAt(4), (int)code.charAt(3), (int)code.charAt(2), 23, 59, 59);

        return c.getTime();
    }

    /**
     * checks whether a license code is valid for the given root type
     */
    public boolean isValid(char root, String code) {
        if(code == null || code.length() < 5)
            return false;

        // compute license information
        char req = code.charAt(0); // required code

        // A demo code is judged by its date alone and passes for any root; an expired demo falls
        // through to false.
        if(isDemo(code)) { // can't tell for sure
            // check if date is < date, valid
            Date now = new Date(), exp = getDate(code);

            if(exp.getTime() > now.getTime())
                return true;
        } else if(code.charAt(0) != root)
            return false;
        else if(code.charAt(0) == 't') {
            if(code.charAt(1) == 'k') // host-bound key, make sure the host is valid
                return matchLocalHost(code);
            else if(code.charAt(1) == '2') // free-form key
                if(getCustID(code) != 0)
                    return true;
        } else if(code.charAt(0) == 's' || code.charAt(0) == 'b' || code.charAt(0) == 'e')
            return matchLocalHost(code);
        else if(code.substring(0,3).equals("rt2"))
            // full version
            return true;

        // invalid
        return false;
    }

    /**
     * used to match the local host
     */
    private boolean matchLocalHost(String code) {
        try {
            byte h[] = getIP(code), b[];
            b = InetAddress.getLocalHost().getAddress();

            // Address lengths must agree, so a 16-byte IPv6 local address never matches the four
            // bytes from the code.
            if (b.length != h.length)
                return false;

            // try accepting as presented
            boolean bad = false;
            for(int i=0; i<b.length; ++i)
                if(b[i] != h[i])
                    bad = true;

            // Otherwise the bytes are compared reversed: with four bytes, b[3] against h[0] down
            // to b[0] against h[3].
            if (bad == false)
                return true;

            // try accepting in reverse byte order
            for(int i=b.length; i>0; --i)
                if(b[i-1] != h[h.length-i])
                    return false;

            // okay
            return true;
        } catch (UnknownHostException e) {
            return false;
        }
    }

    /**
     * issues an array of four bytes used for comparison later
     */
    private byte[] getIP(String code) {
        if(code == null || code.length() != 6)
            return null;

        byte b[] = new byte[4];
        // The cast keeps only the low 8 bits of each character.
        b[0] = (byte)code.charAt(2);
        b[1] = (byte)code.charAt(3);
        b[2] = (byte)code.charAt(4);
        b[3] = (byte)code.charAt(5);

        return b;
    }

    /* customer ID
     * trk  xxyya
     * 0123456
     */
    public int getCustID(String code) {
        if(code == null || code.length() != 7)
            return 0;

        int x2 = (int)code.charAt(2);
        int x1 = (int)code.charAt(3);
        int x0 = (int)code.charAt(6);

        // Chars 2 and 6 must agree as a check; 0 is returned on mismatch, so 0 also means invalid.
        if (x2 != x0)
            return 0;

        // Char 2 is the high byte and char 3 the low, so 1 and 2 give 258.
        int n = ((x2 << 8) | x1);

        return n;
    }

    public int getSeqID(String code) {
        if(code == null || code.length() != 7)
            return 0;

        int x2 = (int)code.charAt(4);
        int x1 = (int)code.charAt(5);
        // Same packing from chars 4 and 5, with no check character.
        int n = ((x2 << 8) | x1);
        return n;
    }

    /* remove and verify the checksum characters and spaces inserted by split */
    public String merge(String key) {
        if(key == null)
            return null;

        // Index 4 of each group of six is the checksum and index 5 a space; the others add to crc,
        // which after each check restarts from the checksum value, as in split.
        int crc = 0x01;
        StringBuffer sb = new StringBuffer();
        for(int i=0; i<key.length(); ++i) {
            switch(i%6) {
                case 4:
                    // crc % 35 + 65 gives 65 to 99, and fixchar moves 91 to 99 down to 48 to 56.
                    crc = fixchar((crc % 35) + 65);
                    if(crc != key.charAt(i)) {
                        return null;
                    }
                    else
                        break;
                case 5:
                    if(key.charAt(i) != ' ') {
                        return null;
                    }
                    else
                        break;
                default:
                    crc += key.charAt(i);
                    sb.append(key.charAt(i));
                    break;
            }
        }

        return sb.toString();
    }

    public String unflatten(String key) {
        if(key == null)
            return null;

        // Two characters make one: 16*(72-65) + (75-65) = 122. An odd trailing character is
        // dropped.
        char oldkey[] = new char[key.length() / 2];
        for(int i=0; i<oldkey.length; ++i)
            oldkey[i] = (char)(16*(key.charAt(2*i)-65) + (key.charAt(2*i+1)-65));

        return new String(oldkey);
    }

    /*
     * maps characters above 'Z' down into the digit range
     */
    private char fixchar(int in) {
        if(in > 90) return (char)(in-43);
        else return (char)in;
    }

    private char unfixchar(int in) {
        // Undoes fixchar only for characters it moved down; a character already below 65 before
        // fixchar is also moved up here.
        if(in < 65) return (char)(in+43);
        else return (char)in;
    }

    public String unfixnum(String key) {
        if(key == null)
            return null;

        char newkey[] = new char[key.length()];
        for(int i=0; i<newkey.length; ++i)
            newkey[i] = unfixchar(key.charAt(i));

        return new String(newkey);
    }

    /* the first half holds the random bits, the second half the rolled key */
    public String decode(String code) {
        if(code == null)
            return null;

        // For an odd length the second half is one longer, so split returns null.
        String bits = code.substring(0, code.length()/2);
        return split(bits, code.substring(code.length()/2));
    }

    /* insert a checksum character and a space after every four characters */
    public String split(String key) {
        if(key == null)
            return null;

        StringBuffer sb = new StringBuffer();
        int crc = 0x01;
        for(int i=0; i<key.length(); ++i) {
            sb.append(key.charAt(i));
            crc += key.charAt(i);
            // A checksum and a space follow each full group of four; a shorter last group gets
            // neither, and merge accepts that.
            if(i%4 == 3) {
                crc = fixchar((crc % 35) + 65);
                sb.append((char)crc);
                sb.append(' ');
            }
        }

        return sb.toString();
    }

    public String flatten(String key) {
        if(key == null)
            return null;

        char newkey[] = new char[key.length()*2];
        for(int i=0; i<key.length(); ++i) {
            // Each character becomes two from 65 to 80, e.g. 122 gives 72 and 75; this holds only
            // for codes below 256.
            newkey[2*i] = (char)((key.charAt(i) / 16) + 65);
            newkey[2*i + 1] = (char)((key.charAt(i) % 16) + 65);
        }

        return new String(newkey);
    }

    public String fixnum(String key) {
        if(key == null)
            return null;

        char newkey[] = new char[key.length()];
        for(int i=0; i<newkey.length; ++i)
            newkey[i] = fixchar(key.charAt(i));

        return new String(newkey);
    }

    public String encode(String key) {
        if(key == null)
            return null;

        // The random half goes first; decode relies on that layout.
        String bits = randomString(key.length());
        return bits + combine(bits, key);
    }

    public String randomString(int strlen) {
        char c[] = new char[strlen];

        for(int i=0; i<c.length; ++i)
            c[i] = (char)nextChar();

        return new String(c);
    }

    public String combine(String bit, String key) {
        if(bit == null || key == null)
            return null;

        if(bit.length() != key.length())
            return null;

        char last = 0;

        char code[] = new char[bit.length()];

        // With base 65 and length 35, a bit of 90 and key of 80 give 70.
        for(int i=0; i<code.length; ++i)
            code[i] = (char)roll((int)bit.charAt(i), (int)key.charAt(i));

        return new String(code);
    }
}
