/*
 * Compiles DTD text into a schema in the shared namespace and validates parsed XML against it.
 * Content order and repetition are enforced. An ambiguous content model shows up as a "not LL(1)"
 * error when a document is validated. A reference to an undeclared element leaves DTDC-004 in the
 * compile result.
 */
package com.wm.lang.schema.gen;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSSchema;
import com.wm.lang.ns.Namespace;
import com.wm.lang.schema.SchemaTestSupport;
import com.wm.lang.schema.Validator;
import com.wm.util.Values;
import org.junit.jupiter.api.Test;

class DTDCompilerTest {

    /**
     * A note needs one or more to, then from, then an optional body; prio is low or high and
     * defaults to low.
     */
    static final String DTD =
        "<!ELEMENT note (to+, from, body?)>\n<!ELEMENT to (#PCDATA)>\n<!ELEMENT from (#PCDATA)>\n"
      + "<!ELEMENT body (#PCDATA)>\n<!ATTLIST note prio (low|high) \"low\">\n";

    @Test
    void compiledDtdValidatesContentOrder() throws Exception {
        Namespace ns = SchemaTestSupport.namespace();
        Values r = DTDCompiler.compile(ns, null, NSName.create("dtdtest:note"), null, DTD, true, true);
        assertTrue(r.getBoolean("isSuccessful"), r.toString());
        NSSchema schema = ((NSSchema[]) r.get("schemaArray"))[0];

        // Two to elements and no body fit the model; each validator gets the namespace before
        // validate is called.
        Validator good = Validator.create(SchemaTestSupport.xml("<note prio='high'><to>a</to><to>b</to><from>c</from></note>"), schema);
        good.setNamespace(ns);
        assertTrue(Values.use(good.validate()).getBoolean("isValid"));
        // from placed before any to is reported as unexpected.
        Validator v = Validator.create(SchemaTestSupport.xml("<note><from>c</from><to>a</to></note>"), schema);
        v.setNamespace(ns);
        String bad = v.validate().toString();
        assertTrue(bad.contains("Element from is unexpected"), bad);
    }

    @Test
    void ambiguousContentModelIsReportedAsNotLL1() throws Exception {
        Namespace ns = SchemaTestSupport.namespace();
        // Both branches of r begin with a, so the model cannot be parsed with one name of
        // lookahead.
        Values r = DTDCompiler.compile(ns, null, NSName.create("dtdtest:amb"), null,
            "<!ELEMENT r (a | (a, b))>\n<!ELEMENT a (#PCDATA)>\n<!ELEMENT b (#PCDATA)>\n", true, true);
        Validator v = Validator.create(SchemaTestSupport.xml("<r><a/><b/></r>"), ((NSSchema[]) r.get("schemaArray"))[0]);
        v.setNamespace(ns);
        String errors = v.validate().toString();
        assertTrue(errors.contains("not LL(1)"), errors);
    }

    @Test
    void undeclaredChildIsAWarning() throws Exception {
        // a refers to b, which is never declared; the test checks only for the DTDC-004 code, not
        // for success.
        Values r = DTDCompiler.compile(SchemaTestSupport.namespace(), null, NSName.create("dtdtest:lost"), null,
            "<!ELEMENT a (b)>", true, true);
        assertTrue(r.toString().contains("DTDC-004"), r.toString());
    }
}
