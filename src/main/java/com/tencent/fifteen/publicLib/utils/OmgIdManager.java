/*
 * Obtains an ID from an external library and keeps it in preferences named after the current GUID.
 * init either loads a cached ID from those preferences or requests a fresh one; without a GUID it
 * first waits for GuidManager, whose callback sets ready and then makes the request. The library
 * reports back through a(int, String, String), which stores the ID and, when ready, posts an
 * OmgIdSaveTask to the main thread to persist it.
 */
package com.tencent.fifteen.publicLib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.fifteen.cgi.DeviceInfo;
import com.tencent.fifteen.murphy.guid.GuidManager;
import com.tencent.fifteen.publicLib.network.NetworkUtil2;
import com.tencent.omg.stat.a_2;
import com.tencent.omgid.b_2;
import com.tencent.omgid.exception.IllegalParamException;

import java.util.Properties;

/**
 * omgid
 */
public class OmgIdManager implements b_2, com.tencent.omgid.exception.a {

	private static OmgIdManager instance;
	static String OMGID_PREFIX = "P_OMGID";
	static String OMGID_KEY = "OMGID";

	Context context;
	String omgId;
	SharedPreferences prefs;
	boolean ready = false;

	public static OmgIdManager getInstance() {
		if (instance == null) {
			synchronized (OmgIdManager.class) {
				if (instance == null) {
					instance = new OmgIdManager();
				}
			}
		}
		return instance;
	}

	private OmgIdManager() {
		if (extraProps == null) {
			extraProps = createBaseProperties();
		}
	}

	public void init(final Context context) {
		this.context = context;

		String guid = DeviceInfo.getGuid();
		if (!TextUtils.isEmpty(guid)) {
			ready = true;
			prefs = context.getSharedPreferences(OMGID_PREFIX + DeviceInfo.getGuid(), 0);
			String omgIdCache = prefs.getString(OMGID_KEY, "");
			// An empty cached value is treated as missing and triggers a request.
			if (TextUtils.isEmpty(omgIdCache)) {
				requestOmgId(context);
			} else {
				omgId = omgIdCache;
			}
		} else {
			ready = false;

			GuidManager.getInstance().ensureGuid(new OmgIdInitCallback(this, context));
		}
	}

	final void requestOmgId(Context ctx) {
		com.tencent.omgid.a_2.a(ctx, DeviceInfo.getAppId(), a_2
				.e(ctx), "", "", "")
				.a(this);
	}

	private Properties extraProps;

	public Properties getProperties() {
		if (extraProps != null) {
			// An existing set only has its iNet entry refreshed; a freshly rebuilt set carries
			// nettype and gets iNet only on the next call.
			extraProps.setProperty("iNet", "" + NetworkUtil2.getNetworkType());
		} else {
			extraProps = buildDefaultProperties();
		}
		return extraProps;
	}

	public static Properties buildDefaultProperties() {
		return createBaseProperties();
	}

	@Override
	public void a(IllegalParamException arg0) {
	}

	@Override
	public void a(int code, String mId, String msg) {
		// Only code 0 is taken as success, and other codes leave omgId unchanged; without ready,
		// the ID is kept in memory only.
		if (code == 0) {
			omgId = mId;
			if (ready) {
				new Handler(Looper.getMainLooper()).post(new OmgIdSaveTask(this));
			}
		}
	}

	private static Properties createBaseProperties() {
		Properties p = new Properties();
		if (!TextUtils.isEmpty(DeviceInfo.getGuid())) {
			p.setProperty("sGuid", DeviceInfo.getGuid());
		}
		p.setProperty("devtype", "2");
		p.setProperty("sample_rate", "1");
		p.setProperty("module_id", "0");
		p.setProperty("nettype", "" + NetworkUtil2.getNetworkType());
		return p;
	}

	/**
	 * Dropping the set makes the next getProperties rebuild it, picking up a GUID that may have
	 * become available since.
	 */
	public void resetProperties() {
		extraProps = null;
	}
}
