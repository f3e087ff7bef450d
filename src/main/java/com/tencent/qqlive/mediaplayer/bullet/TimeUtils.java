/*
 * Keeps a clock that follows the server. Once serverTime is set, getComputedTime adds the
 * elapsedRealtime that has passed since capture; until then it falls back to the device clock.
 * parseJsonData reads the server time from a JSON reply that may carry a prefix, and it sets the
 * value only once. servertimeLive is a separate value that getServerTime returns when non-zero,
 * and setServerTime only resets it to zero.
 */
package com.tencent.qqlive.mediaplayer.bullet;

import android.os.SystemClock;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeUtils {

    private static long serverTime = 0;
    private static long elapsedRealTime;
    private static final String SERVER_TIME_URL = "http://timeserver.example/checktime?otype=json";
    private static long servertimeLive = 0 ;

    private static long returnComputedTime(final ServerTimeCallback callback, final boolean isLive) {
        // With serverTime 1,000,000 ms captured at elapsed 5,000 ms, a call at elapsed 8,000 ms
        // returns 1,003,000 ms; the error code passed to the callback is always zero.
        long currentServerTime = serverTime + SystemClock.elapsedRealtime() - elapsedRealTime;
        if (callback != null) {
            callback.onResult(0, currentServerTime, isLive);
        }
        return currentServerTime;
    }

    public static long getComputedTime() {
        // Zero means no server time has been captured yet.
        if (serverTime == 0) {
            return System.currentTimeMillis();
        }

        return serverTime + SystemClock.elapsedRealtime() - elapsedRealTime;
    }

    /**
     * 去掉QZOutputJson
     */
    private static String escapeQZOutputJson(final String xmlString) {
        if (xmlString != null) {
            // Only the first occurrence of the prefix is removed.
            return xmlString.replaceFirst("QZOutputJson=", "");
        }

        return null;
    }

    private static void parseJsonData(final byte[] data) {
        String jsonString = null;
        try {
            jsonString = new String(data, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return;
        }


        if (jsonString != null) {
            jsonString = escapeQZOutputJson(jsonString);
        }

        JSONObject object = null;
        try {
            object = new JSONObject(jsonString);
        } catch (JSONException e) {
            return;
        }
        if(object != null)
        {
            try {
                // Applied only while serverTime is still zero and the "s" field equals "o"; "t" is
                // in seconds and is scaled to milliseconds.
                if (serverTime == 0 && object != null && "o".equals(object.getString("s"))) {
                    serverTime = object.getLong("t")*1000;
                    // Captured together with serverTime so that later elapsed differences measure
                    // time since the server reading.
                    elapsedRealTime = SystemClock.elapsedRealtime();
                }
            } catch (JSONException e) {
            }
        }


    }



    public synchronized static long getServerTime()
    {
        // Zero means unset, so device time in milliseconds is returned instead.
        if(servertimeLive == 0)
            return System.currentTimeMillis() ;
        else
            return servertimeLive ;
    }



    public synchronized static void setServerTime() {
        servertimeLive = 0 ;
    }



    public interface ServerTimeCallback {
        public void onResult(int errCode, long serverTimeMillis,boolean isLiving);    //serverTimeMillis 服务器返回的当前时间
    }



}
