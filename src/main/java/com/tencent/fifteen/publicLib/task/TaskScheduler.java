/*
 * Schedules jobs on a two-thread pool and keeps each pending Future under a string id, so callers
 * cancel by id without holding the Future. A main-thread job runs on the pool only to post the
 * real task to the main looper when it is due.
 */
package com.tencent.fifteen.publicLib.task;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs jobs after a delay, once or every period, on a background thread or on the main thread.
 * schedule returns an id that cancel takes.
 */
public class TaskScheduler {
	private static TaskScheduler instance;
	/**
	 * Uses daemon threads from TaskExecutor, so scheduled jobs never keep the process alive.
	 */
	private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(2, TaskExecutor.DAEMON_THREADS);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Guarded by this object's lock, since schedule and cancel are both synchronized.
	 */
	private final Map<String, Future<?>> tasks = new HashMap<String, Future<?>>();
	private int lastId;

	public static synchronized TaskScheduler getInstance() {
		if (instance == null) {
			instance = new TaskScheduler();
		}
		return instance;
	}

	public String schedule(Runnable task, long delayMs, boolean onMainThread) {
		return schedule(task, delayMs, 0, onMainThread);
	}

	/** A period of 0 runs the task once. */
	public synchronized String schedule(final Runnable task, long delayMs, long periodMs, boolean onMainThread) {
		// For main-thread jobs, cancel stops later posts, but a task already posted still runs.
		Runnable job = !onMainThread ? task : new Runnable() {
			@Override
			public void run() {
				mainHandler.post(task);
			}
		};
		// Finished one-shot tasks are dropped here so the map does not grow; periodic futures stay
		// until cancelled.
		for (Iterator<Future<?>> it = tasks.values().iterator(); it.hasNext(); ) {
			if (it.next().isDone()) {
				it.remove();
			}
		}
		// Ids count up from "1" for the life of the instance.
		String id = String.valueOf(++lastId);
		tasks.put(id, periodMs > 0 ? executor.scheduleAtFixedRate(job, delayMs, periodMs, TimeUnit.MILLISECONDS)
				: executor.schedule(job, delayMs, TimeUnit.MILLISECONDS));
		return id;
	}

	public synchronized void cancel(String id) {
		Future<?> future = tasks.remove(id);
		if (future != null) {
			// With false, a run already in progress finishes. Unknown or finished ids do nothing.
			future.cancel(false);
		}
	}
}
