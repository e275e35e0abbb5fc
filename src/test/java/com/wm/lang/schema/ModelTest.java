/*
 * Exercises the content-model validator on arrays of child names that end with QName.END. A model
 * tree is built with Model.create and addModel, then checked with validate. The tests expect -1
 * when the whole array fits, and otherwise the index of the first name that does not. They cover
 * occurrence bounds, errors recorded in a NodeWorkspace, a choice whose branches begin with the
 * same name, repeated optional particles, partial matching when the flag is false, and a round
 * trip through getValues. The last two tests run command-line mains with System.out redirected and
 * inspect the printed text.
 */
package com.wm.lang.schema;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.util.QName;
import org.junit.jupiter.api.Test;

/** The content-model grammar: LL(1) parsing of child names, occurrence bounds, ambiguity. */
class ModelTest {

    /**
     * The cast selects the String overload of QName.create, giving an unqualified name.
     */
    private static QName q(String n) { return QName.create((String) null, n); }

    /**
     * The array is one longer than the input so it can hold QName.END; names("a") has length 2,
     * and names() holds only the terminator, which tests the empty case.
     */
    private static QName[] names(String... ns) {
        QName[] r = new QName[ns.length + 1];
        for (int i = 0; i < ns.length; i++) r[i] = q(ns[i]);
        r[ns.length] = QName.END;
        return r;
    }

    /** a, b{2,3} */
    private static Sequence seq() {
        // The sequence and each particle take a minimum and a maximum occurrence in that order, so
        // b must appear two or three times.
        Sequence s = (Sequence) Model.create(1, 1, Model.TYPE_SEQUENCE);
        s.addModel(Model.create(q("a"), 1, 1));
        s.addModel(Model.create(q("b"), 2, 3));
        return s;
    }

    @Test
    void minAndMaxOccursAreEnforced() {
        assertEquals(-1, seq().validate(names("a", "b", "b"), true));
        assertEquals(-1, seq().validate(names("a", "b", "b", "b"), true));
        // In names("a", "b") index 2 is the END marker, where a second b was still required, so
        // the failure is reported there.
        assertEquals(2, seq().validate(names("a", "b"), true));             // too few b
        // Index 4 is the fourth b, one past the maximum of 3.
        assertEquals(4, seq().validate(names("a", "b", "b", "b", "b"), true)); // too many b
        // b at index 0 fails because a, with a minimum of 1, must come first.
        assertEquals(0, seq().validate(names("b", "b"), true));             // a missing
    }

    @Test
    void badContentIsReportedToTheWorkspace() {
        NodeWorkspace ws = new NodeWorkspace();
        // c cannot follow a. This overload records the failure in the workspace, and the test
        // reads it back as a single NV-009 entry.
        seq().validate(names("a", "c"), ws, "/doc");
        assertEquals(1, ws._errors.size());
        assertTrue(ws._errors.elementAt(0).toString().contains("NV-009"));
    }

    @Test
    void choiceWithTheSameNameTwiceIsNotLL1() {
        Choice c = (Choice) Model.create(1, 1, Model.TYPE_CHOICE);
        c.addModel(Model.create(q("a"), 1, 1));
        Sequence s = (Sequence) Model.create(1, 1, Model.TYPE_SEQUENCE);
        s.addModel(Model.create(q("a"), 1, 1));
        s.addModel(Model.create(q("b"), 1, 1));
        c.addModel(s);
        // Both branches can start with a, so one name of lookahead cannot pick a branch, and
        // validate is expected to throw.
        assertThrows(RuntimeException.class, () -> c.validate(names("a"), true));
    }

    @Test
    void repeatedOptionalParticleIsNotAmbiguous() {
        // A maximum of -1 makes the outer sequence unbounded, so any number of optional a's fits,
        // including none; the b at index 1 is rejected.
        Sequence s = (Sequence) Model.create(0, -1, Model.TYPE_SEQUENCE);
        s.addModel(Model.create(q("a"), 0, 1));
        assertEquals(-1, s.validate(names("a", "a"), true));
        assertEquals(-1, s.validate(names(), true));
        assertEquals(1, s.validate(names("a", "b"), true));
    }

    @Test
    void partialParseAnswersHowManyNamesFit() {
        Sequence s = (Sequence) Model.create(1, 1, Model.TYPE_SEQUENCE);
        for (String n : new String[] { "a", "b", "c" }) s.addModel(Model.create(q(n), 0, 1));
        // With false the parse may stop early; 2 counts the leading names a and b that fit before
        // x.
        assertEquals(2, s.validate(names("a", "b", "x"), false));
    }

    @Test
    void modelSurvivesItsValuesForm() {
        // The model is rebuilt from its getValues form with a null second argument; type and
        // bounds must survive, so a lone b still fails at index 2.
        Model copy = Model.create(seq().getValues(), null);
        assertEquals(Model.TYPE_SEQUENCE, copy.getType());
        assertEquals(-1, copy.validate(names("a", "b", "b"), true));
        assertEquals(2, copy.validate(names("a", "b"), true));
    }

    @Test
    void simpleModelMainRuns() {
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
        // Autoflush sends everything printed into buf before the assertions read it.
        System.setOut(new java.io.PrintStream(buf, true));
        try {
            SimpleModel.main(new String[] { "0", "-1" });
        } finally {
            System.setOut(out);
        }
        // The output must end with Done and contain no NV- error code.
        assertTrue(buf.toString().trim().endsWith("Done"), buf.toString());
        assertFalse(buf.toString().contains("NV-"), buf.toString());
    }

    @Test
    void registryAndProfilerMainsRun() {
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
        System.setOut(new java.io.PrintStream(buf, true));
        try {
            SchemaRegistry.main(new String[0]);
            com.wm.lang.schema.conv.Profiler.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String text = buf.toString();
        // The three-name registry list must appear before the two-name list, and the profiler's
        // output, printed last, must end with 1658.
        int registered = text.indexOf("pub.w3c:structures pub.w3c:instance pub.w3c:datatypes}");
        assertTrue(registered >= 0 && text.indexOf("pub.w3c:structures pub.w3c:instance}") > registered, text);
        assertTrue(text.trim().endsWith("1658"), text);
    }
}
