package com.wm.util.tar;

import com.wm.util.LocalizedIOException;
import com.wm.util.tar.resources.TarExceptionBundle;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The 512-byte header of one entry of a tar (POSIX ustar) archive: name,
 * size, type and the other fields, read from or written to a stream.
 * A name ending in "/" is a directory.
 */
public class TarEntry {
    static final int DIRTYPE = '5';
    static final int REGTYPE = '0';

    String name;
    long size;
    int mode;
    long mtime;
    int typeflag;
    boolean isNull;

    /**
     * An entry to write; size -1 when the size is taken from the data
     * written for it.
     */
    public TarEntry(String name, long size) throws IOException {
        if (name.length() > 100) {
            throw new LocalizedIOException(TarExceptionBundle.class, TarExceptionBundle.TARENTRY, "",
                new String[] { Integer.toString(name.length()), "100", name });
        }
        this.name = name;
        this.typeflag = name.endsWith("/") ? DIRTYPE : REGTYPE;
        this.size = (typeflag == DIRTYPE) ? 0 : size;
        this.mode = (typeflag == DIRTYPE) ? 0755 : 0644;
        this.mtime = System.currentTimeMillis() / 1000;
    }

    /**
     * Reads an entry header; at the end of the archive (a zero block or the
     * end of the stream) the entry is null.
     */
    TarEntry(InputStream is) throws IOException {
        byte[] h = new byte[512];
        try {
            readBlock(is, h);
        } catch (EOFException e) {
            isNull = true;
            return;
        }
        isNull = true;
        for (int i = 0; i < 512; i++) {
            if (h[i] != 0) {
                isNull = false;
                break;
            }
        }
        if (isNull)
            return;
        name = text(h, 0, 100);
        String prefix = text(h, 345, 155);
        if (prefix.length() > 0)
            name = prefix + "/" + name;
        mode = (int) octal(h, 100, 8);
        size = octal(h, 124, 12);
        mtime = octal(h, 136, 12);
        typeflag = h[156] == 0 ? REGTYPE : h[156];
    }

    static void readBlock(InputStream is, byte[] b) throws IOException {
        int off = 0;
        while (off < b.length) {
            int n = is.read(b, off, b.length - off);
            if (n < 0)
                throw new EOFException();
            off += n;
        }
    }

    private static String text(byte[] h, int off, int len) {
        int end = off;
        while (end < off + len && h[end] != 0)
            end++;
        return new String(h, off, end - off, java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    private static long octal(byte[] h, int off, int len) {
        long v = 0;
        for (int i = off; i < off + len; i++) {
            if (h[i] >= '0' && h[i] <= '7')
                v = v * 8 + (h[i] - '0');
            else if (h[i] == 0 || (h[i] == ' ' && v > 0))
                break;
        }
        return v;
    }

    private static void putOctal(byte[] h, int off, int len, long v) {
        String s = Long.toOctalString(v);
        int digits = len - 1;
        for (int i = 0; i < digits; i++) {
            int k = s.length() - digits + i;
            h[off + i] = (byte) (k < 0 ? '0' : s.charAt(k));
        }
        h[off + digits] = 0;
    }

    /**
     * Writes this header as one 512-byte block.
     */
    void write(OutputStream os) throws IOException {
        byte[] h = new byte[512];
        byte[] n = name.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        System.arraycopy(n, 0, h, 0, Math.min(n.length, 100));
        putOctal(h, 100, 8, mode);
        putOctal(h, 108, 8, 0);
        putOctal(h, 116, 8, 0);
        putOctal(h, 124, 12, size);
        putOctal(h, 136, 12, mtime);
        h[156] = (byte) typeflag;
        System.arraycopy("ustar\u000000".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1), 0, h, 257, 8);
        for (int i = 148; i < 156; i++)
            h[i] = ' ';
        long sum = 0;
        for (int i = 0; i < 512; i++)
            sum += h[i] & 0xff;
        putOctal(h, 148, 7, sum);
        h[155] = ' ';
        os.write(h);
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * The type flag byte, e.g. '0' for a file and '5' (53) for a directory.
     */
    public int getTypeFlag() {
        return typeflag;
    }

    boolean notDirType() {
        return typeflag != DIRTYPE;
    }

    boolean isNull() {
        return isNull;
    }

    /**
     * The number of 512-byte data blocks that follow the header.
     */
    long getBlocks() {
        return (size + 511) / 512;
    }
}
