package com.wm.lang.xml.token;

import java.io.Reader;

/**
 * a token source factory that uses our own token source implementation.
 */
public class WMTokenSourceFactory implements TokenSourceFactory
{
  public WMTokenSourceFactory() {}

  /**
   * create a WMTokenSource
   */
  public TokenSource create(TokenProcessor tp, Reader reader,
                            boolean expandDTD, int syntax,
                            boolean loadOnDemand)
          throws TokenException
  {
    return new WMTokenSource(tp, reader, expandDTD, syntax, loadOnDemand);
  }
}
