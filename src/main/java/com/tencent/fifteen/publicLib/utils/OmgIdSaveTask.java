/*
 * Persists OmgIdManager's current omgId on the main thread, reopening the preferences under the
 * current GUID's name and writing with commit, which completes before run returns.
 */
package com.tencent.fifteen.publicLib.utils;

import android.content.SharedPreferences;

import com.tencent.fifteen.cgi.DeviceInfo;

class OmgIdSaveTask implements Runnable {
	final OmgIdManager owner;
	
	OmgIdSaveTask(OmgIdManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.prefs = owner.context.getSharedPreferences(OmgIdManager.OMGID_PREFIX + DeviceInfo.getGuid(), 0);
		SharedPreferences.Editor ed = owner.prefs.edit();
		ed.putString(OmgIdManager.OMGID_KEY, owner.omgId);
		ed.commit();
	}
}
