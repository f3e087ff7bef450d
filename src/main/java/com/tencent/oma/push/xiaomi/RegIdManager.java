/*
 * Keeps the device's push registration id in a shared-preferences file and reports it to a server
 * by HTTPS POST, through one process-wide instance. registerThirdPushId runs only when the
 * manufacturer is "xiaomi": it calls register once, then schedules a single-thread task that runs
 * checkReport and register after one minute and every hour after that. The receiver's callback
 * passes new ids to update, which stores the id with its time reset to 0 and reports at once.
 * checkReport reports again when more than a day has passed since the last successful report. The
 * context, regId and lastUpdateTime fields are shared between the caller's thread and the
 * scheduled task, and context must be set by registerThirdPushId or update before checkReport
 * runs.
 */
package com.tencent.oma.push.xiaomi;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.oma.log.util.Log;
import com.tencent.oma.push.PushConfig;
import com.tencent.oma.push.Utils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class RegIdManager {
    /**
     * Shared-preferences file holding the stored id under REGID_KEY and, under UPDATE_TIME_KEY,
     * the time of the last successful report in epoch milliseconds.
     */
    private static final String REGID_FILE_NAME = ".xiaomi.regid";
    private static final String REGID_KEY = "xm-regid";
    private static final String UPDATE_TIME_KEY = "xm-time";
    /**
     * 86,400 seconds times 1000 gives 86,400,000 ms, which fits in int range before the value is
     * widened to long.
     */
    private static final long MILLS_ONE_DAY = 86400 * 1000;
    private String regId = "";
    /**
     * Stays -1 until readFromDisk runs; after that, 0 means there has been no successful report,
     * which makes checkReport report.
     */
    private long lastUpdateTime = -1;
    private Context context = null;
    private ScheduledExecutorService executor;
    /**
     * Set by registerThirdPushId and register and cleared by stop, so the hourly task is not
     * scheduled a second time while it is set.
     */
    private boolean isRunning = false;
    private final static String REGID_REPORT_DOMAIN = "ureport.example";
    private final static String REGID_REPORT_DOMAIN_TEST = "test.ureport.example";
    
    private RegIdManager() {
        // One worker thread, so the scheduled runs of checkReport and register never overlap each
        // other.
        executor = new ScheduledThreadPoolExecutor(1);
    }

    /**
     * The JVM initialises this holder class on the first getInstance call, so the single instance
     * is created lazily and only once without explicit locking.
     */
    private static class RegIdManagerHolder {
        private static final RegIdManager regIdManager = new RegIdManager();
    }

    public static RegIdManager getInstance() {
        return RegIdManagerHolder.regIdManager;
    }

    /**
     * 小米的注册入口
     * @param context
     */
    public synchronized void registerThirdPushId(final Context context) {
        // isRunning is set once the hourly task has been scheduled, so later calls return here
        // until stop() is called.
        if (isRunning) {
            Log.d("register is already running");
            return;
        }
        // On other devices this returns before any field changes or any task is scheduled.
        if (!xiaoMi()) {
            return;
        }
        this.context = context;
        register(context);
        // stop() shuts the executor down, and a shut-down executor rejects new tasks, so a fresh
        // one is made when registration starts again after stop.
        if (executor.isShutdown()) {
            executor = new ScheduledThreadPoolExecutor(1);
        }
        // The first run comes after 60,000 ms and later runs every 3,600,000 ms at a fixed rate; a
        // run that takes longer delays the next one instead of overlapping it.
        executor.scheduleAtFixedRate(new Runnable() {
            
            @Override
            public void run() {
                checkReport();//检查regid是否需要上报
                register(context);//注册请求
                
            }
        }, 1 * 60 * 1000, 60 * 60 * 1000, TimeUnit.MILLISECONDS);
        isRunning = true;
        Log.i("init done");
    }
    
    /**
     * Does nothing unless registration is running on a Xiaomi device. Shutdown lets a run already
     * under way finish but starts no more; clearing isRunning afterwards lets registerThirdPushId
     * schedule again.
     */
    public synchronized void stop(Context context) {
        if (!isRunning) {
            return;
        }
        if (!xiaoMi()) {
            return;
        }
        Log.i("regid manager going to stop");
        executor.shutdown();
        unregisterThirdPushId(context);
        isRunning = false;
    }
    
    /**
     * 判断当前使用小米机型
     * @return
     */
    private boolean xiaoMi() {
        // The comparison ignores case, so "Xiaomi" and "XIAOMI" both match.
        boolean isXiaoMi = Utils.getManufacturer().equalsIgnoreCase("xiaomi") ? true : false;
        if (!isXiaoMi) {
            Log.d("not xiao mi device");
        }
        return isXiaoMi;
    }

    /**
     * 检查regid是否需要上报
     */
    final void checkReport() {
        readFromDisk();
        // Example: a report stored at time T triggers again only once now passes T + 86,400,000
        // ms, while a stored 0, from update or an empty file, triggers at once.
        if (System.currentTimeMillis() - lastUpdateTime > MILLS_ONE_DAY) {
            Log.i("RegId report trigger");
            report();//向后台服务器提交regid作为上报
        }
    }

    /**
     * 本地读取以前上报的的regid
     */
    private void readFromDisk() {
        // MODE_MULTI_PROCESS asks Android to reload the file when another process has changed it;
        // missing keys give "" and 0.
        SharedPreferences sp = context.getSharedPreferences(REGID_FILE_NAME, Context.MODE_MULTI_PROCESS);
        regId = sp.getString(REGID_KEY, "");
        lastUpdateTime = sp.getLong(UPDATE_TIME_KEY, 0);
    }

    /**
     * 上报小米regid
     */
    private void report() {
        String urlStr = "https://";
        // PushConfig.getDebug selects the test host, so debug builds report to a different server
        // from release builds.
        urlStr += PushConfig.getDebug() ? REGID_REPORT_DOMAIN_TEST : REGID_REPORT_DOMAIN;
        urlStr += "/Ureport/Reportmiid";
        
        try {
            // The time is stamped only when the server returns code 0. On false or IOException,
            // lastUpdateTime keeps its old value, so checkReport tries again once that value is
            // more than a day old.
            if (report(urlStr)) {
                Log.d("report success, update last report time");
                lastUpdateTime = System.currentTimeMillis();
                context.getSharedPreferences(REGID_FILE_NAME, Context.MODE_MULTI_PROCESS).edit().
                    putLong(UPDATE_TIME_KEY, lastUpdateTime).commit();
            }
        } catch (IOException e) {
            Log.e("report error " + e.toString());
        }
    }

    /**
     * 处理小米regid注册
     * @param context
     */
    final void register(Context context) {
        // Returns before calling the SDK when either PushConfig value is null or empty.
        String id = PushConfig.getXmAppId();
        String key = PushConfig.getXmAppKey();
        Log.i("xiaomi appid:" + id + ",appkey:" + (Utils.isEmptyOrNull(key) ? key : "***"));
        if (Utils.isEmptyOrNull(id) || Utils.isEmptyOrNull(key)) {
            Log.i("xiao mi appid or appkey is null/empty");
            return;
        }
        MiPushClient.a(context, id, key);
        isRunning = true;
        Log.i("issue xiao mi register request");
    }
    
    private void unregisterThirdPushId(Context context) {
        Log.i("xiao mi unregister request");
        MiPushClient.e(context);
    }

    /**
     * 更新小米regid
     * @param context
     * @param newRegId
     */
    public void update(Context context, String newRegId) {
        // An existing context is kept, and the given one is taken only when none is held, so
        // readFromDisk and report have one even when this runs before registerThirdPushId.
        if (this.context == null) {
            Log.d("context is null");
            this.context = context;
        }
        // regId here is the last stored id, which update() writes before reporting. The stored time
        // is cleared with it, so if that report fails the next hourly check sends the new id.
        readFromDisk();//先读本地regid，写入到全局变量regid
        if (newRegId.equals(regId)) {//新regid与原有上报的regid相同，不处理
            Log.d("RegId intact:" + newRegId);
        } else {
            Log.i("RegId changes from old regId:" + regId + ", to new regId:" + newRegId);
            // The field is updated before report(), because postPayload builds the body from the
            // field, not from the file.
            regId = newRegId;
            //先EDIT预备更新操作，然后PUT方式赋值，最后EDIT.COMMIT提交。
            context.getSharedPreferences(REGID_FILE_NAME, Context.MODE_MULTI_PROCESS).
                edit().putString(REGID_KEY, regId).putLong(UPDATE_TIME_KEY, 0).commit();
            Log.i("Going to report new Regid");
            report();//regid有发生了变化，重新上报一遍
        }
    }

    /**
     * Returns null, so no request is sent, when regId is empty or bid or guid is empty or "0".
     * Only regId is URL-encoded; the other values go in as they are, e.g.
     * appid=12&guid=ab&regid=x%2By&appver=1.0.
     */
    private String postPayload() {
        if (Utils.isEmptyOrNull(regId)) {
            return null;
        }
        //业务ID
        String bid = PushConfig.getBid();
        if (Utils.isEmptyOrNull(bid) || bid.equals("0")) {
            return null;
        }
        String guid = PushConfig.getDeviceId();
        //GUID 移动设备唯一标识
        if (Utils.isEmptyOrNull(guid) || guid.equals("0")) {
            return null;
        }
        String version = Utils.getAppVersion(context);
        StringBuilder build = new StringBuilder();

        build.append("appid=").append(bid);
        build.append("&guid=").append(guid);
        String encodedRegId = null;
        try {
            // Java always supports UTF-8, so the catch branch is not expected to run.
            encodedRegId = URLEncoder.encode(regId, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("url encode error " + e.toString());
            return null;
        }
        build.append("&regid=").append(encodedRegId);
        build.append("&appver=").append(version);
        Log.d("RegId report body:[" + build.toString() + "]");
        return build.toString();
    }

    /**
     * 处理上报小米regid的服务器响应
     * @param response
     * @return
     */
    private boolean processResponse(String response) {
        Log.d("regId report response:[" + response + "]");
        try {
            // A body that is not a JSON object, or has no "code" convertible to a number, ends in
            // false through JSONException. For example, {"code":0} gives true and {"code":1} gives
            // false.
            JSONObject json = new JSONObject(response);
            long code = json.getLong("code");
            Log.d("report response code:" + code);
            if (code == 0) {
                return true;
            }
        } catch (JSONException e) {
            Log.e("parse json response error " + e.toString());
        }
        return false;
    }

    /**
     * 以POST方式上报小米regid，参数为appid、guid、regid和appver
     * @param urlStr
     * @return 服务器返回code为0时为true
     * @throws IOException 
     */
    private boolean report(String urlStr) throws IOException {
        Log.d("http request url : " + urlStr);
        String body = postPayload();
        // A null body from postPayload returns false here without opening a connection, so no
        // report time is stored.
        if (Utils.isEmptyOrNull(body)) {
            Log.i("regId report body is null or empty,regid:" + regId + ",appid:"
                    + PushConfig.getBid() + ",guid:" + PushConfig.getDeviceId());
            return false;
        }
        // Content-Length counts UTF-8 bytes, not characters, so it matches exactly what is
        // written.
        byte[] content = body.getBytes(Charset.forName("UTF-8"));
        HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setConnectTimeout(20 * 1000);
        conn.setReadTimeout(20 * 1000);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Length", Integer.toString(content.length));
        conn.setUseCaches(false); 
        
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(conn.getOutputStream());
            out.write(content);
            out.flush();
            Log.d("http response code : " + conn.getResponseCode());
            
            InputStream in = null;
            // A non-200 response still reads the error stream so the server's JSON code decides
            // the result; getErrorStream may return null, which is handled below.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                in = conn.getInputStream();
            } else {
                in = conn.getErrorStream();
            }
            if (in != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String line = null;
                // readLine drops line breaks, so a multi-line body is joined into one string
                // before it is parsed.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
                return processResponse(sb.toString());
            } else {
                Log.e("response input stream is null");
                return false;
            }
        } finally {
            // The output stream and connection are released on every path out of the try,
            // including IOExceptions from writing or reading.
            if (out != null) {
                out.close();
            }
            conn.disconnect();
        }
    }

}
