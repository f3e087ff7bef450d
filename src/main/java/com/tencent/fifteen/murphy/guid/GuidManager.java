/*
 * Gets a device guid in this order: from memory in DeviceInfo, then from stored preferences or
 * their backup, and otherwise by posting device identifiers to a server. ensureGuid registers the
 * listener and either answers it at once or starts an async request. The response returns through
 * GuidResponseHandler to onGuidResponse, which saves the guid and posts the outcome to every live
 * listener on the main thread. Listeners are held weakly and stay registered after notification,
 * so they also receive results from later requests.
 */
package com.tencent.fifteen.murphy.guid;

import android.os.Handler;
import android.text.TextUtils;

import com.tencent.fifteen.cgi.CgiUrls;
import com.tencent.fifteen.cgi.DeviceInfo;
import com.tencent.fifteen.publicLib.http.HttpUtils2;
import com.tencent.fifteen.publicLib.network.NetworkStatus;
import com.tencent.fifteen.publicLib.utils.ImageUtils;
import com.tencent.fifteen.publicLib.utils.OrientationUtils;
import com.tencent.fifteen.system.FifteenApplication;
import com.tencent.fifteen.util.Logger;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class GuidManager {
	/**
	 * Collects weak references whose listener has been garbage collected; addListener drains it to
	 * drop those dead entries.
	 */
	protected ReferenceQueue refQueue = null;
	protected ConcurrentLinkedQueue listeners = null;
	protected static GuidManager sInstance;

	public static GuidManager getInstance() {
		if (sInstance == null) {
			sInstance = new GuidManager();
		}
		return sInstance;
	}

	private GuidManager() {
		refQueue = new ReferenceQueue();
		listeners = new ConcurrentLinkedQueue();
	}

	public static interface GuidListener {
		public void onGuidResult(boolean force);
	}

	/**
	 * Duplicates are found by identity, so adding the same listener twice keeps one entry.
	 */
	public void addListener(GuidListener l) {
		if (l != null) {
			synchronized (this) {
				Reference ref;
				while ((ref = refQueue.poll()) != null) {
					listeners.remove(ref);
				}
				// Skip if the listener is already registered.
				ref = null;
				Iterator it = listeners.iterator();
				while (it.hasNext()) {
					ref = (WeakReference) it.next();
					if (l == (GuidListener) ref.get()) {
						return;
					}
				}
				WeakReference<GuidListener> refl = new WeakReference<GuidListener>(
						l, refQueue);
				listeners.add(refl);
			}
		}
	}

	/**
	 * Removes only the first reference to this listener; entries for collected listeners stay
	 * until the next addListener.
	 */
	public void removeListener(GuidListener l) {
		if (l != null) {
			synchronized (this) {
				WeakReference ref = null;
				Iterator it = listeners.iterator();
				while (it.hasNext()) {
					ref = (WeakReference) it.next();
					GuidListener registered = (GuidListener) ref.get();
					if (l == registered) {
						listeners.remove(ref);
						break;
					}
				}
			}
		}
	}

	/**
	 * Each live listener gets its own task on the main handler; cleared references are skipped.
	 */
	private void notifyListeners(boolean force) {
		for (Object o : listeners) {
			WeakReference ref = (WeakReference) o;
			GuidListener l = (GuidListener) ref.get();
			if (l != null) {
				Handler handler = FifteenApplication.getInstance()
						.getMainHandler();
				handler.post(new GuidNotifyTask(GuidManager.this, l, force));
			}
		}
	}

	private HashMap buildParams() {
		HashMap map = new HashMap();
		map.put("imei", DeviceInfo.getDeviceId());
		map.put("imsi", DeviceInfo.getSubscriberId());
		map.put("terminal", "android");
		map.put("token", DeviceInfo.getToken());
		return map;
	}

	/**
	 * Ensure guid. The listener is registered and notified once the guid is
	 * known or could not be obtained.
	 * @param l listener that gets the guid
	 */
	public void ensureGuid(GuidListener l) {
		// Ensure the listener.
		removeListener(l);
		// Removing first puts the listener at the tail of the queue, present exactly once.
		addListener(l);
		if (!hasGuid()) {
			// No guid, get it.
			if (NetworkStatus.isNetworkAvailable()) {
				String url = CgiUrls.getGuidUrl();
				try {
					HttpUtils2.postFormAsync(url, buildParams(),
							new GuidResponseHandler(this));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// The offline and already-known cases call the listener directly on the caller's
				// thread, not through the main handler.
				l.onGuidResult(false);
			}
		} else {
			l.onGuidResult(true);
		}
	}

	/**
	 * Success requires code 0 and a "data" object; optString gives "" for a missing guid, which
	 * counts as failure, and parse errors are logged and also reported as false.
	 */
	public void onGuidResponse(String data) {
		String guid = null;
		if (!ImageUtils.isEmpty(data)) {
			try {
				JSONObject all = new JSONObject(data);
				if (all.has("code")) {
					int code = all.getInt("code");
					if (code == 0 && all != null && all.has("data")) {
						JSONObject guidObj = all.getJSONObject("data");
						guid = guidObj.optString("guid");
						saveGuid(guid);
					}
				}
			} catch (JSONException e) {
				Logger.error("GetGuidTask", e);
			} catch (Exception e) {
				Logger.error("GetGuidTask", e);
			}
		}
		if (!ImageUtils.isEmpty(guid)) {
			notifyListeners(true);
		} else {
			notifyListeners(false);
		}
	}

	private void saveGuid(String guid) {
		if (!ImageUtils.isEmpty(guid)) {
			DeviceInfo.setGuid(guid);
			OrientationUtils.putString("key_guid", guid);
			// Second copy, read back when the stored preference is empty.
			OrientationUtils.saveGuidBackup(guid);
		}
	}

	/**
	 * The backup copy is read only when the primary preference is empty.
	 */
	private String loadSavedGuid() {
		String ret = OrientationUtils.getString("key_guid", "");
		if(TextUtils.isEmpty(ret)) {
			ret = OrientationUtils.loadGuidBackup("");
		}
		return ret;
	}

	/**
	 * As a side effect, a stored guid is loaded into DeviceInfo, so later calls find it in memory.
	 */
	public boolean hasGuid() {
		boolean ret = true;
		String guid = DeviceInfo.getGuid();
		if (ImageUtils.isEmpty(guid)) {
			guid = loadSavedGuid();
			if (!ImageUtils.isEmpty(guid)) {
				DeviceInfo.setGuid(guid);
			} else {
				ret = false;
			}
		}
		return ret;
	}
}
