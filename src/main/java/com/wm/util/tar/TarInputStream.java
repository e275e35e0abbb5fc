package com.wm.util.tar;

import java.io.IOException;
import java.io.InputStream;

/*
    The basic input stream for the TAR file.
*/
public class TarInputStream extends InputStream {
    TarEntry current;
    TarBlock cblock;
    InputStream is;
    long bread = 0;     // number of blocks read so far
    long blimit = 0;    // number of blocks in this entry
    long pos = 0;       // number of characters read in this entry

    /**
     * Creates tar input stream from specified input stream
     */
    public TarInputStream(InputStream is) {
        this.is = is;
    }

    /**
     * @return the next entry, or null if no more entries
     */
    TarEntry nextEntry() throws IOException {
        // If there's still content in the previous entry discard it.
        if (current != null && pos < current.getSize()) {
            // Discards the remaining blocks of the unfinished entry so that the next header is
            // read from the right position in the stream.
            while (bread < blimit) {
                nextBlock();
            }
        }

        // read in entry header
        current = new TarEntry(is);
        // A header that reports isNull means there are no more entries.
        if (current.isNull()) {
            return null;
        }
        bread = 0;
        blimit = current.getBlocks();
        cblock = null;
        // Loads the first data block now, so read() can use cblock without checking it for null.
        nextBlock();
        return current;
    }

    /**
     * Reads a unit of data.
     */
    public int read() throws IOException {
        // Empty entries, directories and fully read entries all report end of data.
        if (current.getSize() == 0 || pos >= current.getSize() || 
            current.getTypeFlag() == TarEntry.DIRTYPE) {
            return -1;
        }
        else {
            checkPos();
            return cblock.nextByte();
        }
    }

    /**
     * to manage the pointers
     */
    private void checkPos() throws IOException {
        if (cblock.hasMoreData()) {
            return;
        } else if (bread < blimit) {
            nextBlock();
        }
    }

    /**
     * set TarBlock to next one
     */
    private void nextBlock() throws IOException {
        if (cblock == null) {
            if (current.getSize() > 0) {
                cblock = new TarBlock(is, current.getSize());
            }
            else {
                cblock = new TarBlock();
            }
        }
        else {
            cblock = new TarBlock(is);
        }
        bread++;
        if (bread == blimit) {
            // For example, a size of 1300 gives 3 blocks, and the last one holds 1300 % 512 = 276
            // bytes. A size that is an exact multiple of 512 keeps the full last block.
            long diff = current.getSize() % 512; 
            if (diff > 0) {
                cblock.setLimit((int)diff);
            }
        }
    }
}
