/*
 * First step of a post chain: queues CustomizeScrollPostTask through the content view's post.
 */
package com.tencent.fifteen.murphy.view.home.live;

class CustomizeScrollPoster implements Runnable {
	final CustomizeScrollView owner;

	CustomizeScrollPoster(CustomizeScrollView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.contentView.post(new CustomizeScrollPostTask(this));
	}
}
