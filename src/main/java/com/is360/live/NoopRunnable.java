/*
 * Runnable holding an activity reference whose run() does nothing.
 */
package com.is360.live;

final class NoopRunnable implements Runnable {
	final CustomRaptorAcitvity activity;

	NoopRunnable(CustomRaptorAcitvity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {}
}
