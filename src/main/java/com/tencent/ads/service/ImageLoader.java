package com.tencent.ads.service;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoader {
	private final static ImageLoader instance = new ImageLoader();

	Queue pendingQueue;
	private ThreadPoolExecutor executor;

	private ImageLoader() {
	}

	public static synchronized ImageLoader getInstance() {
		return instance;
	}

	/**
	 * Each request is both kept for stop() and submitted as a task, which takes it out of the queue
	 * when it ends. The pool has one core thread, at most three threads and ten queue slots. When
	 * the pool is full, the oldest waiting task is discarded, and its listener is never called (its
	 * request stays queued until stop()).
	 */
	public void enqueue(ImageRequest imageRequest) {
		if (pendingQueue == null) {
			pendingQueue = new ConcurrentLinkedQueue();
		}
		pendingQueue.offer(imageRequest);
		// A new pool is built only when none exists or the previous one has been shut down by
		// stop().
		if (executor == null || executor.isShutdown()) {
			executor = new ThreadPoolExecutor(1, 3, 2L, TimeUnit.SECONDS,
					new ArrayBlockingQueue(10),
					new ThreadPoolExecutor.DiscardOldestPolicy());
		}
		ImageLoadTask task = new ImageLoadTask(this, imageRequest);
		executor.execute(task);

	}

	/**
	 * Requests are cancelled first, so running tasks skip their callback, and then the workers are
	 * interrupted. Every request still in the pending queue is cancelled, and the queue is emptied.
	 */
	public void stop() {
		if (pendingQueue != null) {
			Iterator iterator = pendingQueue.iterator();
			while (iterator.hasNext()) {
				((ImageRequest) iterator.next()).cancel();
			}
			pendingQueue.clear();
		}
		if (executor != null)
			executor.shutdownNow();
	}
}
