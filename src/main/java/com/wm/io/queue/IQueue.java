package com.wm.io.queue;

/**
 * An interface for an object responsible for enqueue/dequeue operations.
 */
public interface IQueue
{
  public void enqueue(Object obj) throws QueueException;

  /**
   * The returned object must be committed or aborted.
   */
  public IQueueObject dequeue(long timeout) throws QueueException;

  /**
   * Removes and commits in one step, returning only the data.
   */
  public Object dequeueCommit(long timeout) throws QueueException;

  public void close();
}
