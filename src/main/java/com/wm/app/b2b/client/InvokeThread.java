/*
 * Runs one Context.invoke on its own thread and keeps either the reply or the ServiceException it
 * threw. getData waits for the thread, then rethrows that exception or returns the reply.
 */
package com.wm.app.b2b.client;

import com.wm.util.Values;

public class InvokeThread extends Thread
{
  Context nc;
  String ifc;
  String svc;
  Values data;
  Values output;
  /**
   * Set only when invoke throws a ServiceException; any other exception ends the thread with
   * output still null.
   */
  ServiceException se;

  public InvokeThread()
  {}

  public InvokeThread(Context c, String ifc, String svc, Values data)
  {
    this.nc = c;
    this.ifc = ifc;
    this.svc = svc;
    this.data = data;
  }

  public void run()
  {
    try
    {
      this.output = this.nc.invoke(this.ifc, this.svc, this.data);
    }
    catch (ServiceException e)
    {
      this.se = e;
    }
  }

  /**
   * Blocks until run finishes, so it can be called right after start without seeing half-finished
   * results.
   */
  public Values getData() throws ServiceException, InterruptedException
  {
    join();
    if (this.se != null) {
      throw this.se;
    }
    return this.output;
  }
}
