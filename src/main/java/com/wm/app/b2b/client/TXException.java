/*
 * Wraps a TXJobException as a ServiceException, recording its failure kind in two flags read by
 * the getters.
 */
package com.wm.app.b2b.client;

import com.wm.util.tx.TXJobException;

public class TXException extends ServiceException 
{
  boolean exceededRetries;
  boolean heuristicFailure;

  public TXException(TXJobException e)
  {
    super(e);
    // Checked first, so at most one flag is set.
    if (e.exceedsRetries()) {
      exceededRetries = true;
    } else
      if (e.isHeuristic())
        heuristicFailure = true;
  }

  public boolean isHeuristicFailure()
  {
    return heuristicFailure;
  }

  public boolean isExceededRetries()
  {
    return exceededRetries;
  }
}
