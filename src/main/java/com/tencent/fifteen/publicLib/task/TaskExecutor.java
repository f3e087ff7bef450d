package com.tencent.fifteen.publicLib.task;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Runs short jobs off the calling thread; threads are made as needed and end when idle. */
public class TaskExecutor extends ThreadPoolExecutor {
	/** Daemon threads, so that background jobs never keep the process alive. */
	static final ThreadFactory DAEMON_THREADS = new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "fifteen-task");
			thread.setDaemon(true);
			return thread;
		}
	};
	// After DAEMON_THREADS: static fields start in text order, and the constructor reads it.
	private static final TaskExecutor instance = new TaskExecutor();

	private TaskExecutor() {
		super(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), DAEMON_THREADS);
	}

	public static TaskExecutor getInstance() {
		return instance;
	}
}
