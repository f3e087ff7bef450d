/*
 * A lazily created singleton owns one daemon worker thread. dispatch starts the executor and runs
 * a PingTask at once, while the retry helpers schedule a ReportDispatcher after RETRY_DELAY
 * seconds. reportQueue is package-visible so those tasks can share pending events. After stop, new
 * tasks are dropped until start or dispatch creates a fresh executor.
 */
package com.tencent.ads.service;

import com.tencent.ads.utility.SLog;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 上报调度:每个上报事件由 PingTask 发送,失败的事件进入队列,由 ReportDispatcher 稍后重发。
 */
public class AdSchedule {

	private static final String TAG = "AdSchedule";

	/** 重发前等待的时间(秒) */
	private static final long RETRY_DELAY = 10;

	private static AdSchedule instance;

	/**
	 * Thread-safe queue shared with tasks running on the worker thread.
	 */
	final Queue<ReportEvent> reportQueue = new ConcurrentLinkedQueue<ReportEvent>();

	private ScheduledExecutorService executor;

	private AdSchedule() {
	}

	public static synchronized AdSchedule getInstance() {
		if (instance == null) {
			instance = new AdSchedule();
		}
		return instance;
	}

	/**
	 * Returns the same singleton as getInstance.
	 */
	public static AdSchedule getReportDispatcher() {
		return getInstance();
	}

	public synchronized void start() {
		if (executor == null || executor.isShutdown()) {
			executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "AdSchedule");
					// A daemon thread does not keep the process from exiting.
					t.setDaemon(true);
					return t;
				}
			});
		}
	}

	public synchronized void stop() {
		if (executor != null) {
			// shutdownNow interrupts the running task and discards waiting ones; events still in
			// reportQueue remain.
			executor.shutdownNow();
			executor = null;
		}
	}

	/**
	 * 发送一个上报事件。
	 */
	public void dispatch(ReportEvent event) {
		if (event == null) {
			return;
		}
		start();
		execute(new PingTask(this, event), 0);
	}

	/**
	 * 立即处理队列中待重发的事件。
	 */
	void processQueue() {
		// Does not call start, so the task is silently dropped before the first dispatch or after
		// stop.
		execute(new ReportDispatcher(this), 0);
	}

	/**
	 * Synchronized so start or stop cannot swap the executor mid-call; a delay of 0 runs the task
	 * right away, and rejections are only logged.
	 */
	private synchronized void execute(Runnable task, long delaySeconds) {
		if (executor == null) {
			return;
		}
		try {
			if (delaySeconds > 0) {
				executor.schedule(task, delaySeconds, TimeUnit.SECONDS);
			} else {
				executor.execute(task);
			}
		} catch (Exception e) {
			SLog.e(TAG, "execute: " + e.getMessage());
		}
	}

	static void onReportQueueEmpty(AdSchedule schedule) {
		SLog.d(TAG, "report queue is empty");
	}

	/**
	 * 事件已离开队列,不再重发。
	 */
	static void onReportFailed(AdSchedule schedule, String ackUrl) {
		SLog.d(TAG, "report done, ack: " + ackUrl);
	}

	static void retryReport(AdSchedule schedule, ReportEvent event) {
		schedule.execute(new ReportDispatcher(schedule), RETRY_DELAY);
	}

	static void retryPing(AdSchedule schedule, ReportEvent event) {
		schedule.execute(new ReportDispatcher(schedule), RETRY_DELAY);
	}
}
