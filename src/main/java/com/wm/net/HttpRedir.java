/*
 * Tests URLs against a pattern and, on a match, splits each one into virtual path, path info and
 * query, then maps them onto a physical prefix. The constructor derives the literal prefix that
 * comes before a "*". match then fills the request fields, which keep their values until the next
 * call. A call that passes the pattern test overwrites them even if it later returns false.
 */
package com.wm.net;

import com.wm.util.StringMatcher;

import java.net.URL;

public class HttpRedir
{
    //fields of the pattern
    StringMatcher matcher;
    String matchPrefix;
    String mappedPrefix;
    boolean usesWildcard;

    // fields parsed from the last matched request
    String protocol;
    String host;
    String port;
    String virtualPath;
    String physicalPath;
    String pathInfo;
    String pathTranslated;
    String queryString;

    public HttpRedir(String url, String mappedPrefix)
    {
        this.mappedPrefix = mappedPrefix;
        // patterns may omit the leading http:// part
        if (url.indexOf("http://") < 0)
            url = "http://"+url;
		
        matcher = new StringMatcher(url);

        int start = url.indexOf("/", 7);
        if (start < 0)
            start = 7;

        int end = url.indexOf("*");
        if (end < 0) {
            usesWildcard = false;
            matchPrefix = url.substring(start);
        } else {
            usesWildcard = true;
            end = url.lastIndexOf("/")+1;
            matchPrefix = url.substring(start, end);
        }
    }
	
    public boolean match(URL url)
    {
        if (!matcher.match(url.toString()))
            return false;
		
        protocol = url.getProtocol();
        host = url.getHost();
        int tmpPort = url.getPort();
        // A URL with no explicit port is recorded as "80", whatever its protocol.
        if( tmpPort == -1 )
            port = "80";
        else
            port = Integer.toString(tmpPort);

        String filePart = url.getFile();
        int qpos = filePart.indexOf("?");
        if (qpos < 0) {
            virtualPath = filePart;
            queryString = "";
        } else {
            virtualPath = filePart.substring(0, qpos);
            queryString = filePart.substring(qpos+1);
        }
	
        // Take prefix "/docs/" and mappedPrefix "/root/web/" with "/docs/a/b.html". This gives
        // virtualPath "/docs/a", pathInfo "/b.html", pathTranslated "/root/web/b.html" and
        // physicalPath "/root/web/a". The first segment after the prefix names the file, and the
        // rest is path info.
        if (usesWildcard) {
            qpos = virtualPath.indexOf("/", matchPrefix.length());
            if (qpos >= 0) {
                pathInfo = virtualPath.substring(qpos);
                virtualPath = virtualPath.substring(0, qpos);
                qpos = mappedPrefix.lastIndexOf("/");
                String root;
                if (qpos < 0)
                    root = mappedPrefix;
                else
                    root = mappedPrefix.substring(0, qpos);
                // decode URI-encoded pathInfo
                pathInfo = EncodeURL.decode(pathInfo);
                if (leavesBase(pathInfo))
                    return false;
                pathTranslated = root+pathInfo;
            } else {
                pathInfo = "";
                pathTranslated = "";
            }
	    	
            String fname = virtualPath.substring(matchPrefix.length());
            if (leavesBase(fname))
                return false;
            physicalPath = mappedPrefix+fname;
        } else {
            physicalPath = mappedPrefix;
            pathInfo = "";
            pathTranslated = "";
        }
	
        return true;
    }

    /**
     * Splits on either slash and counts depth, skipping "." and empty parts. It returns true once
     * a ".." would go above the start, e.g. for "a/../../x".
     */
    private static boolean leavesBase(String path)
    {
        int depth = 0;
        String[] parts = path.split("[/\\\\]");
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            if (part.equals("..")) {
                if (--depth < 0)
                    return true;
            } else if (part.length() > 0 && !part.equals(".")) {
                depth++;
            }
        }
        return false;
    }
}
