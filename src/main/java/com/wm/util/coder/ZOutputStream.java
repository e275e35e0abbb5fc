/*
 * GZIP writer over a BlockOutputStream; end() first completes the compressed data, then calls
 * finish() on the block stream.
 */
package com.wm.util.coder;

import java.io.IOException;
import java.util.zip.GZIPOutputStream;

final class ZOutputStream extends GZIPOutputStream {

    BlockOutputStream   b;

    ZOutputStream(BlockOutputStream os) throws IOException {
        super(os);
        b = os;
    }

    void end() throws IOException {
        finish(); // flush compressed stream
        b.finish(); // flush block stream
    }
}
