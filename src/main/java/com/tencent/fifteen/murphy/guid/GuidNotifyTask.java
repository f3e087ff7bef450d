/*
 * A Runnable that GuidManager posts to the main thread to deliver one result flag to one listener
 * through onGuidResult.
 */
package com.tencent.fifteen.murphy.guid;

class GuidNotifyTask implements Runnable {
	final GuidManager manager;
	private final GuidManager.GuidListener listener;
	private final boolean success;

	GuidNotifyTask(GuidManager manager, GuidManager.GuidListener listener,
			boolean success) {
		this.manager = manager;
		this.listener = listener;
		this.success = success;
	}

	@Override
	public void run() {
		this.listener.onGuidResult(this.success);
	}
}
