package com.tencent.fifteen.murphy.heartbeat;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.Loader;

import com.tencent.fifteen.cgi.CgiUrls;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;
import com.tencent.fifteen.publicLib.utils.NewMsgCounter;
import com.tencent.fifteen.system.FifteenApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * While a user is signed in, asks the server every minute how many messages are unread
 * (CgiUrls messages count, reply {code, data {num}}) and keeps NewMsgCounter, the unread badge
 * on Home, at that number. Restarted on sign-in and at the splash, stopped on sign-out.
 */
public class HeartbeatManager implements Runnable, Loader.OnLoadCompleteListener {
    private static final long INTERVAL_MS = 60 * 1000;
    private static HeartbeatManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MessageNumLoader loader;

    public static synchronized HeartbeatManager getInstance() {
        if (instance == null) {
            instance = new HeartbeatManager();
        }
        return instance;
    }

    /** Beats now and then every interval. */
    public void restart() {
        stop();
        handler.post(this);
    }

    public void stop() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (loader == null) {
            loader = new MessageNumLoader();
            loader.registerListener(0, this);
        }
        loader.forceLoad();
        handler.postDelayed(this, INTERVAL_MS);
    }

    @Override
    public void onLoadComplete(Loader l, Object count) {
        if (count != null) {
            NewMsgCounter.setNewMsgCount((Integer) count);
        }
    }

    static class MessageNumLoader extends BaseDataLoader {
        MessageNumLoader() {
            super(FifteenApplication.getAppContext(), null);
            setMode(LoaderMode.MODE_REMOTE_ONLY);
            setUseCache(false);
        }

        @Override
        protected String buildUrl() {
            return CgiUrls.getMessagesNumUrl();
        }

        @Override
        public Object parseResponse(String response) throws JSONException {
            JSONObject json = new JSONObject(response);
            int code = json.optInt("code", -1);
            if (code != 0) {
                throw new IllegalLoaderResultException(code, json.optString("msg"));
            }
            return json.getJSONObject("data").getInt("num");
        }
    }
}
