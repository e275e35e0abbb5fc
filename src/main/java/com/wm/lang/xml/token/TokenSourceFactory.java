/*
 * Creates a TokenSource that reads from a Reader and hands tokens to a TokenProcessor; the syntax
 * argument takes one of the SYNTAX_ constants: unknown, XML, HTML or SOAP.
 */
package com.wm.lang.xml.token;

import java.io.Reader;

public interface TokenSourceFactory
{
  public static final int SYNTAX_UNKNOWN  = 0,
                          SYNTAX_XML      = 1,
                          SYNTAX_HTML     = 2,
                          SYNTAX_SOAP     = 3
                          ;

  public TokenSource create(TokenProcessor  tp,
                            Reader          inReader,
                            boolean         guessEncoding,
                            int             syntax,
                            boolean         prefetchGEs) throws TokenException;
}
