package com.wm.io.comm;

import com.wm.data.IData;

import java.util.Properties;

/**
 * An interface that represents a two data communications link channel.
 * It can be used to create clients and servers to talk to other clients
 * and servers.
 */
public interface ILink
{
  /**
   * The uuid tags the message so a reply can be matched to it through IMessage.getUUID.
   */
  public void send(String uuid, String command, Properties props, IData data) throws CommException;

  /**
   * When wait is false the call can return without a message instead of blocking.
   */
  public IMessage receive(boolean wait) throws CommException;

  /**
   * Declares no exception, so callers may call it during cleanup without handling errors.
   */
  public void disconnect();

  public void setLinkListener(ILinkListener listener);

  public ILinkParameters getLinkInfo();
}
