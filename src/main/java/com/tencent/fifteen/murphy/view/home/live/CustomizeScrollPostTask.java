/*
 * Second step of a post chain: queues CustomizeScrollSetupTask on the footer view, behind work
 * already queued there.
 */
package com.tencent.fifteen.murphy.view.home.live;

class CustomizeScrollPostTask implements Runnable {
	final CustomizeScrollPoster owner;

	CustomizeScrollPostTask(CustomizeScrollPoster owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.footerView.post(new CustomizeScrollSetupTask(this));
	}
}
