/*
 * Runs XqlQuery.main in parse (-p), evaluate (-e) and IData (-i) modes on query files written to a
 * temporary directory, capturing its console output. It also checks TreeExpression answers for XQL
 * and WQL against a Document and an IData pipeline. A query file may open with a <namespaces>
 * block of prefix and URI lines that binds the prefixes used by later queries.
 */
package com.wm.lang.xql;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.lang.xml.Document;
import com.wm.util.Values;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XqlJobsTest
{
    /**
     * The document binds x to urn:x, while the query files bind y to the same URI, so y:tag can
     * only match x:tag through namespace resolution.
     */
    static final String XML = "<catalog xmlns:x='urn:x'><book id='b1' lang='en'><title>Alpha</title><x:tag>one</x:tag></book>"
        + "<book id='b2' lang='de'><title>Beta</title></book><shelf><book id='b3'><title>Gamma</title></book></shelf></catalog>";

    interface Job
    {
        void run() throws Exception;
    }

    /**
     * Swaps System.out for a UTF-8 buffer while the job runs, and restores it even if the job
     * throws.
     */
    static String captureOut(Job job) throws Exception
    {
        PrintStream saved = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            job.run();
        } finally {
            System.setOut(saved);
        }
        return out.toString("UTF-8");
    }

    @Test
    void parseJobWritesEachQueryBack(@TempDir Path dir) throws Exception
    {
        // Lines starting with # are skipped, and the query line is a union whose right side uses a
        // subscript range.
        Path queries = Files.writeString(dir.resolve("q.txt"), "# comment\n//book[@lang='en']/title | /catalog/book[0 $to$ -1]\n");
        String out = captureOut(() -> XqlQuery.main(new String[] {"-p", queries.toString()}));
        // Parse mode echoes the parsed query: single quotes come back as double quotes, and the
        // union is wrapped in parentheses.
        assertTrue(out.contains(" Parse: (//book[@lang=\"en\"]/title | /catalog/book[0 $to$ -1])"), out);
    }

    @Test
    void parseAndIdataJobsSkipTheNamespaceSection(@TempDir Path dir) throws Exception
    {
        Path xml = Files.writeString(dir.resolve("doc.xml"), XML);
        Path queries = Files.writeString(dir.resolve("q.txt"), "<namespaces>\ny\nurn:x\n</namespaces>\nbook/y:tag\n");
        String out = captureOut(() -> XqlQuery.main(new String[] {"-p", queries.toString()}));
        // The y prefix survives the parse echo unchanged.
        assertTrue(out.contains(" Parse: book/y:tag"), out);
        out = captureOut(() -> XqlQuery.main(new String[] {"-i", xml.toString(), queries.toString()}));
        // In IData mode the namespace block is not run as queries, so its tags never appear in the
        // output.
        assertFalse(out.contains("namespaces>"), out);
    }

    @Test
    void evaluateJobPrintsTheBatchReport(@TempDir Path dir) throws Exception
    {
        Path xml = Files.writeString(dir.resolve("doc.xml"), XML);
        // The three queries are a namespaced text() query, an end() subscript that picks only the
        // last direct book, and an unclosed predicate that fails to compile.
        Path queries = Files.writeString(dir.resolve("q.txt"),
            "<namespaces>\ny\nurn:x\n</namespaces>\n//book/y:tag!text()\ncatalog/book[end()]/title\ncatalog/book[@id\n");
        String out = captureOut(() -> XqlQuery.main(new String[] {"-e", xml.toString(), queries.toString()}));
        assertTrue(out.contains("<xql:str>one</xql:str>"), out);
        assertTrue(out.contains("<title>Beta</title>"), out);
        assertFalse(out.contains("<title>Alpha</title>"), out);
        // A compile error does not stop the batch; it is reported as an xql:exception element
        // holding the exception class and message.
        assertTrue(out.contains("<xql:exception>com.wm.lang.flow.WattExpressionException: [ISC.0083.9019] '[' is not matched by ']'</xql:exception>"), out);
    }

    @Test
    void idataJobQueriesTheDocumentHeldInAnIData(@TempDir Path dir) throws Exception
    {
        Path xml = Files.writeString(dir.resolve("doc.xml"), XML);
        // The query starts from node, where this mode places the parsed document.
        Path queries = Files.writeString(dir.resolve("q.txt"), "node//title!text()\n");
        String out = captureOut(() -> XqlQuery.main(new String[] {"-i", xml.toString(), queries.toString()}));
        // Results print one xql:str element per line, indented four spaces, in document order.
        assertTrue(out.contains("<xql:str>Alpha</xql:str>\n    <xql:str>Beta</xql:str>\n    <xql:str>Gamma</xql:str>"), out);
    }

    @Test
    void treeExpressionAnswersForDocumentsAndIData() throws Exception
    {
        Document doc = new Document(XML, "", null, false, false);
        TreeExpression xql = TreeExpression.create("XQL", "catalog/book[@lang='de']/title", (Values) null);
        // getString gives the text of the selected title.
        assertEquals("Beta", xql.getString(doc));
        StringBuffer sb = new StringBuffer();
        // getNode gives the title element itself, so its markup is rendered without the enclosing
        // book.
        xql.getNode(doc).appendGeneratedMarkup(sb);
        assertEquals("<title>Beta</title>", sb.toString());

        IData pipeline = IDataFactory.create();
        IData customer = IDataFactory.create();
        IDataCursor c = customer.getCursor();
        c.insertAfter("name", "Ann");
        c.destroy();
        c = pipeline.getCursor();
        c.insertAfter("customer", customer);
        c.destroy();
        // Against an IData, a bare key yields the very IData stored under it, not a copy.
        assertSame(customer, TreeExpression.create("XQL", "customer", (Values) null).getIData(pipeline));
        // WQL uses dotted steps with explicit indexes, and book[1] is the second book, Beta.
        TreeExpression wql = TreeExpression.create("WQL", "doc.catalog[0].book[1].title[0].text", (Values) null);
        assertEquals("WQL", wql.getType());
        assertEquals("Beta", wql.getString(doc));
    }
}
