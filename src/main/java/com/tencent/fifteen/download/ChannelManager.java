/*
 * Caches the channel id in a static field on first use; getMarketId and getChannel both return the
 * same value as getChannelId.
 */
package com.tencent.fifteen.download;

import android.content.Context;

import com.tencent.fifteen.system.FifteenApplication;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The channel (market) the app was distributed through. It is read once from the app's asset file
 * "channel"; without that file the default channel is used.
 */
public class ChannelManager {
    private static final String CHANNEL_ASSET = "channel";
    private static final String DEFAULT_CHANNEL = "0";
    private static String channelId;

    /**
     * Synchronized so that concurrent first calls read the asset only once; a default result is
     * cached too, so a failed read is never retried.
     */
    public static synchronized String getChannelId() {
        if (channelId == null) {
            channelId = readChannel(FifteenApplication.getAppContext());
        }
        return channelId;
    }

    public static String getMarketId() {
        return getChannelId();
    }

    public static String getChannel() {
        return getChannelId();
    }

    private static String readChannel(Context context) {
        // With no context there is nothing to read, so the default is returned, and the caller
        // caches it.
        if (context == null) {
            return DEFAULT_CHANNEL;
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(CHANNEL_ASSET), "UTF-8"));
            try {
                String line = reader.readLine();
                // Only the first line counts, and it is trimmed; an empty file or a blank first
                // line gives the default.
                return line == null || line.trim().length() == 0 ? DEFAULT_CHANNEL : line.trim();
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            return DEFAULT_CHANNEL;
        }
    }
}
