/*
 * General helpers: a synchronized id generator built from a counter and the clock, MD5 hashing to
 * lowercase hex via bytesToHex, a null-or-empty check, and a Chinese relative-time label.
 * formatTimeAgo picks its label from the elapsed milliseconds. For the one-to-three-day ranges it
 * also checks calendar days.
 */
package com.tencent.fifteen.publicLib.utils;

import android.annotation.SuppressLint;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

public class CommonUtils {
	private static int sequence = 1;
	private static Random random = new Random();
	
	private static DecimalFormat oneDecimalFormat = new DecimalFormat("0.0");
	private static DecimalFormat thousandsFormat = new DecimalFormat("#,###");

	/** 获得ID */
	public static synchronized String nextId() {
		// Because + binds tighter than <<, the value is (sequence plus current epoch seconds)
		// shifted left 32 bits. For example, sequence 1 at second 100 gives 101 << 32 =
		// 433791696896. synchronized keeps the counter increments from racing.
		return String.valueOf(sequence++ +System.currentTimeMillis()/1000L << 32);
	}

	/** 获得MD5加密 */
	public static String md5(String s) {
		// Returned as-is only if the platform has no MD5. s.getBytes() uses the default charset,
		// and a null s throws.
		String ret = "error";
		try {
			MessageDigest auth = MessageDigest.getInstance("MD5");
			auth.reset();
			auth.update(s.getBytes());
			ret = bytesToHex(auth.digest(), "");
		} catch (NoSuchAlgorithmException ignore) {
		}

		return ret;
	}

	public static String bytesToHex(byte[] bin, String spar) {
		StringBuilder hex = new StringBuilder();
		for (byte i : bin) {
			// Masking with 0xff reads each byte unsigned, and values below 0x10 get a leading
			// zero, so every byte yields two hex digits followed by spar. Byte -1 with spar ":"
			// gives "ff:", and the separator also follows the last byte.
			if ((i & 0xff) < 0x10) {
				hex.append("0" + Integer.toHexString(i & 0xff)).append(spar);
			} else {
				hex.append(Integer.toHexString(i & 0xff)).append(spar);
			}
		}
		return hex.toString();
	}

	public static boolean isNullOrEmpty(String str) {
		if (str == null) {
			return true;
		}
		if (str.length() == 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * "刚刚"
	 * "N分钟前"
	 * "M小时前"
	 * "昨天"
	 * "前天"
	 * "MM月dd日"
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatTimeAgo(long timestamp) {
		Calendar current = Calendar.getInstance();
		long now = System.currentTimeMillis();
		
		Calendar created_time = Calendar.getInstance(); 
		created_time.setTimeInMillis(timestamp);
		
		
		long timeDiff = now - timestamp;
		// A timestamp in the future gives a negative difference and also lands here.
		if (timeDiff<60000L) {
			//-- 刚刚
			return "刚刚";
		}else if (timeDiff<3600000L) {
			//-- 分钟前
			long minutes = timeDiff/60000L;
			return minutes+"分钟前";
		}else if (timeDiff<86400000L){
			//--  小时
			long hours = timeDiff/3600000L;
			return hours+"小时前";
		}else if (timeDiff<172800000L) {
			//-- 昨天
			created_time.add(Calendar.DAY_OF_YEAR, 1);
			if (current.get(Calendar.YEAR)==created_time.get(Calendar.YEAR) && current.get(Calendar. DAY_OF_YEAR)==created_time.get(Calendar.DAY_OF_YEAR)) {
				return "昨天";
			}else {
				return "前天";
			}
			
		}else if (timeDiff<259200000L) {
			//--  前天
			created_time.add(Calendar.DAY_OF_YEAR, 2);
			if (current.get(Calendar.YEAR)==created_time.get(Calendar.YEAR) && current.get(Calendar. DAY_OF_YEAR)==created_time.get(Calendar.DAY_OF_YEAR)) {
				return "前天";
			}else {
				return new SimpleDateFormat("MM月dd日") .format(timestamp);
			}
		}else{
			return new SimpleDateFormat("MM月dd日") .format(timestamp); 
		}
	}
}
