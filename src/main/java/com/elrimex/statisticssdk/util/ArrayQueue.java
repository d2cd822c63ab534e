/*
 * Bounded FIFO wrapper around ArrayBlockingQueue that holds at most 2000 items.
 */
package com.elrimex.statisticssdk.util;

import java.util.concurrent.ArrayBlockingQueue;

public class ArrayQueue<T> {
	
	private static  final int MAX_LIST = 2000;
	private ArrayBlockingQueue<T> sendQueue;
	
	/**构造方法初始化队列*/
	public ArrayQueue(){
		sendQueue = new ArrayBlockingQueue<T>(MAX_LIST);
	}
	
	/**添加数据进入队列*/
	public synchronized void push(T data){
		if(sendQueue!=null){
			// offer drops the item without error once 2000 entries are queued.
			sendQueue.offer(data);
		}
	}
	
	/**取出队列头部的数据*/
	public synchronized T pop(){
		T data = null;
		if(sendQueue!=null){
			// Returns null on an empty queue instead of blocking.
			if(sendQueue.size() > 0){
				data = sendQueue.poll();
			}
		}
		return data;
	}
	
	/**获取队列数据长度*/
	public int getQueueSize(){
		return sendQueue.size();
	}
}
