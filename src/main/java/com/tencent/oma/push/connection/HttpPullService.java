/*
 * Polls an HTTP endpoint with an empty POST on a single-thread scheduler, turns a successful JSON
 * reply into one PushRequest and hands it to the listener. startService installs the shared
 * pullTask once: the first pull runs after 1000 ms, then one runs every pullInterval ms.
 * stopService shuts the executor down and clears the installed flag, so a later start builds a
 * fresh executor. Non-200 replies and IO errors increment successiveFailure; at three in a row the
 * service stops itself and fires the close callback, while any HTTP 200 resets the count.
 */
package com.tencent.oma.push.connection;

import com.tencent.oma.log.util.Log;
import com.tencent.oma.push.MessageListener;
import com.tencent.oma.push.WakeLock;
import com.tencent.oma.push.message.PushRequest;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpPullService implements NetworkService {
    /**
     * A full URL handed unchanged to doPull on every run, not just a host name.
     */
    final String pullDomain;
    MessageListener listener;
    private final int pullInterval;
    private ScheduledExecutorService executor;
    /**
     * Both timeouts are in milliseconds and apply to every pull, so one pull blocks for at most
     * about 10 s to connect plus 10 s per read.
     */
    private int connectTimeout = 10000;
    private int readTimeout = 10000;


    /**
     * Together with the synchronized start and stop, this keeps the pull task from being scheduled
     * twice on the same executor.
     */
    private volatile boolean isTaskInstalled = false;
    /**
     * Threshold checked by incFailure; with 3, the third consecutive failed pull closes the
     * service.
     */
    private int MAX_SUCCESSIVE_FAILURE = 3;
    /**
     * Counts consecutive failed pulls; reset to 0 after any HTTP 200, even when the body yields no
     * request.
     */
    int successiveFailure = 0;
    private CloseCallback closeCallback;

    public HttpPullService(String pullDomain, int pullInterval,
                           MessageListener listener, CloseCallback closeCallback) {
        this.pullDomain = pullDomain;
        this.pullInterval = pullInterval;
        this.listener = listener;
        this.closeCallback = closeCallback;
        executor = new ScheduledThreadPoolExecutor(1);
    }


    @Override
    public synchronized void startService() {
        if (isTaskInstalled == false) {
            // After shutdownNow an executor rejects new work, so a service restarted after
            // stopService needs a new one.
            if (executor.isShutdown()) {
                executor = new ScheduledThreadPoolExecutor(1);
            }
            Runnable pullTask = getPullTask();
            executor.scheduleAtFixedRate(pullTask, 1000, pullInterval, TimeUnit.MILLISECONDS);
            isTaskInstalled = true;
            Log.i("pull task installed");
        }
    }

    private final Runnable pullTask = new Runnable() {
        @Override
        public void run() {
            // The net wake lock is held for the whole pull and released in finally, whatever the
            // outcome.
            WakeLock.acquireNetWakeLock();
            try {
                Log.d("Begin to pull message");
                final Response response = doPull(pullDomain, "");
                if (response.success) {
                    Log.d("Successful pull push message");
                    // parseResponse gives null for a non-zero code, a missing msg or bad JSON; the
                    // pull still counts as a success and clears the failure count.
                    PushRequest request = parseResponse(response.response);
                    if (request != null) {
                        List<PushRequest> requests = new ArrayList<PushRequest>();
                        requests.add(request);
                        // The listener receives a one-element list per pulled message.
                        listener.onReceive(requests);
                        Log.d("Successful deliver pull message");
                    }
                    if (successiveFailure > 0)
                        successiveFailure = 0;//成功之后重置失败次数
                } else {
                    incFailure();
                    Log.d("pull message error,error message " + response.response);
                }
            } catch (IOException e) {
                incFailure();
                Log.e("Error when pull push message " + e.toString(), e);
            } finally {
                WakeLock.releaseNetWakeLock();
            }
        }
    };

    private Runnable getPullTask() {
        return pullTask;
    }

    /**
     * For example, failures taking the count 1, 2, 3 make the third call stop this service and
     * call closeCallback.onClose.
     */
    final void incFailure() {
        ++successiveFailure;
        if (successiveFailure >= MAX_SUCCESSIVE_FAILURE) {
            stopService();
            closeCallback.onClose();
        }
    }

    @Override
    public synchronized void stopService() {
        // A second call does nothing; shutdownNow also interrupts a pull that is in progress.
        if (isTaskInstalled) {
            isTaskInstalled = false;
            executor.shutdownNow();
            Log.d("pull service stop");
        }
    }


    /**
     * Sends content as a UTF-8 POST and reads the whole reply; success means HTTP 200. The body
     * comes from the input stream on 200 and from the error stream otherwise. The output stream
     * and the connection are closed in finally even when an IOException escapes.
     */
    public Response doPull(String url, String content) throws IOException {
        HttpURLConnection conn = null;
        DataOutputStream out = null;
        Log.d("http request url : " + url);

        byte[] bytes = content.getBytes(Charset.forName("UTF-8"));
        conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Length", Integer.toString(bytes.length));
        conn.setUseCaches(false);
        Response response = null;
        try {
            out = new DataOutputStream(conn.getOutputStream());
            out.write(bytes);
            out.flush();
            Log.d("http response code : " + conn.getResponseCode());
            response = new Response();
            response.success = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
            InputStream in = response.success ? conn.getInputStream() : conn.getErrorStream();
            // getErrorStream can return null, for example when there is no error body;
            // response.response then stays null, and parseResponse skips it.
            if (in == null) {
                return response;
            }
            BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            StringBuilder resp = new StringBuilder();
            // readLine drops line terminators, so a multi-line body is joined into one string with
            // no separators.
            while ((line = br.readLine()) != null) {
                resp.append(line);
            }
            br.close();
            response.response = resp.toString();
            return response;
        } finally {
            if (out != null)
                out.close();
            conn.disconnect();
        }
    }


    /**
     * Expects an object such as {"code":0,"flag":1,"seq":7,"msg":"hi"}; a missing flag or seq
     * defaults to -1. The flag is cast to a byte, so 300 becomes 44. A request is built only for
     * code 0 with a msg present.
     */
    final PushRequest parseResponse(String response) {
        PushRequest request = null;
        if (response != null) {
            Log.d("received pull response : " + response);

            try {
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.optInt("code", -1);
                if (code == 0) {
                    int flag = jsonObject.optInt("flag", -1);
                    int seq = jsonObject.optInt("seq", -1);
                    String msg = jsonObject.optString("msg", null);
                    if (msg != null) {
                        request = new PushRequest((byte) flag, seq, msg);
                    }
                } else {
                    Log.e("response with error code : " + code + " ,response json : " + response);
                }
            } catch (JSONException ex) {
                Log.e("parse response json error ");
            }
        }
        return request;
    }

    static class Response {
        public boolean success = false;
        public String response = null;

        /**
         * The private constructor means instances are created only inside HttpPullService, by
         * doPull.
         */
        private Response() {}
    }
}
