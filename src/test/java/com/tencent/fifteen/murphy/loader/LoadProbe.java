package com.tencent.fifteen.murphy.loader;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;
import com.tencent.fifteen.stubserver.StubServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

/** A loader's listener that records the load ends; await idles the main looper until one comes. */
public class LoadProbe implements BaseDataLoader.LoaderListener {
    public Object result;
    public int error, serverErr, ends;
    public boolean fromCache, invalidAccount;

    @Override
    public void onInvalidAccount() {
        invalidAccount = true;
    }

    @Override
    public void onLoadBegin(BaseDataLoader loader) {
    }

    @Override
    public void onLoadEnd(BaseDataLoader loader, Object result, int error, int serverErr, String msg, boolean fromCache) {
        this.result = result;
        this.error = error;
        this.serverErr = serverErr;
        this.fromCache = fromCache;
        ends++;
    }

    /** Waits (at most 10 s) for the next load end and returns its result. */
    public Object await() throws InterruptedException {
        int seen = ends;
        for (int i = 0; i < 500 && ends == seen; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (ends == seen) {
            throw new AssertionError("no load end");
        }
        return result;
    }

    /** Starts a loader made with this probe the way the models do and waits for its result. */
    public Object load(BaseDataLoader loader) throws InterruptedException {
        loader.setMode(BaseDataLoader.LoaderMode.MODE_REMOTE_ONLY);
        loader.forceLoad();
        return await();
    }

    /** Signs a QQ account in on the server as the QQ login does; returns the session cookie. */
    public static String signIn(String qq, String skey) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.start() + "/client/login/qqlogin").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("qq=" + qq + "&skey=" + skey).getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            JSONObject data = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("data");
            return "vuid=" + data.getString("vuid") + ";skey=" + skey;
        }
    }
}
