/*
 * GZIP reader over a BlockInputStream; end() calls finish() on that underlying block stream.
 */
package com.wm.util.coder;

import java.io.IOException;
import java.util.zip.GZIPInputStream;

final class ZInputStream extends GZIPInputStream {

    BlockInputStream    b;

    ZInputStream(BlockInputStream is) throws IOException {
        super(is);
        b = is;
    }

    void end() throws IOException {
        b.finish();
    }
}
