/*
 * Pull interface yielding tokens one by one, with access to the source buffer, identifiers and
 * closing.
 */
package com.wm.lang.xml.token;

import java.io.IOException;

public interface TokenSource {
    public Token nextToken() throws IOException, TokenException;

    public SourceBuffer  getSourceBuffer();

    public void close();

    public String getSystemID();

    public String getPublicID();
}
