/*
 * Checks a union of int and time. A value passes when a member accepts it, and an enumeration
 * facet set on the union narrows that. The union's graph edges end with its enumeration and
 * pattern facets.
 */
package com.wm.lang.schema.datatype;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.data.IDataFactory;
import com.wm.lang.schema.dummyWorkSpace;
import com.wm.xsd.graph.XSNode;

import org.junit.jupiter.api.Test;

class WmUnionTest
{
    @Test
    void unionValidatesAgainstMembersAndShowsItsFacetsAsEdges() throws Exception
    {
        WmUnion u = new WmUnion(new Datatype[] { Datatype.create("int"), Datatype.create("time") });
        assertTrue(u.validate("5", new dummyWorkSpace()));
        assertTrue(u.validate("10:00:00", new dummyWorkSpace()));
        assertFalse(u.validate("x", new dummyWorkSpace()));

        // After this enumeration, 6 fails even though it is a valid int.
        u.setFacets(IDataFactory.create(new Object[][] { { "enumeration", new String[] { "5" } } }));
        assertFalse(u.validate("6", new dummyWorkSpace()));

        // The metadata exposes two facet fields, and the last two edges are enumeration, holding
        // the array set above, then pattern.
        assertEquals(2, u.getFacetsMetadata().getFields().length);
        XSNode[] edges = u.edges();
        LegacyFacet last = (LegacyFacet) edges[edges.length - 1];
        assertEquals("pattern", last.getName());
        assertEquals("enumeration", ((LegacyFacet) edges[edges.length - 2]).getName());
        assertArrayEquals(new String[] { "5" }, (String[]) ((LegacyFacet) edges[edges.length - 2]).getValue());
    }
}
