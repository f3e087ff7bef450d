/*
 * Persists ad play history in two private SharedPreferences files. One holds a daily play counter
 * and the time of the last play. The other maps each ad oid, as a string key, to the time that ad
 * was last played. The singleton is built lazily on the first getInstance() call, which reads
 * AdUtil.context, and at that point it prunes oid entries older than a day. The counter is reset
 * lazily: getPlayedAmount() zeroes it whenever the stored last-play time falls before today's
 * midnight.
 */
package com.tencent.ads.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.ads.utility.AdUtil;

import java.util.Calendar;
import java.util.Map;

public class AdPlayRecord {
    private static AdPlayRecord mAppConfigController = null;

    private SharedPreferences configPrefs;
    private SharedPreferences playedAdPrefs;

    private AdPlayRecord() {
    }

    public static synchronized AdPlayRecord getInstance() {
        if (mAppConfigController == null) {
            mAppConfigController = new AdPlayRecord();
            Context context = AdUtil.context;
            mAppConfigController.configPrefs = context.getSharedPreferences(
                    "ads.service.AppConfiguration", Context.MODE_PRIVATE);
            mAppConfigController.playedAdPrefs = context.getSharedPreferences(
            		"ads.service.PlayedAdList", Context.MODE_PRIVATE);
            // drop played-ad entries older than one day
        	try {
            	Map<String, ?> allPlayedAds = mAppConfigController.playedAdPrefs.getAll();
            	SharedPreferences.Editor editor = mAppConfigController.playedAdPrefs.edit();
            	long now = System.currentTimeMillis();
            	for (Map.Entry<String, ?> entry : allPlayedAds.entrySet()) {
            		String currentOid = entry.getKey();
            		// Values are read as Longs as written by markAdPlayed. A value of any other
            		// type throws ClassCastException, which the catch below absorbs, so none of
            		// this pass's removals get committed.
            		long lastPlayedTime = (Long) entry.getValue();
            		// 86400000 ms is 24 hours. For example, an ad marked at 09:00 yesterday is
            		// dropped when getInstance() first runs after 09:00 today.
            		if (now - lastPlayedTime > 86400000L) {
            			editor.remove(currentOid);
            		}
            	}
            	editor.commit();
            } catch (Exception e) {
            
            }
        }

        return mAppConfigController;
    }

    private void savePlayedAmount(int amount) {
        SharedPreferences.Editor editor = configPrefs.edit();
        editor.putInt("ad_played_amount", amount);
        editor.commit();
    }

    public int getPlayedAmount() {
        long nextDay = getLastPlayedTime();
        // tomorrow is set to 00:00:00.000 of the current day in the default time zone, and nextDay
        // holds the last play time.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.set(Calendar.HOUR_OF_DAY, 0);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);

        // A last play before today's midnight resets the counter and persists 0. A missing last
        // play is stored as 0, so it resets too. For example, a last play at 23:50 yesterday seen
        // at 08:00 today gives 0, while a last play at 07:00 today returns the stored count.
        if (tomorrow.getTimeInMillis() > nextDay) {
            savePlayedAmount(0);
            return 0;
        } else {
            return configPrefs.getInt("ad_played_amount", 0);
        }
    }

    /**
     * Synchronized so the read-then-write of the counter is not interleaved between callers. The
     * counter is left unchanged while the session's skip-played-count flag is set.
     */
    public synchronized void incrementPlayedAmount() {
        if (!UserSession.getInstance().isSkipPlayedCount()) {
            int amount = getPlayedAmount();
            savePlayedAmount(amount + 1);
        }
    }

    public long getLastPlayedTime() {
        return configPrefs.getLong("ad_played_last_time", 0);
    }

    public synchronized void updateLastPlayedTime() {
        SharedPreferences.Editor editor = configPrefs.edit();
        editor.putLong("ad_played_last_time", System.currentTimeMillis());
        editor.commit();
    }

    /**
     * Returns 0 for an oid that was never marked or has already been pruned.
     */
    public long getPlayedTime(long oid) {
        if (playedAdPrefs.contains(String.valueOf(oid))) {
            return playedAdPrefs.getLong(String.valueOf(oid), 0);
        }

        return 0;
    }

    public synchronized void markAdPlayed(long oid) {
        SharedPreferences.Editor editor = playedAdPrefs.edit();
        editor.putLong(String.valueOf(oid), System.currentTimeMillis());
        editor.commit();
    }
}
