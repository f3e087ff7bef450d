/*
 * Restarts the shared UPnP media controller one second after a network connect or change; if the
 * start succeeds it clears known devices, reruns the search rounds and notifies listeners.
 */
package com.tencent.fifteen.publicLib.dlna;

import com.tencent.fifteen.util.Logger;

class DelayStartTask implements Runnable
{
	final DeviceSearchModel model;

	DelayStartTask(DeviceSearchModel model)
	{
		this.model = model;
	}

	@Override
	public void run()
	{
		boolean started = this.model.mediaController.start();
		Logger.d("DlnaDeviceSearchModel", "delayStart() = " + started);
		// On a failed start the device list and listeners are left as they were.
		if (started)
		{
			this.model.mediaController.removeAllDevices();
			// Passes false because the devices were already removed on the previous line.
			this.model.restartSearch(false);
			this.model.notifyListeners();
		}
	}
}
