/*
 * Runs the one-time setup of the download facade and stores server-pushed proxy config. init only
 * records the UIN and Context; initDowload does the work, guarded by isInit. It looks up the cache
 * and internal "download" directories, reads the stored proxy and download configs, and passes
 * both configs to FacadeFactory. It then binds the auto facade's handler to a looper and calls
 * getLocalInit, which hands the directories, the proxy config and a list of device and user values
 * to the facade. setServerConfig is independent of this flow: it stores the httpproxy_config part
 * of a JSON string and forwards the whole string to the component manager.
 */
package com.tencent.httpproxy.api;

import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;

import com.tencent.httpproxy.FacadeFactory;
import com.tencent.qqlive.mediaplayer.config.ConfigStorage;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pi.android.FileSystem;

public class DownloadConfig{
    private static final String TAG = "";
    private static Thread thread;
    private static boolean isInit = false;
    /**
     * Set only by init and passed to getLocalInit as the "QQ" user-data entry; if init is never
     * called it keeps its initial value.
     */
    public static String UIN = "";
    /**
     * Comes from init, or from TencentVideo.getApplicationContext() when initDowload finds it
     * null.
     */
    private static Context mContext = null;

    /**
     * Created and started at most once and then kept, so a retried initDowload reuses the same
     * thread and looper.
     */
    private static HandlerThread handlerThread = null;
   /**
    * Only stores its arguments and starts nothing. Call it before initDowload: after a successful
    * initDowload, a new UIN never reaches the facade, because isInit blocks any re-run.
    */
   public static void init(Context c, String u) {
       UIN = u;
       mContext = c;
   }


    /**
     * The class lock serializes callers, so the facade is set up at most once. isInit becomes true
     * only after getLocalInit returns. If no context can be found, or a later step throws, the
     * call leaves isInit false and the next call repeats every step.
     */
    public synchronized static void initDowload() {
        if (isInit == false) {
            if (mContext == null) {
                mContext = TencentVideo.getApplicationContext();
            }


            if(null!= mContext){
                String downloadConfig;
                String proxyConfig,filesPath = null ;
                File cachedir 	= null;
                File filesdir 	= null;

                // Both lookups share one try: if the cache lookup throws, the internal lookup is
                // skipped too. A failed lookup leaves its directory null, and getLocalInit then
                // gets a null path.
                try {
                    cachedir 	= FileSystem.getProperCacheDirectory(mContext,"download");
                    filesdir	= FileSystem.getInternalDirectory(mContext,"download");
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                proxyConfig = ConfigStorage.getDownProxyConfig(mContext);
                downloadConfig = ConfigStorage.getDownloadConfig(mContext);
                // A missing or blank stored config is replaced by a default with both p2p flags at
                // 0. It is then read back, so downloadConfig holds what was stored.
                if (downloadConfig == null || "".equals(downloadConfig.trim())) {
                    ConfigStorage.setDownloadConfig(mContext, "{\"force_none_p2p\":0,\"use_new_p2p\":0}");
                    downloadConfig = ConfigStorage.getDownloadConfig(mContext);
                }
                LogUtil.printTag(null, 434, 30, "", "download-->QQLiveDownloader::initDownloadDir()" + cachedir + filesdir + proxyConfig);

                FacadeFactory.setServerConfig(proxyConfig,downloadConfig, mContext);

                //下载推荐使用HandlerThread
                if (handlerThread == null) {
                    handlerThread = new HandlerThread("DownloadFacadeHandlerThread");
                    handlerThread.setPriority(Thread.NORM_PRIORITY);
                    handlerThread.start();
                }

                Looper looper = null;

                // getLooper() waits until the started thread has prepared its looper, and gives
                // null if the thread is not alive. In that case the main looper is used, then the
                // calling thread's own looper. If neither exists, setup goes on with no handler
                // bound and only a log line.
                if ((handlerThread == null) || (looper = handlerThread.getLooper()) == null) {
                    Looper fallbackLooper = null;

                    if ((fallbackLooper = Looper.getMainLooper()) != null) {
                        FacadeFactory.getAutoFacade().initHandler(fallbackLooper);
                    } else if ((fallbackLooper = Looper.myLooper()) != null) {
                        FacadeFactory.getAutoFacade().initHandler(fallbackLooper);
                    } else {
                        LogUtil.printTag("DownloadConfig", 0, 10, "", "Download init, handler is not init");
                    }
                } else {
                    FacadeFactory.getAutoFacade().initHandler(looper);
                }


                String cachePath;
                if (!(null!= mContext)){
                    mContext= TencentVideo.getApplicationContext();
                }
                if (null!= mContext){

                    // A null directory gives a null path string. filesPath otherwise keeps its initial
                    // null.
                    cachePath   =cachedir!=null?cachedir.getAbsolutePath():null;
                    filesPath = filesdir!=null?filesdir.getAbsolutePath():filesPath;
                    // getLocalInit runs on the calling thread while the class lock is held.
                    getLocalInit(cachePath,filesPath,proxyConfig,UIN, mContext);
                    isInit = true;
                }

            }
        }
    }

    /**
     * True only once initDowload has completed getLocalInit; init alone never sets it.
     */
    public static boolean IsInit(){
        return isInit;
    }

    /**
     * Nothing is stored or forwarded unless str is valid JSON with an "httpproxy_config" key.
     * Invalid JSON is logged and swallowed.
     */
    public static void setServerConfig(String str,Context context)
    {

        try {
            JSONObject json = new JSONObject(str);
            if (json.has("httpproxy_config")) {
                String[] names=new String[1];
                names[0] = "httpproxy_config";
                // This JSONObject constructor copies only the named keys. For example
                // {"httpproxy_config":{...},"x":1} is stored as {"httpproxy_config":{...}}.
                JSONObject	httpproxy_config = new JSONObject(json, names);
                ConfigStorage.setDownProxyConfig(context,httpproxy_config.toString());
                // getComponentManager gives null until the SDK is authorized; then the full string
                // is not forwarded, although the proxy part is already stored.
                if (FactoryManager.getComponentManager() != null) {
                    FactoryManager.getComponentManager().setServerConfig(str, null, context);
                }
            }
        }
        catch (JSONException e) {
            LogUtil.printTag(null, 0, 10, "", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Entries built from numbers (MNC, MCC, version code, network type, ckey version) use 1 as the
     * first UserDataClass argument; text entries use 0.
     */
    static  private void getLocalInit(String cache_dir, String files_dir, String http_proxy_config, String key, Context context)
    {

        LogUtil.printTag("PlayerApplication.java", 68, 50, "", "InitChannelInfo.");
        ArrayList user_data_list = new ArrayList();
        user_data_list.add(new UserDataClass(0, "QQ", key));
        // mcc and mnc come from the resource Configuration, where 0 means undefined, so "0" can be
        // sent.
        Configuration con = context.getResources().getConfiguration();
        user_data_list.add(new UserDataClass(1, "MNC", Integer.toString(con.mnc)));
        user_data_list.add(new UserDataClass(1, "MCC", Integer.toString(con.mcc)));
        user_data_list.add(new UserDataClass(0, "platform", PlayerStrategy.getPlatform()));
        user_data_list.add(new UserDataClass(0, "sdtfrom_online", PlayerStrategy.getSdtfrom()));
        user_data_list.add(new UserDataClass(0, "app_private_key", PlayerStrategy.getAppKey()));

        user_data_list.add(new UserDataClass(0, "device_id", Settings.System.getString(context.getContentResolver(), "android_id")));
        user_data_list.add(new UserDataClass(0, "os_version", Build.VERSION.RELEASE));
        user_data_list.add(new UserDataClass(0, "app_version_name", VcSystemInfo.getAppVersionName(context)));
        user_data_list.add(new UserDataClass(1, "app_version_code", Integer.toString(VcSystemInfo.getAppVersionCode(context, context.getPackageName()))));
        user_data_list.add(new UserDataClass(1, "network_type", Integer.toString(VcSystemInfo.getNetWorkType(context))));

        user_data_list.add(new UserDataClass(0, "mac", VcSystemInfo.getDeviceMacAddr(context)));
        user_data_list.add(new UserDataClass(0, "device_model", Build.MODEL));
        user_data_list.add(new UserDataClass(1, "ckey_version", String.valueOf(MediaPlayerConfig.PlayerConfig.encrypt_ver)));

        // "wifi" is the Wi-Fi system service name; SSID and BSSID describe the current connection.
        WifiManager wifiManager = (WifiManager)context.getSystemService("wifi");
        WifiInfo wInfo = wifiManager.getConnectionInfo();
        user_data_list.add(new UserDataClass(0, "SSID", wInfo.getSSID()));
        user_data_list.add(new UserDataClass(0, "BSSID", wInfo.getBSSID()));
        int test_level = MediaPlayerConfig.PlayerConfig.vod_device_level;
        // A positive vod_device_level overrides detection: 3 gives 3, while 0 or -1 falls back to
        // VcSystemInfo.getPlayerLevel().
        int play_capacity_level = test_level <= 0 ? VcSystemInfo.getPlayerLevel() : test_level;

        FacadeFactory.getAutoFacade().init(cache_dir, files_dir, http_proxy_config, user_data_list);
        // The play capacity level is not part of init's list. It is sent in its own list through
        // setUserData after init.
        List new_playcapacity_list = new ArrayList();
        new_playcapacity_list.add(new UserDataClass(1, "play_capacity_level", Integer.toString(play_capacity_level)));
        FacadeFactory.getAutoFacade().setUserData(new_playcapacity_list);
    }

}
