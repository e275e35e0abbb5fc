/*
 * Queue of objects kept in a circular array, where start indexes the oldest item, end the next
 * free slot and items the count. push, pop and peek are synchronized, and pop and peek return null
 * when the queue is empty. When a push fills the array it doubles, unrolling any wrapped content
 * so the oldest item sits at index 0.
 */
package com.wm.util;

public class FIFO
{
	Object fifo[];
	int start, end, items;
	
	public FIFO()
	{
		this(100);
	}
	public FIFO(int size)
	{
		fifo = new Object[size];
		start = end = items = 0;
	}
	public synchronized void push(Object o)
	{
		fifo[end++] = o;
		items++;
		if(items >= fifo.length) {
			Object nfifo[] = new Object[fifo.length*2];
			// A full wrapped array has end equal to start; otherwise start is 0 and end is the old
			// length, which stays valid in the larger array.
			if(end <= start) {
				// wrapped around: copy then reset pointers
				int stoe = fifo.length - start;
				System.arraycopy(fifo, start, nfifo, 0, stoe);
				System.arraycopy(fifo, 0,     nfifo, stoe, end);
				start = 0;
				end = items;
			} else {
				// easy copy
				System.arraycopy(fifo, 0, nfifo, 0, fifo.length);
			}
			fifo = nfifo;
		}
		if(end >= fifo.length) end = 0;
	}
	
	public synchronized Object pop()
	{
		if(items == 0) return null;
			
		Object ret = fifo[start++];
		if(start >= fifo.length) start = 0;
		items--;
		return ret;
	}

	public synchronized Object peek()
	{
		if(items == 0) return null;
		return fifo[start];
	}

	public boolean empty()
	{ return items == 0; }

	public int size()
	{ return items; }

	public static void main(String args[])
	{
		// Seven pushes into capacity 3 force two doublings; later rounds begin mid-array, so their
		// pushes wrap around.
		FIFO fifo = new FIFO(3);
		Object[] o = {new Integer(0), new Integer(1), new Integer(2),
					  new Integer(3), new Integer(4), new Integer(5),
					  new Integer(6)};
		for(int x = 0; x < 3; x++) {
			System.out.println("size: "+fifo.size());
			for(int i = 0; i < o.length; i++) fifo.push(o[i]);
			System.out.println("size: "+fifo.size());
			int num = 0;
			while(!fifo.empty()) {
				System.out.println(Integer.toString(num++)+" - "+fifo.pop());
			}
			System.out.println("size: "+fifo.size());
			System.out.println("-----------------------");
		}
	}
}
