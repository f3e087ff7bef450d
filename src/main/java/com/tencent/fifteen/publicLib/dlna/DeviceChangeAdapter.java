/*
 * Bridges UPnP device events into DeviceSearchModel. An added device only triggers a listener
 * notification, while a removed one also restarts the search rounds.
 */
package com.tencent.fifteen.publicLib.dlna;

import com.tencent.fifteen.util.Logger;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.device.DeviceChangeListener;

class DeviceChangeAdapter	implements DeviceChangeListener {
	final DeviceSearchModel model;

	DeviceChangeAdapter(DeviceSearchModel model) {
		this.model = model;
	}

	@Override
	public void deviceAdded(Device dev) {
		Logger.d("DlnaProcess", "DeviceChangeListener-->deviceAdded-->"
				+ dev.getUDN() + "-->friendlyName:" + dev.getFriendlyName());

		this.model.notifyListeners();
	}

	@Override
	public void deviceRemoved(Device dev) {
		// Runs a fresh set of search rounds without clearing the list, so devices that are still
		// present can answer again.
		this.model.restartSearch(false);
		this.model.notifyListeners();
		Logger.d("DlnaProcess", "DeviceChangeListener-->deviceRemoved-->"
				+ dev.getUDN() + "-->friendlyName:" + dev.getFriendlyName());
	}
}
