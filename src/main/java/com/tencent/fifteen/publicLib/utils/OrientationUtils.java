/*
 * Reads and writes small settings in three ways: plain calls on a given SharedPreferences, the
 * app's default preferences through DateUtils, and a guid copy kept in a file under StorageDirs
 * through FileUtil. Writers here that use a SharedPreferences directly call commit, which writes
 * to storage before returning. Those calls therefore block the calling thread.
 */
package com.tencent.fifteen.publicLib.utils;

import android.content.SharedPreferences;

import com.tencent.fifteen.system.FifteenApplication;
import com.tencent.fifteen.util.StorageDirs;

import java.io.File;

/**
 * Preferences helper: named preference files, the app's default preferences (DateUtils), the
 * player's persisted settings and a storage copy of the guid.
 */
public class OrientationUtils {

	public static SharedPreferences getSharedPreferences(String name) {
		return DateUtils.getPreferences(name, 0);
	}

	public static int getInt(SharedPreferences sp, String key, int defaultValue) {
		return sp.getInt(key, defaultValue);
	}

	public static void putInt(SharedPreferences sp, String key, int value) {
		// commit blocks until the write is done, and its success flag is ignored.
		sp.edit().putInt(key, value).commit();
	}

	public static String getString(SharedPreferences sp, String key, String defaultValue) {
		return sp.getString(key, defaultValue);
	}

	public static void putString(SharedPreferences sp, String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	/**
	 * Ints go through DateUtils.getIntPref, while the string pair reads the default preferences
	 * directly.
	 */
	public static int getInt(String key, int defaultValue) {
		return DateUtils.getIntPref(key, defaultValue);
	}

	public static String getString(String key, String defaultValue) {
		return getString(DateUtils.getDefaultPreferences(), key, defaultValue);
	}

	public static void putString(String key, String value) {
		putString(DateUtils.getDefaultPreferences(), key, value);
	}

	private static File guidBackupFile() {
		return StorageDirs.getStorageFile(FifteenApplication.getAppContext(), ".guid");
	}

	public static void saveGuidBackup(String guid) {
		File file = guidBackupFile();
		// A null file, meaning no storage location, skips the backup without notice. mkdirs
		// creates any missing parent folders before the write.
		if (file != null) {
			file.getParentFile().mkdirs();
			FileUtil.writeObjectToFile(guid, file.getPath());
		}
	}

	public static String loadGuidBackup(String defaultValue) {
		File file = guidBackupFile();
		Object guid = file != null ? FileUtil.readObjectFromFile(file.getPath()) : null;
		// A missing file, a null location or a stored object that is not a String gives
		// defaultValue.
		return guid instanceof String ? (String) guid : defaultValue;
	}

	public static boolean isRotationLocked() {
		return DateUtils.getBooleanPref("player_rotation_locked", false);
	}

	public static void setRotationLocked(boolean locked) {
		DateUtils.setBooleanPref("player_rotation_locked", locked);
	}

	/** 1: reverse landscape, 0: the normal side. */
	public static int getRotation() {
		// Any other stored value is returned as it is.
		return DateUtils.getIntPref("player_rotation", 0);
	}

	public static void setRotation(int rotation) {
		DateUtils.setIntPref("player_rotation", rotation);
	}

	/** Whether bullet comments show; set from the player's bullet switch. */
	public static boolean shouldShowDanmu() {
		return DateUtils.getBooleanPref("player_show_danmu", true);
	}

	/**
	 * Stores the same player_show_danmu flag that shouldShowDanmu reads, which defaults to true
	 * when unset.
	 */
	public static void setOrientationEnabled(boolean showDanmu) {
		DateUtils.setBooleanPref("player_show_danmu", showDanmu);
	}

	// The milk-bottle reward: start of the current 24 h period, play time in it, reward level.
	public static long getLastRewardTime() {
		// The value is stored with putLong, so it must be read as a long; reading this key with
		// getInt would throw ClassCastException.
		return DateUtils.getDefaultPreferences().getLong("milk_last_reward_time", 0L);
	}

	public static void setLastRewardTime(long time) {
		DateUtils.getDefaultPreferences().edit().putLong("milk_last_reward_time", time).commit();
	}

	public static long getPlayTime() {
		return DateUtils.getDefaultPreferences().getLong("milk_play_time", 0L);
	}

	public static void setPlayTime(long time) {
		DateUtils.getDefaultPreferences().edit().putLong("milk_play_time", time).commit();
	}

	/**
	 * The level is kept through DateUtils as an int, unlike the two long values above.
	 */
	public static int getLevel() {
		return DateUtils.getIntPref("milk_level", 0);
	}

	public static void setLevel(int level) {
		DateUtils.setIntPref("milk_level", level);
	}
}
