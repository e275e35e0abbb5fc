/*
 * Tests that the namespace passed to create picks the first family, reported as dtVersion1, or the
 * second, reported as dtVersion2. Each case builds a base with create and derives from it with
 * deriveFrom. It then sets facets as an IData of name and value pairs and checks what validate
 * returns. The stored-form cases also round-trip a type through getAsData and create(IData).
 */
package com.wm.lang.schema;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.util.Name;

import org.junit.jupiter.api.Test;

/**
 * DatatypeFactory picks the family by schema namespace (create) or by the stored version
 * (create(IData)), and deriveFrom by the class of the base; the derived types then validate.
 */
class DatatypeFactoryTest
{
    /**
     * V1 selects the first family and V2 the second; the test checks both by the version string of
     * the derived type.
     */
    static final Name V1 = Name.create("http://www.w3.org/2000/10/XMLSchema");
    static final Name V2 = Name.create("http://www.w3.org/2001/XMLSchema");

    /**
     * Builds a new dummyWorkSpace for each check, so no two validations share one workspace
     * object.
     */
    static boolean valid(SimpleType t, String s)
    {
        return t.validate(s, new dummyWorkSpace());
    }

    @Test
    void bothFamiliesCreateDeriveAndValidate() throws Exception
    {
        // Facets go on the type returned by deriveFrom, not on the base from create; with
        // maxInclusive 10, "5" passes and "11" fails.
        SimpleType v1 = DatatypeFactory.deriveFrom(DatatypeFactory.create(V1, "integer"));
        v1.setFacets(IDataFactory.create(new Object[][] { { "maxInclusive", "10" } }));
        assertEquals("dtVersion1", v1.getVersion());
        assertTrue(valid(v1, "5"));
        assertFalse(valid(v1, "11"));

        // The second family handles fractional values: 9.5 lies under the bound of 10 and 10.5
        // lies over it.
        SimpleType v2 = DatatypeFactory.deriveFrom(DatatypeFactory.create(V2, "decimal"));
        v2.setFacets(IDataFactory.create(new Object[][] { { "maxInclusive", "10" } }));
        assertEquals("dtVersion2", v2.getVersion());
        assertTrue(valid(v2, "9.5"));
        assertFalse(valid(v2, "10.5"));

        // A null namespace gives back null rather than throwing.
        assertNull(DatatypeFactory.create(null, "string"));
    }

    @Test
    void firstFamilyIntegerRefusesEnumerationOnExclusiveBound() throws Exception
    {
        // An enumeration value must satisfy the bounds set beside it: 5 is not above minExclusive
        // 5, so setFacets throws NSException.
        SimpleType v1 = DatatypeFactory.deriveFrom(DatatypeFactory.create(V1, "integer"));
        assertThrows(com.wm.lang.ns.NSException.class, () -> v1.setFacets(IDataFactory.create(
            new Object[][] { { "minExclusive", "5" }, { "enumeration", new String[] { "5", "6" } } })));
    }

    @Test
    void firstFamilyLongRefusesEnumerationOutsideItsOnlyBound() throws Exception
    {
        // The only bound is maxInclusive 10, so the listed value 20 falls outside it and the whole
        // facet set is refused.
        SimpleType v1 = DatatypeFactory.deriveFrom(DatatypeFactory.create(V1, "long"));
        assertThrows(com.wm.lang.ns.NSException.class, () -> v1.setFacets(IDataFactory.create(
            new Object[][] { { "maxInclusive", "10" }, { "enumeration", new String[] { "5", "20" } } })));
    }

    @Test
    void storedFormPicksTheFamilyByVersion() throws Exception
    {
        SimpleType v2 = DatatypeFactory.deriveFrom(DatatypeFactory.create(V2, "string"));
        v2.setFacets(IDataFactory.create(new Object[][] { { "enumeration", new String[] { "a", "b" } } }));
        // getAsData gives the stored IData form; create(IData) reads the version from it to
        // rebuild a second-family WmString with the enumeration a, b.
        IData stored = ((com.wm.lang.schema.datatypev2.Datatype) v2).getAsData();
        SimpleType back = DatatypeFactory.create(stored);
        assertTrue(back instanceof com.wm.lang.schema.datatypev2.WmString);
        assertTrue(valid(back, "b"));
        assertFalse(valid(back, "c"));

        // The same round trip for the first family, with a base type that has no facets, must come
        // back as that family's WmString.
        SimpleType v1 = DatatypeFactory.create(((com.wm.lang.schema.datatype.Datatype) DatatypeFactory.create(V1, "string")).getAsData());
        assertTrue(v1 instanceof com.wm.lang.schema.datatype.WmString);
    }

    @Test
    void firstFamilyStringKeepsItsEnumerationBesideAPatternWhenReloaded() throws Exception
    {
        SimpleType v1 = DatatypeFactory.deriveFrom(DatatypeFactory.create(V1, "string"));
        // The pattern [a-c] alone would accept "c", so rejecting it after the reload shows the
        // enumeration a, b was stored and read back beside the pattern.
        v1.setFacets(IDataFactory.create(new Object[][] { { "pattern", new String[] { "[a-c]" } }, { "enumeration", new String[] { "a", "b" } } }));
        SimpleType back = DatatypeFactory.create(((com.wm.lang.schema.datatype.Datatype) v1).getAsData());
        assertTrue(valid(back, "b"));
        assertFalse(valid(back, "c"));
    }

    @Test
    void firstFamilyTimesTakeTheirOffsetOffToReachUtc() throws Exception
    {
        // Both first-family names must treat the bound and the literal the same way; the name is
        // passed as the assertion message.
        for (String name : new String[] { "time", "recurringDuration" }) {
            SimpleType t = DatatypeFactory.deriveFrom(DatatypeFactory.create(V1, name));
            // The bound 13:20:00 at offset -05:00 comes to 18:20:00 in UTC, so the unzoned
            // "18:20:00" meets it and "18:19:00" falls one minute short.
            t.setFacets(IDataFactory.create(new Object[][] { { "minInclusive", "13:20:00-05:00" } }));
            assertTrue(valid(t, "18:20:00"), name);
            assertFalse(valid(t, "18:19:00"), name);
        }
    }

    @Test
    void firstFamilyTimeDurationDropsALowerBoundThatIsSetAgainWithout() throws Exception
    {
        SimpleType t = DatatypeFactory.deriveFrom(DatatypeFactory.create(V1, "timeDuration"));
        t.setFacets(IDataFactory.create(new Object[][] { { "minInclusive", "PT10S" } }));
        assertFalse(valid(t, "PT5S"));
        // The second setFacets call gives only minExclusive PT1S, and the earlier minInclusive
        // PT10S no longer applies: PT5S passes, and PT1S fails the exclusive bound.
        t.setFacets(IDataFactory.create(new Object[][] { { "minExclusive", "PT1S" } }));
        assertTrue(valid(t, "PT5S"));
        assertFalse(valid(t, "PT1S"));
    }
}
