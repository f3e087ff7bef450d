package com.is360.live;

/**
 * Does nothing when run; it only keeps the RetryClickListener that posts it.
 */
final class EmptyRunnable implements Runnable {
	final RetryClickListener listener;

	EmptyRunnable(RetryClickListener listener) {
		this.listener = listener;
	}

    @Override
    public final void run() {
    }
}
