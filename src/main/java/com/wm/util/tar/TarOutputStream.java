package com.wm.util.tar;

import com.wm.util.ByteOutputBuffer;
import com.wm.util.LocalizedIOException;
import com.wm.util.tar.resources.TarExceptionBundle;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stream for writing to a tar file.
 *
 */ 
public class TarOutputStream extends OutputStream {
    OutputStream os;        /* The file stream to write to */
    ByteOutputBuffer bo;    /* Used to buffer the data */
    TarEntry next;          /* Next entry to be written */
    long btotal = 0;

    public TarOutputStream(OutputStream os) {
        this.os = os;
    }

    /**
     * To write the next entry
     */
    public void putNextEntry(TarEntry te) throws IOException {
        // Starting a new entry before the previous one received its declared size is an error. The
        // buffer is replaced here, so data is written only by closeEntry.
        if (next != null && bo.size() < next.getSize()) {
            String[] subs = new String[] {
                                Long.toString(next.getSize()),
                                Long.toString(bo.size()) };
            throw new LocalizedIOException(TarExceptionBundle.class, 
                                           TarExceptionBundle.OUTPUT_1,
                                           "", subs);
        }
        this.next = te;
        this.bo = new ByteOutputBuffer();
    }

    /**
     * To end the entry
     */
    public void closeEntry() throws IOException {
        // when written by input stream, the size of next may not be known
        // write method should have checked for overruns
        if (next.getSize() == -1) {
            next.setSize(bo.size());
        }

        // underruns cause exception
        if (bo.size() < next.getSize()) {
            String[] subs = new String[] {
                                Long.toString(next.getSize()),
                                Long.toString(bo.size()) };
            throw new LocalizedIOException(TarExceptionBundle.class, 
                                           TarExceptionBundle.OUTPUT_1,
                                           "", subs);
        }
        next.write(os);
        // btotal counts the blocks written, and the header counts as one.
        btotal ++;
        // directories do not have data in them
        if (next.notDirType()) {
            bo.writeToStream(os);
            btotal += bo.size() / 512;
            // For example, 1300 bytes gives 2 full blocks plus a partial one padded with 512 - 276
            // = 236 zero bytes. An exact multiple of 512 gives lo = 512, so no padding is written.
            int lo = 512 - (bo.size() % 512);
            if (lo != 512) {
                btotal ++;
                for (int i = 0; i < lo; i++) {
                    os.write(0);
                }
            }
        }
    }


    /**
     * Just write a byte to buffer
     */ 
    public void write(int ch) throws IOException {
        if (next == null) {
            throw new LocalizedIOException(TarExceptionBundle.class, 
                                           TarExceptionBundle.OUTPUT_2, "");
        }
        // When the size is -1 the overrun check is skipped.
        if (next.getSize() >= 0 && bo.size() >= next.getSize()) {
            throw new LocalizedIOException(TarExceptionBundle.class, 
                                           TarExceptionBundle.OUTPUT_3, "",
                                           Long.toString(next.getSize()));
        }
        bo.write(ch);
        return;
    }

    /**
     * closes the stream but append any additional zero bytes to the ending
     */
    public void close() throws IOException {
        // Pads with zero blocks up to a multiple of 20 blocks. For example, btotal 45 adds 15
        // blocks. When btotal is already a multiple of 20, a full 20 blocks are still added.
        for (int i = 0; i < 20L - (btotal % 20L); i++) {
            for (int j = 0; j < 512; j++) { 
                os.write(0);
            }
        }
        os.flush();
        // Closing also closes the wrapped stream.
        os.close();
    }

}
