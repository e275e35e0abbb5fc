package com.wm.util.tar;

import java.io.IOException;
import java.io.InputStream;

/**
 * One 512-byte data block of a tar entry, of which only the first limit
 * bytes belong to the entry.
 */
class TarBlock {
    byte[] data = new byte[512];
    int limit;
    int index = 0;

    /**
     * An empty block, for an entry without data.
     */
    TarBlock() {
        limit = 0;
    }

    /**
     * Reads the first block of an entry of the given size.
     */
    TarBlock(InputStream is, long size) throws IOException {
        TarEntry.readBlock(is, data);
        // Bytes past size are padding: a size of 100 gives limit 100, and any size of 512 or more
        // gives 512.
        limit = (int) Math.min(size, 512);
    }

    /**
     * Reads the next full block of an entry.
     */
    TarBlock(InputStream is) throws IOException {
        TarEntry.readBlock(is, data);
        limit = 512;
    }

    void setLimit(int limit) {
        this.limit = limit;
    }

    boolean hasMoreData() {
        return index < limit;
    }

    /**
     * @return the next byte of the entry, or -1 past the entry's bytes
     */
    int nextByte() {
        // Masking gives 0 to 255, so a data byte never equals the -1 end marker.
        return index < limit ? (data[index++] & 0xff) : -1;
    }
}
