/*
 * Wraps a queue that holds at most 2000 elements behind push and pop methods that never block.
 * push discards an element when the queue is full, because the result of offer is not checked, and
 * pop returns null when the queue is empty.
 */
package com.elrimex.reader.core;

import java.util.concurrent.ArrayBlockingQueue;

public class ArrayQueue<T> {

	private ArrayBlockingQueue<T> sendQueue;
	private static final int MAX_LIST = 2000;

	public ArrayQueue() {
		sendQueue = new ArrayBlockingQueue<T>(MAX_LIST);
	}
	
	public synchronized void push(T object) {
		if (sendQueue != null)
			sendQueue.offer(object);
	}

	public synchronized T pop() {
		T eSource = null;
		if (sendQueue != null && sendQueue.size() > 0)
			eSource = sendQueue.poll();
		return eSource;
	}
	
	public int getQueueSize() {
		return sendQueue.size();
	}
}
