/*
 * Sends one UPnP search through the shared media controller; each search round posts one of these
 * to TaskExecutor.
 */
package com.tencent.fifteen.publicLib.dlna;

class SearchTask	implements Runnable
{
	final DeviceSearchModel model;

	SearchTask(DeviceSearchModel model)
	{
		this.model = model;
	}

	@Override
	public void run()
	{
		this.model.mediaController.search();
	}
}
