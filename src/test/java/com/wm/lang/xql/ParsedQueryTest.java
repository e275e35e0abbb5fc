/*
 * Compiles XQL queries with ParsedQuery and evaluates them over an xml Document or an IData tree.
 * run seeds a ResultSet with the tree as its only value and starts the query from a ReferenceNode
 * to it. eval then turns each result into text according to the query's result type. The tests
 * check result order, subscripts, index() and end(), unions, date comparison, IData key paths,
 * cycle detection, generated queries and compile-time error messages.
 */
package com.wm.lang.xql;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xml.Document;
import com.wm.lang.xml.Node;
import com.wm.util.Values;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ParsedQueryTest
{
    /**
     * Three books sit directly under catalog and a fourth, b4, sits under shelf. Direct paths
     * therefore see b1 to b3, and descendant paths see all four.
     */
    static final String XML = "<catalog><book id='b1' lang='en'><title>Alpha</title><price>10</price></book>"
        + "<book id='b2'><title>Beta</title></book><book id='b3'><title>Gamma</title></book>"
        + "<shelf><book id='b4'><title>Delta</title></book></shelf></catalog>";

    static Document doc() throws Exception
    {
        return new Document(XML, "", null, false, false);
    }

    /** Evaluates as XqlQuery.getResults does and gives each result as text. */
    static List<String> eval(String query, Object tree) throws Exception
    {
        ParsedQuery parse = new ParsedQuery("XQL", query, null);
        // A Node is queried through the element model, and anything else is cast to IData, so tree
        // must be one of the two.
        ObjectModel model = tree instanceof Node ? ElementModel.getObjectModel((Node) tree)
                                                  : IDataModel.getObjectModel((IData) tree);
        ResultSet results = run(parse, model, tree);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < results.getSize(); i++) {
            Object value = results.getValue(i);
            int type = parse.getResultType();
            // Result type 5 is read with getNodeText and type 6 with getAttributeText; any other
            // type is printed with String.valueOf.
            texts.add(type == 5 ? model.getNodeText(value) : type == 6 ? model.getAttributeText(value) : String.valueOf(value));
        }
        return texts;
    }

    static ResultSet run(ParsedQuery parse, ObjectModel model, Object tree) throws Exception
    {
        QueryContext cx = new QueryContext(model, parse, tree);
        ResultSet start = new ResultSet();
        // The tree at index 0 is the single starting value, and the ReferenceNode points the
        // query's context at it.
        start.addValue(tree, 0);
        return parse.getResults(cx, new ReferenceNode(start, 0));
    }

    static String parseError(String query)
    {
        // Compiling alone must throw, and the message is returned so that callers can check the
        // reason.
        return assertThrows(WattExpressionException.class, () -> new ParsedQuery("XQL", query, null)).getMessage();
    }

    @Test
    void nestedDescendantPathsGiveEachNodeOnceInDocumentOrder() throws Exception
    {
        assertEquals(List.of("Alpha", "Beta", "Gamma", "Delta"), eval("//*//title", doc()));
    }

    @Test
    void subscriptsMergeNegativeWithPositiveIndexesAndRanges() throws Exception
    {
        // Here -1 is the last direct book (b3) and 0 is the first (b1), and the results come back
        // in document order, not subscript order.
        assertEquals(List.of("b1", "b3"), eval("catalog/book[-1,0]/@id", doc()));
        // The range -2 $to$ -1 is inclusive and covers the last two direct books, b2 and b3; b4 is
        // under shelf and is not counted.
        assertEquals(List.of("b2", "b3"), eval("catalog/book[-2 $to$ -1]/@id", doc()));
    }

    @Test
    void indexAndEndSeeTheSetTheNodeWasSelectedIn() throws Exception
    {
        // end() holds only for the last of the three direct books, and index() counts from zero
        // within that set, so index() = 1 selects b2.
        assertEquals(List.of("b3"), eval("catalog/book[end()]/@id", doc()));
        assertEquals(List.of("b2"), eval("catalog/book[index() = 1]/@id", doc()));
    }

    @Test
    void unionKeepsASetAnInnerUnionHandedBack() throws Exception
    {
        Document doc = new Document("<r><x>p</x><x>q</x><y>s</y></r>", "", null, false, false);
        // The inner union's right side matches nothing, yet its p and q must still reach the outer
        // union next to s.
        assertEquals(List.of("p", "q", "s"), eval("(r/x | r/zz) | r/y", doc));
    }

    @Test
    void subscriptPastTheEndSelectsNothing() throws Exception
    {
        // Subscript 5 is past the three direct books, and the empty set also passes through a
        // following /@id step without error.
        assertEquals(List.of(), eval("catalog/book[5]", doc()));
        assertEquals(List.of(), eval("catalog/book[5]/@id", doc()));
    }

    @Test
    void dateComparesWithAnIntegerAsALong() throws Exception
    {
        // ms is the date's epoch milliseconds in the default time zone, and the query compares
        // date(@d) with that integer literal.
        long ms = new java.text.SimpleDateFormat("yyyy-MM-dd").parse("1970-01-02").getTime();
        Document doc = new Document("<r><x d='1970-01-02'>t</x></r>", "", null, false, false);
        assertEquals(List.of("t"), eval("r/x[date(@d) = " + ms + "]", doc));
    }

    @Test
    void malformedQueriesSayWhy()
    {
        // Each malformed query is rejected at compile time with a message naming the problem: an
        // unclosed bracket, trailing terms, an unknown method, a wrong operand for / or //, or the
        // wrong parameter kind or count.
        assertTrue(parseError("catalog/book[@id").contains("'[' is not matched by ']'"));
        assertTrue(parseError("catalog/book)").contains("extraneous terms"));
        assertTrue(parseError("book!title()/x").contains("not a recognized method name"));
        assertTrue(parseError("book!text()/x").contains("Left operand of / must be either a node or an attribute"));
        assertTrue(parseError("@id//x").contains("Left operand of // must be a node"));
        assertTrue(parseError("count(\"x\")").contains("count() takes a query parameter"));
        assertTrue(parseError("book!regex(1)").contains("regex() takes a quoted string"));
        assertTrue(parseError("book!text(1)").contains("Invalid number of parameters"));
    }

    @Test
    void dateThatDoesNotParseReportsWhere()
    {
        // A date literal that cannot be parsed raises an evaluation exception, not a compile one,
        // and its message carries the error offset.
        WattEvaluationException e = assertThrows(WattEvaluationException.class, () -> eval("date(\"2020-13-45\")", doc()));
        assertTrue(e.getMessage().contains("Error offset:"), e.getMessage());
    }

    @Test
    void idataPathsNameValuesByTheirKeys() throws Exception
    {
        IData order = IDataFactory.create();
        IDataCursor c = order.getCursor();
        // items holds an array of IData, and sku is the key inside each element.
        c.insertAfter("items", new IData[] {item("A-1"), item("B-7")});
        c.destroy();
        // sku[1] counts across the array's elements, so it is the second item's B-7.
        assertEquals(List.of("B-7"), eval("items/sku[1]", order));
        // nodeName() of an IData value gives the key it was stored under.
        assertEquals(List.of("sku"), eval("items/sku[0]!nodeName()", order));
        // // reaches every sku at any depth, in array order.
        assertEquals(List.of("A-1", "B-7"), eval("//sku", order));
    }

    @Test
    void idataThatHoldsItselfCannotBeSearchedDownwards() throws Exception
    {
        IData loop = IDataFactory.create();
        IDataCursor c = loop.getCursor();
        // The IData contains itself, so a descendant walk has no bottom, and evaluation must end
        // with an error instead.
        c.insertAfter("self", loop);
        c.destroy();
        WattEvaluationException e = assertThrows(WattEvaluationException.class, () -> eval("//x", loop));
        assertTrue(e.getMessage().contains("Recursion detected"), e.getMessage());
    }

    @Test
    void generatedQuerySelectsTheNodeItWasMadeFor() throws Exception
    {
        Document doc = doc();
        // The b4 node is first found by a query, so the generator is given a real Node of this
        // Document.
        Node book = (Node) run(new ParsedQuery("XQL", "//book[@id='b4']", null), ElementModel.model, doc).getValue(0);
        // The generated path starts at the root, gives every step an explicit [0] subscript and
        // ends in the named attribute.
        String query = new GenerateXQLQueryString(doc, book, "id", false, (Values) null).getQuery();
        assertEquals("/catalog[0]/shelf[0]/book[0]/@id", query);
        // Evaluating the generated query on the same document returns the attribute it was built
        // for.
        assertEquals(List.of("b4"), eval(query, doc));
    }

    /**
     * Builds an IData with the single key sku, and destroys its cursor once the value is in.
     */
    static IData item(String sku)
    {
        IData item = IDataFactory.create();
        IDataCursor c = item.getCursor();
        c.insertAfter("sku", sku);
        c.destroy();
        return item;
    }
}
