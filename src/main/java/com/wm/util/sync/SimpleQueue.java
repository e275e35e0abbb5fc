package com.wm.util.sync;

/**
 * A specialized Queue implementation. Uses a blocking deq op. If queue is
 * empty, threads block on deq till the enq has been performed. Can also set the
 * size of the queue upto which enq's can be stored. enq's performed after
 * the max threshold is exceeded will cause the enq caller to retry the op later.
 */
public class SimpleQueue {
  private int _waiters = 0;
  private Element _firstQ = null;
  private Element _lastQ = null;
  private int _sizeQ = 0;
  /**
   * _maxQ caps only enq; setMax can change it while the queue is in use.
   */
  private int _maxQ = Integer.MAX_VALUE; // infinite by default
  private Element _firstFree = null;
  private int _sizeFree = 0;
  private int _maxFree = 1024;

  class Element {
    Object entry;
    Element next;

    Element(Object o) {
      entry = o;
      next = null;
    }
  };

  public SimpleQueue() {
  }

  /**
   * Constructor that allocates a number of elements into the FreeList.
   *
   * @param free Number of elements to allocate.
   */
  public SimpleQueue(int free) {
    while (free-- > 0) {
      Element r = new Element(null); // allocate a new element
      r.next = _firstFree;
      _firstFree = r;
    }
  }

  /**
   * Enqueue an object.
   *
   * @param o object to add
   */
  public void enq(final Object o) {
    // This capacity check runs outside the monitor, so concurrent producers can push _sizeQ past
    // _maxQ.
    while (_sizeQ >= _maxQ) {
      try {
        // give a consumer a chance to dequeue
        Thread.sleep(5 /* msecs */);
      } catch (InterruptedException ex) {
        /* not expected */}
    }

    synchronized (this) {
      Element r;
      if (_firstFree != null) {
        // Nodes are reused from the free list; preallocated ones are not counted in _sizeFree, so
        // the list can grow past _maxFree.
        r = _firstFree;
        _firstFree = r.next;
        r.entry = o;
        r.next = null;
        --_sizeFree;
      } else {
        r = new Element(o);
      }
      if (_firstQ == null) {
        _firstQ = r;
        _lastQ = r;
      } else {
        Element r1 = _lastQ;
        r1.next = r;
        _lastQ = r;
      }
      ++_sizeQ;
      if (_waiters > 0) {
        this.notify();
      }
    }
  }

  /**
   * Dequeue an object. Blocks until an object can be dequeued.
   */
  public synchronized Object deq() {
    return deq(0 /* msecs */);
  }

  /**
   * Dequeue an object. Blocks until an object can be dequeued or the specified
   * time has expired.
   *
   * @param timeout the time in milliseconds to wait for an object to be dequeued.
   */
  public synchronized Object deq(final long timeout) {
    Object o = null;
    while (true) {
      if (_firstQ != null) {
        // have some messages
        Element r = _firstQ;
        _firstQ = r.next;
        // After the last node is removed, _lastQ is cleared so the next enq sets both ends.
        if (_lastQ == r) {
          _lastQ = null;
        }
        --_sizeQ;
        o = r.entry;
        // Only up to _maxFree released nodes are kept; the rest are left to the garbage collector.
        if (_sizeFree < _maxFree) {
          Element r1 = _firstFree;
          // The entry reference is cleared so a free node does not keep the dequeued object alive.
          r.entry = null;
          r.next = r1;
          _firstFree = r;
          ++_sizeFree;
        }
        return o;
      } else if (timeout == -1) {
        return o;
      }
      ++_waiters;
      boolean interrupted = false;
      try {
        // A timeout of 0 waits until notified, as in Object.wait.
        this.wait(timeout);
      } catch (InterruptedException e) {
        interrupted = true;
      }
      --_waiters;
      // nothing arrived within the timeout, or the wait was interrupted: give up; a blocking deq
      // woken without an entry waits again
      if (_firstQ == null && (timeout != 0 || interrupted)) {
        break;
      }
    }
    return o;
  }

  /**
   * Check if the queue is empty.
   *
   * @return true if the queue is empty.
   */
  public boolean isEmpty() {
    // Read without synchronization, so the result may be stale.
    return _firstQ == null;
  }

  /**
   * Return approx length of queue.
   *
   * @return the approx queue length.
   */
  public int length() {
    return _sizeQ;
  }

  /**
   * Sets the 'max' value of the queue.
   */
  public void setMax(int max) {
    _maxQ = max;
  }

  /**
   * Test driver.
   */
  public static void main(String[] args) {
    int cnt = 0, loop = 1000;
    SimpleQueue queue = new SimpleQueue(50 /* entries */);
    queue.setMax(loop / 10);
    System.out.println("enq()=" + cnt);
    queue.enq((new Integer(cnt++)));
    System.out.println("enq()=" + cnt);
    queue.enq((new Integer(cnt++)));
    Thread thread = new Thread(new TestThread(queue), "TestThread");
    thread.setDaemon(true);
    thread.start();
    System.out.println("thread started");
    while (cnt < loop) {
      System.out.println("enq()=" + cnt);
      queue.enq((new Integer(cnt++)));
    }
    while (!queue.isEmpty()) {
      Thread.yield();
    }
  }

  static class TestThread implements Runnable {
    SimpleQueue queue;

    TestThread(SimpleQueue q) {
      queue = q;
    }

    public void run() {
      System.out.println("TestThread: start");
      while (true) {
        Object o = queue.deq();
        System.out.println("deq()=" + o);
        Thread.yield();
      }
    }
  };
}
