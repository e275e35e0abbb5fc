/*
 * Holds one zip entry, its content bytes and the Base64 SHA and MD5 digests of those bytes, which
 * ZipManifest prints in its manifest.
 */
package com.wm.util;

import java.security.MessageDigest;
import java.util.zip.ZipEntry;

class ZipManifestEntry
{
    String SHA;
    String MD5;
    ZipEntry entry;
    byte[] data;

    void setEntry(ZipEntry entry)
    {
        this.entry = entry;
    }

    void setData(byte[] data)
    {
        this.data = data;
        // On any failure here the stack trace is printed and SHA and MD5 keep their earlier
        // values, while data is already stored.
        try
        {
            MessageDigest sha = MessageDigest.getInstance("SHA", SecurityUtil.getFipsProvider());
            MessageDigest md5 = MessageDigest.getInstance("MD5", SecurityUtil.getFipsProvider());
            SHA = new String(Base64.encode(sha.digest(data)));
            MD5 = new String(Base64.encode(md5.digest(data)));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
