package com.wm.io.comm;

import com.wm.data.IData;

import java.util.Properties;

/**
 * This is the interface for all communications messages.  These
 * communications messages can be specially tailored specific to a
 * communications system.
 */
 public interface IMessage
{
  /**
   * Identifier that matches this message to the one it answers.
   */
  public String getUUID();

  public String getCommand();

  public Properties getProperties();

  public IData getData();

  /**
   * Set when the message reports a failure instead of carrying data.
   */
  public CommException getError();
}
