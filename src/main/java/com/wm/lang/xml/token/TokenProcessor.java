/*
 * Consumer of tokens: it takes each token and its TokenSource, and reports a base URL.
 */
package com.wm.lang.xml.token;

import java.io.IOException;

public interface TokenProcessor
{
  public void  processNextToken(Token token) throws IOException, TokenException;

  public void        setTokenSource(TokenSource source);
  public String      getBaseURL();
}
