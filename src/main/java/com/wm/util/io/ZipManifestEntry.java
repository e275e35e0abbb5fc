/*
 * Pairs a ZipEntry with its bytes and, when the bytes are set, their Base64 SHA and MD5 digests,
 * which ZipManifest prints into the manifest.
 */
package com.wm.util.io;

import com.wm.util.SecurityUtil;
import com.wm.util.Base64;

import java.security.MessageDigest;
import java.util.zip.ZipEntry;

class ZipManifestEntry {
    String SHA;
    String MD5;
    ZipEntry entry;
    byte[] data;

    void setEntry(ZipEntry entry) {
        this.entry = entry;
    }

    void setData(byte[] data) {
        // Data is stored before hashing, so it is kept even if a digest fails.
        this.data = data;
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA",SecurityUtil.getFipsProvider());
            MessageDigest md5 = MessageDigest.getInstance("MD5",SecurityUtil.getFipsProvider());

            SHA = new String(Base64.encode(sha.digest(data)));
            MD5 = new String(Base64.encode(md5.digest(data)));
        }
        catch (Exception e) {
            // On failure the digest fields keep their earlier values, which are null if never set.
            e.printStackTrace();
        }
    }
}
