package com.wm.io.comm;

import java.util.Properties;

/**
 * This class is used to store properties needed to create a Link object.
 */
public interface ILinkParameters
{
  public String getURL();
  public Properties getArgs();
  public ISecurityContext getSecurityContext();
  /**
   * Returns defval when the argument is not set.
   */
  public String getArg(String name, String defval);
}
