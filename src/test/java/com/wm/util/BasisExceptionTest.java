package com.wm.util;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.data.IData;

import org.junit.jupiter.api.Test;

class BasisExceptionTest
{
    @Test
    void messageFormsAndDataRoundTrip()
    {
        String[] parms = { "p1", "p2" };
        String dflt = "ec={0} rc={1} a={2} b={3}";
        BasisException be = new BasisException("ID-1", "NoSuchBundle", 12, 345, parms, dflt);
        assertEquals("[ID-1] ec=12 rc=345 a=p1 b=p2", be.getMessage());
        assertEquals("[ID-1] not found in \"NoSuchBundle\". 0=p1 1=p2",
                     new BasisException("ID-1", "NoSuchBundle", parms).getMessage());

        IData d = be.getAsData();
        BasisException back = new BasisException();
        back.setFromData(d);
        assertEquals(be.getMessage(), back.getMessage());
    }
}
