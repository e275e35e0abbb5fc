/*
 * Works on the second datatype family directly, with facets given as arrays of Constraint rather
 * than IData. One group of tests checks literals against facets for strings, decimals, dates,
 * durations, lists and unions. Others check that facets which do not apply, conflict, or widen a
 * base are refused. The remaining tests cover the stored form, union enumerations and patterns,
 * QName enumeration resolved through an element's prefixes, and the keys a Constraint exposes.
 */
package com.wm.lang.schema.datatypev2;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.data.IDataUtil;
import com.wm.data.MInteger;
import com.wm.lang.ns.NSException;
import com.wm.lang.schema.SimpleType;
import com.wm.lang.schema.dummyWorkSpace;
import com.wm.lang.xml.Document;
import com.wm.lang.xml.ElementNode;
import com.wm.util.QName;

import java.io.ByteArrayInputStream;

import org.junit.jupiter.api.Test;

class DatatypeTest
{
    /**
     * The varargs hold alternating facet names and values: a String value is wrapped in a
     * one-element array, a String[] is used as it is, and every constraint is created with fixed
     * false. For example ("maxLength", "5") gives one constraint maxLength ["5"]. Since the length
     * is halved by integer division, a trailing name with no value is dropped.
     */
    static Datatype derive(String type, Object... facets) throws Exception
    {
        Datatype t = (Datatype) Datatype.deriveFrom(Datatype.create(type));
        Constraint[] cs = new Constraint[facets.length / 2];
        for (int i = 0; i < cs.length; i++) {
            Object v = facets[2 * i + 1];
            cs[i] = Constraint.create((String) facets[2 * i], v instanceof String[] ? (String[]) v : new String[] { (String) v }, false);
        }
        t.setConstraints(cs);
        return t;
    }

    static boolean valid(SimpleType t, String s)
    {
        return t.validate(s, new dummyWorkSpace());
    }

    @Test
    void literalsAgainstFacets() throws Exception
    {
        // "AB123" has five characters and matches the pattern; "ab123" fails the upper-case part,
        // and "AB1234" is six characters, over maxLength 5.
        Datatype s = derive("string", "pattern", new String[] { "[A-Z]{2}[0-9]+" }, "maxLength", "5");
        assertTrue(valid(s, "AB123"));
        assertFalse(valid(s, "ab123"));
        assertFalse(valid(s, "AB1234"));

        Datatype e = derive("string", "enumeration", new String[] { "red", "green" });
        assertTrue(valid(e, "green"));
        assertFalse(valid(e, "blue"));

        // " 99.99 " is accepted with spaces around it, so whitespace is taken off before the
        // checks. "100" hits the exclusive maximum, "1.234" has three fraction digits against 2,
        // and "abc" is not a decimal at all.
        Datatype d = derive("decimal", "minInclusive", "0", "maxExclusive", "100", "totalDigits", "4", "fractionDigits", "2");
        assertTrue(valid(d, " 99.99 "));
        assertFalse(valid(d, "-1"));
        assertFalse(valid(d, "100"));
        assertFalse(valid(d, "1.234"));
        assertFalse(valid(d, "abc"));

        Datatype date = derive("date", "minInclusive", "2000-01-01", "maxInclusive", "2000-12-31");
        assertTrue(valid(date, "2000-06-15"));
        assertFalse(valid(date, "2001-01-01"));
        // "2000-02-30" lies inside the range but names no real day, so it is rejected on its form
        // rather than on the bounds.
        assertFalse(valid(date, "2000-02-30"));

        // With P1D as the maximum, PT23H is under it and PT36H over it; a bare "P" with no part is
        // not a valid duration.
        Datatype dur = derive("duration", "maxInclusive", "P1D");
        assertTrue(valid(dur, "PT23H"));
        assertFalse(valid(dur, "PT36H"));
        assertFalse(valid(dur, "P"));

        // On a list type, maxLength counts the space-separated items, so four items fail. "1 x"
        // fails because one item is not a decimal.
        WmList list = new WmList(Datatype.create("decimal"));
        list.setConstraints(new Constraint[] { Constraint.create("maxLength", new String[] { "3" }, false) });
        assertTrue(valid(list, "1 2 3"));
        assertFalse(valid(list, "1 2 3 4"));
        assertFalse(valid(list, "1 x"));
        // The enumeration lists "1 2" and "3"; the test expects "2 1" to be accepted and "1 2 3"
        // to be rejected.
        Datatype listEnum = (Datatype) Datatype.deriveFrom(list);
        listEnum.setConstraints(new Constraint[] { Constraint.create("enumeration", new String[] { "1 2", "3" }, false) });
        assertTrue(valid(listEnum, "2 1"));
        assertFalse(valid(listEnum, "1 2 3"));

        // A union accepts a literal that any one member accepts: "12" as a decimal and
        // "2001-01-01" as a date, while "hello" fits neither.
        WmUnion union = new WmUnion(new Datatype[] { derive("decimal"), derive("date") });
        assertTrue(valid(union, "12"));
        assertTrue(valid(union, "2001-01-01"));
        assertFalse(valid(union, "hello"));
    }

    @Test
    void fractionDigitsIgnoreTrailingZeros() throws Exception
    {
        // Trailing zeros are not counted, so "1.500" has two fraction digits and passes, while
        // "1.505" has three and fails.
        Datatype d = derive("decimal", "fractionDigits", "2");
        assertTrue(valid(d, "1.500"));
        assertFalse(valid(d, "1.505"));
    }

    @Test
    void facetsNotAllowedOrInconsistentAreRefused() throws Exception
    {
        // The four refusals are: length, which does not apply to decimal; min 10 above max 5; an
        // enumeration value "x" that is not a decimal; and a pattern "[a-" that cannot compile.
        Datatype d = derive("decimal");
        assertThrows(NSException.class, () -> d.setConstraints(new Constraint[] { Constraint.create("length", new String[] { "3" }, false) }));
        assertThrows(NSException.class, () -> d.setConstraints(new Constraint[] {
            Constraint.create("minInclusive", new String[] { "10" }, false), Constraint.create("maxInclusive", new String[] { "5" }, false) }));
        assertThrows(NSException.class, () -> d.setConstraints(new Constraint[] { Constraint.create("enumeration", new String[] { "5", "x" }, false) }));
        assertThrows(NSException.class, () -> d.setConstraints(new Constraint[] { Constraint.create("pattern", new String[] { "[a-" }, false) }));
        // a failed call leaves the facets as they were
        assertEquals(0, d.getConstraints().length);
    }

    @Test
    void aWhiteSpaceValueThatDoesNotParseIsReported()
    {
        // setFacetValue on a fresh FWhiteSpace with these arguments is expected to throw
        // NSException.
        assertThrows(NSException.class, () -> new com.wm.lang.schema.datatypev2.facet.FWhiteSpace().setFacetValue("collapse", 0));
    }

    @Test
    void derivedTypeStaysWithinItsBase() throws Exception
    {
        Datatype max100 = derive("decimal", "maxInclusive", "100");
        Datatype narrower = (Datatype) Datatype.deriveFrom(max100);
        // A type derived from a base with maxInclusive 100 may narrow the bound to 50 but not
        // widen it to 200.
        assertThrows(NSException.class, () -> narrower.setConstraints(new Constraint[] { Constraint.create("maxInclusive", new String[] { "200" }, false) }));
        narrower.setConstraints(new Constraint[] { Constraint.create("maxInclusive", new String[] { "50" }, false) });
        assertTrue(valid(narrower, "40"));
        assertFalse(valid(narrower, "60"));

        Datatype fixed = (Datatype) Datatype.deriveFrom(Datatype.create("string"));
        // The third argument true marks length as fixed, so a type derived from this one may not
        // set length to 4.
        fixed.setConstraints(new Constraint[] { Constraint.create("length", new String[] { "3" }, true) });
        Datatype sub = (Datatype) Datatype.deriveFrom(fixed);
        assertThrows(NSException.class, () -> sub.setConstraints(new Constraint[] { Constraint.create("length", new String[] { "4" }, false) }));
    }

    @Test
    void storedFormKeepsFacetsAndVersion() throws Exception
    {
        // The round trip through getAsData must keep the version, the whiteSpace value, the
        // maxExclusive bound (so "100" fails) and the class of the base. create also accepts
        // getValues, shown by "99" passing.
        Datatype d = derive("decimal", "maxExclusive", "100", "whiteSpace", "collapse");
        Datatype back = Datatype.create(d.getAsData());
        assertEquals("dtVersion2", back.getVersion());
        assertEquals("collapse", IDataUtil.getString(back.getFacets().getCursor(), "whiteSpace"));
        assertFalse(valid(back, "100"));
        assertTrue(valid(Datatype.create(d.getValues()), "99"));
        assertSame(d.getBase().getClass(), back.getBase().getClass());
    }

    @Test
    void unionEnumerationSpansMemberTypes() throws Exception
    {
        WmUnion union = new WmUnion(new Datatype[] { derive("decimal"), derive("date") });
        // The enumeration mixes values of both members; "7.0" matches "7" by decimal value, not by
        // text, and "8" is not listed.
        union.setConstraints(new Constraint[] { Constraint.create("enumeration", new String[] { "7", "2001-01-01" }, false) }, null);
        assertTrue(valid(union, "7.0"));
        assertTrue(valid(union, "2001-01-01"));
        assertFalse(valid(union, "8"));
    }

    @Test
    void unionEnumerationOverMembersWithoutBaseIsReadAndSaved() throws Exception
    {
        // The members come straight from create, with no deriveFrom; the enumeration is still kept
        // and getValues still gives a form that create can read.
        WmUnion union = new WmUnion(new Datatype[] { Datatype.create("decimal"), Datatype.create("date") });
        union.setConstraints(new Constraint[] { Constraint.create("enumeration", new String[] { "7" }, false) }, null);
        assertEquals(1, union.getConstraints().length);
        assertNotNull(Datatype.create(union.getValues()));
    }

    @Test
    void unionPatternMismatchMakesValueInvalid() throws Exception
    {
        WmUnion union = new WmUnion(new Datatype[] { derive("decimal"), derive("date") });
        // A pattern on the union checks the literal itself: "1.5" is a valid decimal but does not
        // match [0-9]+.
        union.setConstraints(new Constraint[] { Constraint.create("pattern", new String[] { "[0-9]+" }, false) }, null);
        assertTrue(valid(union, "15"));
        assertFalse(valid(union, "1.5"));
    }

    @Test
    void qnameEnumerationResolvesPrefixesThroughTheElement() throws Exception
    {
        // The root binds both p and q to urn:x. The enumeration entry "p:a" is given with its
        // resolved name {urn:x}a, so matching goes by namespace and local name. "q:a" therefore
        // passes, "p:b" fails on the local name, and "z:a" has an undeclared prefix.
        Document doc = new Document(new ByteArrayInputStream("<r xmlns:p=\"urn:x\" xmlns:q=\"urn:x\"/>".getBytes("UTF-8")), null, "UTF-8", false);
        ElementNode e = (ElementNode) doc.getFirstElement();
        Datatype qn = (Datatype) Datatype.deriveFrom(Datatype.create("QName"));
        qn.setConstraints(new Constraint[] { Constraint.create(Datatype2Keys.FACET_ENUMERATION, new String[] { "p:a" }, false, new QName[] { QName.create("urn:x", "a") }) });
        assertTrue(qn.validate("q:a", e, new dummyWorkSpace(), null));
        assertFalse(qn.validate("p:b", e, new dummyWorkSpace(), null));
        assertFalse(qn.validate("z:a", e, new dummyWorkSpace(), null));
    }

    @Test
    void constraintFieldsAreReadUnderTheirOwnKeys() throws Exception
    {
        String[] v = { "3" };
        // The cursor exposes facetType as an MInteger equal to getFacetType, value as the same
        // array instance passed in, and fixed as a value whose text is "true".
        Constraint c = Constraint.create("maxLength", v, true);
        assertEquals(c.getFacetType(), ((MInteger) IDataUtil.get(c.getCursor(), "facetType")).intValue());
        assertSame(v, IDataUtil.get(c.getCursor(), "value"));
        assertEquals("true", String.valueOf(IDataUtil.get(c.getCursor(), "fixed")));
    }
}
