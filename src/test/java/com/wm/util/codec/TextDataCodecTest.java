/*
 * Tests TextDataCodec's text form: a nested array as the last value round-trips whole, while a
 * malformed number or a reference to a missing path makes decode throw DataException.
 */
package com.wm.util.codec;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.data.DataException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import org.junit.jupiter.api.Test;

class TextDataCodecTest {

    @Test
    void nestedArrayAsTheLastValueComesBackWhole() throws Exception {
        IData in = IDataFactory.create();
        IDataCursor c = in.getCursor();
        // A jagged String[][] as the only entry, so the end of the input comes right after the
        // array.
        c.insertAfter("m", new String[][] {{"a", "b"}, {"c"}});
        c.destroy();
        IData out = TextDataCodec.decode(TextDataCodec.encode(in));
        assertArrayEquals(new String[][] {{"a", "b"}, {"c"}}, (Object[]) IDataUtil.get(out.getCursor(), "m"));
    }

    @Test
    void aNumberThatDoesNotParseIsReportedAsAnError() {
        // 12x is not a number, so decode must throw rather than keep part of it.
        assertThrows(DataException.class, () -> TextDataCodec.decode("a=\"x\"\r\nn=#i12x\r\n"));
    }

    @Test
    void aReferenceToAPathThatIsNotThereIsReportedAsAnError() {
        assertThrows(DataException.class, () -> TextDataCodec.decode("[a] {/none}\r\n"));
    }
}
