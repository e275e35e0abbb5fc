/*
 * Tests RPCBinCoder2: a round trip at its highest version, version 1 output read by RPCBinCoder,
 * records that stay shared, and rejection of bad or truncated input.
 */
package com.wm.util.coder;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.util.Values;

import java.io.EOFException;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class RPCBinCoder2Test {

    @Test
    void decodesWhatItEncodes() throws Exception {
        RPCBinCoder2 coder = new RPCBinCoder2(RPCBinCoder2.getHighestVersionSupported());
        CoderSamples.check(coder.decodeFromBytes(coder.encodeToBytes(CoderSamples.sample())));
    }

    @Test
    void version1IsWhatRPCBinCoderReads() throws Exception {
        Values in = CoderSamples.sample();
        // Version 1 is written by the newer coder and read by the older one; string tables,
        // numbers and record arrays survive the trip.
        Values out = new RPCBinCoder().decodeFromBytes(new RPCBinCoder2(1).encodeToBytes(in));
        assertArrayEquals(in.getStringTable("st"), out.getStringTable("st"));
        assertEquals(7, out.get("i"));
        assertEquals("y", out.getValuesArray("recs")[0].getString("x"));
        assertNull(out.get("bytes")); // types version 1 cannot carry are left out
    }

    @Test
    void sharedRecordsStayShared() throws Exception {
        Values shared = new Values();
        Values top = new Values();
        top.put("a", shared);
        // The shared record appears once directly and once inside an array, and it also points
        // back at the top, so version 2 must keep identity across both forms and through the
        // cycle.
        top.put("b", new Values[] {shared});
        shared.put("up", top);
        RPCBinCoder2 coder = new RPCBinCoder2(2);
        Values out = coder.decodeFromBytes(coder.encodeToBytes(top));
        assertSame(out.get("a"), out.getValuesArray("b")[0]);
        assertSame(out, out.getValues("a").get("up"));
    }

    @Test
    void badOrTruncatedInputFails() throws Exception {
        RPCBinCoder2 coder = new RPCBinCoder2(2);
        byte[] b = coder.encodeToBytes(CoderSamples.sample());
        // Half of an encoding ends in EOFException, while the two hand-built inputs are rejected
        // as invalid datatypes instead of being read as the end of the stream.
        assertThrows(EOFException.class, () -> coder.decodeFromBytes(Arrays.copyOf(b, b.length / 2)));
        assertThrows(InvalidDatatypeException.class, () -> coder.decodeFromBytes("9\0000\0".getBytes()));
        byte[] unknown = "2\0000\0008\0k\0zz\0001\0x".getBytes();
        assertThrows(InvalidDatatypeException.class, () -> coder.decodeFromBytes(unknown));
    }
}
