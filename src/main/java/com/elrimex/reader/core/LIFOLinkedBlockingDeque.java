/*
 * Sends every insertion method of the inherited deque to the head, so any consumer reading from
 * the head gets the newest element first: after pushes A, B, C, take returns C, then B, then A.
 */
package com.elrimex.reader.core;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * Deque used as a queue that hands out the most recently added element first: additions go to the
 * head, and the inherited take/poll/remove already read from the head.
 */
public class LIFOLinkedBlockingDeque<T> extends LinkedBlockingDeque<T> {
	private static final long serialVersionUID = 1L;

	@Override
	public boolean offer(T e) {
		return super.offerFirst(e);
	}

	@Override
	public boolean offer(T e, long timeout, TimeUnit unit) throws InterruptedException {
		return super.offerFirst(e, timeout, unit);
	}

	@Override
	public boolean add(T e) {
		super.addFirst(e);
		return true;
	}

	@Override
	public void put(T e) throws InterruptedException {
		super.putFirst(e);
	}
}
