/*
 * Drives Reporter end to end: each case writes a template into a JUnit temporary folder, renders
 * it with a Values record and compares the UTF-8 output. Covered are value substitution with HTML
 * encoding, %ifvar%/%else%, loops over an array and over a record, %include%, the %% escape, and
 * errors for unknown, unterminated and unopened tags. %invoke% is run both without a namespace and
 * with one set on the reporter's ns field. The last case shows that a template changed on disk is
 * read again.
 */
package com.wm.util.template;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.util.Values;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReporterTest
{
    /**
     * The template is always written as t.tmpl, and Reporter resolves that name against dir.
     */
    static String run(Path dir, String template, Values v) throws Exception
    {
        Files.writeString(dir.resolve("t.tmpl"), template);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new Reporter("t.tmpl", dir.toFile()).reportToOutput(v, out);
        return out.toString("UTF-8");
    }

    @Test
    void reportsValuesConditionsLoopsAndIncludes(@TempDir Path dir) throws Exception
    {
        Files.writeString(dir.resolve("part.tmpl"), "[%value title%]\n");
        Values rec = new Values();
        rec.put("x", "1");
        rec.put("y", "2");
        Values v = new Values();
        v.put("title", "A & B");
        v.put("names", new String[] {"ann", "bob"});
        v.put("rec", rec);
        String t = "<h1>%value title encode(html)%</h1>\n"
            + "%ifvar missing%\nset\n%else%\nunset\n%endif%\n"
            + "%loop names%\n- %value names% #%value $index%\n%endloop%\n"
            + "%loop -struct rec%\n%value $key%=%value%\n%endloop%\n"
            + "%include part.tmpl%\n"
            + "100%% done\n";
        // A line holding only a tag yields no line of its own, so the %ifvar% block gives just
        // "unset\n". In the array loop $index counts from 0. In the struct loop $key is the field
        // name and a bare %value% is its value, giving x=1 then y=2. The included part prints
        // title unencoded.
        assertEquals("<h1>A &amp; B</h1>\nunset\n- ann #0\n- bob #1\nx=1\ny=2\n[A & B]\n100% done\n",
            run(dir, t, v));
    }

    @Test
    void unknownTagIsReported(@TempDir Path dir)
    {
        Exception e = assertThrows(IllegalArgumentException.class,
            () -> run(dir, "ok\n%bogus x%", new Values()));
        assertEquals("unknown tag %bogus x% at line 2", e.getMessage());
    }

    @Test
    void unterminatedAndUnopenedTagsAreReported(@TempDir Path dir)
    {
        // Both a %value with no closing % and an %endloop% with no opening %loop% are rejected.
        assertThrows(IllegalArgumentException.class, () -> run(dir, "a %value x", new Values()));
        assertThrows(IllegalArgumentException.class, () -> run(dir, "a %endloop% b", new Values()));
    }

    @Test
    void invokeWithoutServerTakesTheErrorPart(@TempDir Path dir) throws Exception
    {
        // With no namespace set, invoke takes the %onerror% branch, where errorService holds the
        // name of the service that was called.
        assertEquals("failed pub.math:addInts",
            run(dir, "%invoke pub.math:addInts%ok%onerror%failed %value errorService%%endinvoke%", new Values()));
    }

    @Test
    void invokeRunsThroughTheNamespace(@TempDir Path dir) throws Exception
    {
        Files.writeString(dir.resolve("t.tmpl"), "%invoke pub.math:addInts%sum %value value%%onerror%failed%endinvoke%");
        Reporter r = new Reporter("t.tmpl", dir.toFile());
        // The lambda answers the invoke: it receives the service name and the template's values
        // (num1 and num2 here). Its output record supplies %value value% in the success branch, so
        // 2 + 3 gives "sum 5".
        r.ns = (svc, in) -> {
            Values out = new Values();
            Values i = Values.use(in);
            out.put("value", Integer.toString(i.getInt("num1") + i.getInt("num2")));
            return out;
        };
        Values v = new Values();
        v.put("num1", "2");
        v.put("num2", "3");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        r.reportToOutput(v, out);
        assertEquals("sum 5", out.toString("UTF-8"));
    }

    @Test
    void changedTemplateIsParsedAgain(@TempDir Path dir) throws Exception
    {
        assertEquals("one", run(dir, "one", new Values()));
        // Backdating the first file by 10 s means the rewrite in the next run carries a different
        // modification time even with coarse file timestamps, so the change can be seen.
        dir.resolve("t.tmpl").toFile().setLastModified(System.currentTimeMillis() - 10000);
        assertEquals("two", run(dir, "two", new Values()));
    }
}
