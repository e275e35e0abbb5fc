/*
 * Gathers ZipManifestEntry objects in the order they are added. It renders a text manifest with a
 * Name line and Base64 SHA and MD5 digest lines for each entry that has data. writeToZip writes
 * that manifest as META-INF/MANIFEST.MF, then writes every collected entry and its bytes, all to
 * the same ZipOutputStream.
 */
package com.wm.util.io;

import com.wm.util.ByteOutputBuffer;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

class ZipManifest {

    /**
     * Holds ZipManifestEntry items in insertion order; getBytes and writeToZip both walk it in
     * that order.
     */
    Vector list = new Vector();

    void addEntry(ZipManifestEntry entry) {
        list.addElement(entry);
    }

    public byte[] getBytes() {
        ByteOutputBuffer buffer = new ByteOutputBuffer();
        PrintWriter writer;
        try {
            // If the encoding named by Files.fileEncoding is not supported, the writer falls back
            // to the platform default charset.
            writer = new PrintWriter(new OutputStreamWriter(buffer, Files.fileEncoding));
        } catch (UnsupportedEncodingException ex) {
            writer = new PrintWriter(new OutputStreamWriter(buffer));
        }

        writer.println("Manifest-Version: 1.0");
        writer.println();
        for (Enumeration e = list.elements(); e.hasMoreElements(); ) {
            ZipManifestEntry item = (ZipManifestEntry) e.nextElement();
            // Entries with no data get no manifest section, but writeToZip still adds them to the
            // archive.
            if (item.data==null)
                continue;
            writer.println("Name: " + item.entry.toString());
            writer.println("Digest-Algorithms: SHA MD5");
            writer.println("SHA-Digest: " + item.SHA);
            writer.println("MD5-Digest: " + item.MD5);
            writer.println();
        }
        // The writer buffers its output, so without this flush the byte array could be missing
        // text.
        writer.flush();

        return buffer.toByteArray();
    }

    void writeToZip(ZipOutputStream zo) throws IOException {
        byte[] data = getBytes();
        CRC32 crc = new CRC32();
        ZipEntry manifestEntry = new ZipEntry("META-INF/MANIFEST.MF");
        // Size and CRC come from the same rendered bytes that are written next.
        manifestEntry.setSize(data.length);
        crc.update(data);
        manifestEntry.setCrc(crc.getValue());
        zo.putNextEntry(manifestEntry);
        zo.write(data, 0, data.length);
        zo.closeEntry();

        for (Enumeration e = list.elements(); e.hasMoreElements(); ) {
            ZipManifestEntry item = (ZipManifestEntry) e.nextElement();
            try {
                zo.putNextEntry(item.entry);
                if (item.data!=null)
               	    zo.write(item.data, 0, item.data.length);
            } catch (ZipException zex) {
             // putNextEntry rejects a repeated name with this message; such an entry is skipped
             // and the loop goes on, while any other ZipException propagates.
             if( zex.getMessage().startsWith("duplicate entry")) {
               // Ignore duplicate entries
               System.out.println( zex.getMessage() + ": " + manifestEntry.getName() + " Ignoring Entry.");
             }
             else {
               throw zex;
             }
            }
            
            zo.closeEntry();
        }
    }
}
