/*
 * Tests CreateRegions. It takes region specs and binds part of the Document under "node" in the
 * pipeline to the region's name. Each spec gives a name, a start and an end WQL query with include
 * flags, and an onnull value.
 */
package com.wm.app.b2b.util;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.lang.xml.Document;
import com.wm.lang.xml.Node;
import com.wm.util.LocalizedException;
import com.wm.util.Values;
import org.junit.jupiter.api.Test;

class CreateRegionsTest {

    /**
     * Builds a start or end spec with the WQL query type.
     */
    static Values end(String query, String include) {
        return new Values(new Object[][] {{"queryType", "WQL"}, {"query", query}, {"include", include}});
    }

    /**
     * Builds one region named "part" that ends at the second item, with onnull passed as a string.
     */
    static Values regions(String startQuery, int onnull) {
        Values region = new Values(new Object[][] {
            {"name", "part"}, {"start", end(startQuery, "true")},
            {"end", end("doc.list.item[1]", "true")}, {"onnull", "" + onnull}});
        return new Values(new Object[][] {{"regions", new Values[] {region}}});
    }

    static Values pipe() throws Exception {
        Document d = new Document("<list><item>one</item><item>two</item><item>three</item></list>",
                                  null, null, false, false);
        return new Values(new Object[][] {{"node", d}});
    }

    @Test
    void regionOfADocumentIsBoundIntoThePipeline() throws Exception {
        Values pipe = pipe();
        CreateRegions.create(regions("doc.list.item[0]", 0)).bindRegionsFromPipe(pipe);
        Node part = (Node) pipe.get("part");
        // The start at item[0] and the end at item[1] are both included, so the region holds the
        // first two items and its text is "onetwo".
        assertEquals("onetwo", part.getText());
    }

    @Test
    void missingStartIsAnErrorOnlyWhenOnnullSaysSo() throws Exception {
        Values pipe = pipe();
        // item[7] does not exist: with onnull 0 "part" is left unset, and with -1 the bind throws
        // LocalizedException.
        CreateRegions.create(regions("doc.list.item[7]", 0)).bindRegionsFromPipe(pipe);
        assertNull(pipe.get("part"));
        assertThrows(LocalizedException.class,
            () -> CreateRegions.create(regions("doc.list.item[7]", -1)).bindRegionsFromPipe(pipe()));
    }
}
