package com.wm.io.queue;

/**
 * An interface for an object responsible for keyed enqueue/dequeue operations.
 */
public interface IKeyedQueue extends IQueue
{
  /**
   * Adds obj to the sub-queue named by key.
   */
  public void enqueue(String key, Object obj) throws QueueException;

  /**
   * Returns an object that must be committed or aborted before its removal is final.
   */
  public IQueueObject dequeue(String key, long timeout) throws QueueException;

  /**
   * Removes and commits in one step, returning only the data.
   */
  public Object dequeueCommit(String key, long timeout) throws QueueException;
}
