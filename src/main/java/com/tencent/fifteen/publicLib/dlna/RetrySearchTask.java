/*
 * Handler task that runs the next numbered search round of DeviceSearchModel, one second after the
 * previous round.
 */
package com.tencent.fifteen.publicLib.dlna;

class RetrySearchTask implements Runnable {
	final DeviceSearchModel model;
	/**
	 * Round number to run; searchRound stops the chain once it reaches 5.
	 */
	private final int round;

	RetrySearchTask(DeviceSearchModel model, int round) {
		this.round = round;
		this.model = model;

	}

	@Override
	public void run() {
		DeviceSearchModel.continueSearch(this.model, this.round);
	}
}
