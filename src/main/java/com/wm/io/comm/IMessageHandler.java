package com.wm.io.comm;

/**
 * An interface that represents a handler for incoming messages
 * over a link
 */
public interface IMessageHandler
{
  /**
   * Receives the link the message came on so the handler can reply over it.
   */
  void handleMessage(ILink link, IMessage msg);
}
