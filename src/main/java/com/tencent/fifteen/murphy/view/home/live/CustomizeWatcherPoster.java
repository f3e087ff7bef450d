/*
 * Queues CustomizeWatcherLayoutTask on the watcher view rather than running it at once.
 */
package com.tencent.fifteen.murphy.view.home.live;

class CustomizeWatcherPoster implements Runnable {
	final CustomizeLinearLayout owner;

	CustomizeWatcherPoster(CustomizeLinearLayout owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.watcherView.post(new CustomizeWatcherLayoutTask(this));
	}
}
