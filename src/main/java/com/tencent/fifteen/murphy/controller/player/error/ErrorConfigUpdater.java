/*
 * Loads the error code config in three layers when run on an executor. It parses the bundled raw
 * resource first, then the file-cached copy. Only if the cached time_stamp is not later than the
 * current time does it download a fresh copy, parse it and cache it for the next run. Any
 * exception is logged and ends the run early.
 */
package com.tencent.fifteen.murphy.controller.player.error;

import android.content.Context;

import com.tencent.fifteen.publicLib.dataLoaderBase.FileCache;
import com.tencent.fifteen.publicLib.http.HttpUtils2;
import com.tencent.fifteen.util.Logger;

class ErrorConfigUpdater implements Runnable {
    private final Context context;

    ErrorConfigUpdater(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            String errorFromRaw = ErrorManager.readRawErrorCodes(context);
            ErrorManager.parseErrorConfig(errorFromRaw);

            String errorFromCache = FileCache.getInstance().get(ErrorManager.configUrl);
            long cachedTimestamp = errorFromCache != null ? ErrorManager.parseErrorConfig(errorFromCache) : 0;
            // With no cached copy the timestamp is 0, which counts as expired and forces a
            // download.
            boolean cacheExpired = cachedTimestamp <= System.currentTimeMillis();
            if (!cacheExpired) return;

            String newErrorJson = ErrorManager.stripJsonPrefix(HttpUtils2.fetchText(ErrorManager.configUrl));
            ErrorManager.parseErrorConfig(newErrorJson);
            // Only a non-blank download replaces the cached copy, so a failed fetch keeps the old
            // one.
            if (newErrorJson != null && newErrorJson.trim().length() > 0) {
                FileCache.getInstance().put(ErrorManager.configUrl, newErrorJson);
            }
        }catch (Exception e) {
            Logger.logThrowable("ErrorManager", e);
        }
    }
}
