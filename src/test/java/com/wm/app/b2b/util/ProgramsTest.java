/*
 * Round-trips utility objects through files and coders, and runs two demo mains with captured
 * console streams. A RuleSet is written as XML and read into a new instance before matching.
 * Feature settings are saved and reloaded through FeatureConfigurator, and a Feature is sent
 * through the binary IData coder. The output of GenUtil and Text is checked as text.
 */
package com.wm.app.b2b.util;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.util.Values;
import com.wm.util.coder.IDataBinCoder;
import com.wm.util.coder.XMLCoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProgramsTest {

    @TempDir
    Path dir;

    @Test
    void ruleSetSavedLoadedAndMatched() throws Exception {
        File f = dir.resolve("rs.txt").toFile();
        XMLCoder coder = new XMLCoder(true);
        coder.writeToFile(f, RuleSet.getTestData().getValues());
        RuleSet rs = new RuleSet();
        // Matching below uses only what survived the XML file, not the test data object itself.
        rs.setValues(coder.readFromFile(f));

        Values v = new Values(new Object[][] {
            {"reqUrl", "http://www.aol.com"}, {"rspUrl", "http://www.compusa.com"},
            {"a1", "another banner year"}, {"a2", "http://www.aol.com/123456/index.html"}});
        RuleSet.Rule[] req = rs.matchReq(v, false);
        RuleSet.Rule[] rsp = rs.matchRsp(v, false);

        assertEquals(1, req.length);
        assertEquals("tst:svc1", req[0].getBeforeAction().getFullName());
        // Two response rules match, and the second one carries the after action.
        assertEquals(2, rsp.length);
        assertEquals("tst:svc2", rsp[1].getAfterAction().getFullName());
    }

    @Test
    void featuresSavedAndLoaded() throws Exception {
        Map<String, Feature> m = new HashMap<String, Feature>();
        m.put("F1", new Feature("F1", true, "one"));
        m.put("F2", new Feature("F2", false, "two"));
        File f = dir.resolve("feature.cnf").toFile();
        new FeatureConfigurator(m).save(f);

        FeatureConfigurator back = new FeatureConfigurator(f);
        assertTrue(back.isFeatureEnabled("F1"));
        assertFalse(back.isFeatureEnabled("F2"));
        // A feature that was never saved reads as disabled instead of failing.
        assertFalse(back.isFeatureEnabled("F3"));
    }

    @Test
    void featureReadBackThroughACoderCanBeHashed() throws Exception {
        Values v = new Values();
        v.put("f", new Feature("F1", true, "one"));
        IDataBinCoder coder = new IDataBinCoder();
        Feature back = (Feature) Values.use(coder.decodeFromBytes(coder.encodeToBytes(v))).get("f");
        assertTrue(back.isEnabled());
        assertEquals("one", back.getDescr());
        // Adding the same decoded instance twice and then finding it needs its hashCode and equals
        // to work after decoding.
        assertTrue(new HashSet<Feature>(Arrays.asList(back, back)).contains(back));
    }

    @Test
    void genUtilAndTextMains() {
        PrintStream out = System.out, err = System.err;
        InputStream in = System.in;
        ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
        System.setOut(new PrintStream(o, true));
        System.setErr(new PrintStream(e, true));
        // The two input lines end up in str and sa[0], as checked below.
        System.setIn(new ByteArrayInputStream("typed\nfirst\n".getBytes()));
        try {
            GenUtil.main(new String[0]);
            // Clearing stderr here leaves only what Text wrote for the later checks.
            e.reset();
            Text.main(new String[0]);
        } finally {
            System.setOut(out);
            System.setErr(err);
            System.setIn(in);
        }
        // Only the dump after the input is searched. If the marker is missing, indexOf gives -1
        // and substring throws, which fails the test.
        String modified = o.toString().substring(o.toString().indexOf("Dumping modified"));
        assertTrue(modified.contains("str = typed"), o.toString());
        assertTrue(modified.contains("sa[0] = first"), o.toString());
        assertTrue(modified.contains("st[1][0] = st10"), o.toString());
        assertTrue(e.toString().startsWith("this is indented"), e.toString());
        assertTrue(e.toString().contains("\t\tthis is not indented"), e.toString());
    }
}
