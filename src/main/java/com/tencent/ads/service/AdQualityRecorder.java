/*
 * Measures, with System.currentTimeMillis(), how long a main page (mp) and a landing page (lp)
 * take to load and how long each stays shown. The timings assume the order startLoadMp, endLoadMp,
 * startLoadLp, endLoadLp, with exit() closing whichever phase is still open. toJson() reports the
 * four millisecond durations and the shown time in seconds.
 */
package com.tencent.ads.service;

import com.tencent.ads.view.AdPage;

import org.json.JSONException;
import org.json.JSONObject;

public class AdQualityRecorder implements AdPage.IAdQuality {

	private long shownTime;
	private long mpLoadDuration;
	private long mpEndTime;
	private long mpStartTime;
	private long mpStayDuration;
	private long lpLoadDuration;
	private long lpEndTime;
	private long lpStartTime;
	private long lpStayDuration;

	public AdQualityRecorder() {

	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("adDidShownTime", shownTime);
		json.put("mpLoadDuration", mpLoadDuration);
		json.put("mpStayDuration", mpStayDuration);
		json.put("lpLoadDuration", lpLoadDuration);
		json.put("lpStayDuration", lpStayDuration);
		return json;
	}

	public long getMpLoadDuration() {
		return mpLoadDuration;
	}

	public long getTotalDuration() {
		return mpStayDuration + mpLoadDuration + lpLoadDuration + lpStayDuration;
	}

	@Override
	public void endLoadLp() {
		// A zero duration means "not measured yet", so only the first call after startLoadLp
		// records it. Without a start, the call does nothing.
		if (lpLoadDuration == 0L) {
			if (lpStartTime > 0) {
				lpEndTime = System.currentTimeMillis();
				lpLoadDuration = lpEndTime - lpStartTime;
			}
		}
	}

	@Override
	public void endLoadMp() {
		if (mpLoadDuration == 0L) {
			if (mpStartTime > 0) {
				mpEndTime = System.currentTimeMillis();
				mpLoadDuration = mpEndTime - mpStartTime;
			}
		}
	}

	@Override
	public void exit() {
		// Closes only the first open phase, checked in this order: mp load, mp stay, lp load, lp
		// stay. For example, endLoadMp at t=1000 followed by exit at t=4000, with no lp start,
		// sets mpStayDuration to 3000.
		if (mpEndTime == 0L && mpStartTime > 0 && mpLoadDuration == 0L) {
			mpLoadDuration = System.currentTimeMillis() - mpStartTime;
		} else if (lpStartTime == 0L && mpEndTime > 0 && mpStayDuration == 0L) {
			mpStayDuration = System.currentTimeMillis() - mpEndTime;
		} else if (lpEndTime == 0L && lpStartTime > 0 && lpLoadDuration == 0L) {
			lpLoadDuration = System.currentTimeMillis() - lpStartTime;
		} else if (lpEndTime > 0 && lpStayDuration == 0L) {
			lpStayDuration = System.currentTimeMillis() - lpEndTime;
		}
	}

	public void setShownTime(long time) {
		// Converts milliseconds to whole seconds with rounding, so 2600 becomes 3 and 2400 becomes
		// 2.
		shownTime = Math.round(time / 1000f);
	}

	@Override
	public void startLoadLp() {
		lpStartTime = System.currentTimeMillis();
		// Starting the landing page ends the main-page stay, which is measured from the moment the
		// main page finished loading.
		if (mpEndTime > 0) {
			mpStayDuration = lpStartTime - mpEndTime;
		}
	}

	@Override
	public void startLoadMp() {
		mpStartTime = System.currentTimeMillis();
	}

}
