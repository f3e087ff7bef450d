/*
 * Starting task posted by the DeviceSearchModel constructor; it loads saved devices and then
 * starts the media controller.
 */
package com.tencent.fifteen.publicLib.dlna;

class StartDlnaTask	implements Runnable {
	final DeviceSearchModel model;

	StartDlnaTask(DeviceSearchModel model) {
		this.model = model;
	}

	@Override
	public void run() {
		DlnaRegistry.startSearch();
	}
}
