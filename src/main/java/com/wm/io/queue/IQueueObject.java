package com.wm.io.queue;

/**
 * An interface for an object returned from a dequeue operation.
 */
public interface IQueueObject
{
  public Object getData();

  /**
   * Makes the removal from the queue final.
   */
  public void commit() throws QueueException;

  /**
   * Cancels the dequeue instead of making the removal final.
   */
  public void abort() throws QueueException;
}
