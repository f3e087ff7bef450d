/*
 * Runs the app's one-time startup of libraries from a single static entry point, initSdks, which
 * FifteenApplication.onCreate calls in its main process. Device details are collected into
 * DeviceInfo first. Statistics, crash reporting, the video player SDK, its error handler, the
 * image loader and a DLNA manager are then set up in that order. Every step reads the context
 * through FifteenApplication.getInstance(), so this must run after onCreate has set that instance.
 */
package com.tencent.fifteen.system;

import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.fifteen.cgi.DeviceInfo;
import com.tencent.fifteen.crash.CrashReporter;
import com.tencent.fifteen.murphy.controller.player.error.ErrorManager;
import com.tencent.fifteen.publicLib.Login.account.AccountPrefs;
import com.tencent.fifteen.util.Logger;
import com.tencent.qqlive.mediaplayer.api.TVK_DlnaFactory;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.stat.b_2;

@SuppressWarnings("deprecation")
public class ApplicationInitializer {

    /**
     * 初始化设备信息、统计、播放器SDK、图片加载及Dlna
     */
    public static void initSdks() {
        initDeviceInfo();
        initStat();
        CrashReporter.init(FifteenApplication.getInstance());

        String qq = AccountPrefs.getSavedQq();
        // The saved QQ number, read from account preferences, is passed to the player SDK together
        // with a fixed string literal.
        TVK_SDKMgr.initSdk(FifteenApplication.getInstance(),
                "HujbDnl6aOq+pIz3zXOO89bHNmUIa/bXfcghkV2y0+sKt3vaVCcWRmnMY9XechmDd0gAamwByQiI7sJNeZjZMkgBAOVXYMXHkTLwMVIJOfX26oNNB89HqyHh4MSgXFid6k2pGlx9kAIGL2NtdN5w9XlkkiSOPWzeMVIy9AOHmep15oD5rF/6ACiPOEZ9cID6XFAWLOmU5tLzAijVWwkG+G4g2pHO0DuoOMMGt6rVortAeANQFGpGDpVZyKYgv7/rHdvwndXC9hN9nH5rOvS6OZB21KKG45c0uQfwHHjtqkwNpc7YPmzFOjLjahzhgZ9HpLxteurZAeO7M9JKZ7ANlA==",
                qq);
        ErrorManager.init(FifteenApplication.getInstance());

        initImageLoader(FifteenApplication.getInstance());

        // The DLNA manager is kept in a static field on the application for other code to use. The
        // factory may return null, so the device search only starts when a manager exists.
        FifteenApplication.dlnaManager = TVK_DlnaFactory.getDlnaInstance();
        if ( null != FifteenApplication.dlnaManager)
        {
            FifteenApplication.dlnaManager.search(false);
        }
    }

    private static void initImageLoader(Context context) {
        // The memory cache limit is an eighth of the maximum heap, capped at 30 MiB. A 128 MiB
        // heap gives 16 MiB, while a 512 MiB heap gives 64 MiB and is cut to 30 MiB. Dividing
        // before the int cast keeps the value in int range.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 8);
        //30MB
        if (maxMemory > 30 * 1024 * 1024) {
            maxMemory = 30 * 1024 * 1024;
        }

        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(
                context);
        configBuilder.threadPriority(3);
        configBuilder.denyCacheImageMultipleSizesInMemory();
        // Disk cache files are named by an MD5 of the image URI, and the total disk cache is
        // limited to 50 MiB.
        configBuilder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        configBuilder.diskCacheSize(50 * 1024 * 1024);

        // LIFO makes the most recently requested image load first, so newer requests are not stuck
        // behind older ones.
        configBuilder.tasksProcessingOrder(QueueProcessingType.LIFO);
        // The same byte limit is given both to the LRU cache and to the builder's size setting.
        configBuilder.memoryCache(new LruMemoryCache(maxMemory));
        configBuilder.memoryCacheSize(maxMemory);
        if (Logger.isDebug())
            configBuilder.writeDebugLogs();
        ImageLoader.getInstance().init(configBuilder.build());
    }

    private static void initDeviceInfo() {
        collectDeviceInfo();
    }

    private static void collectDeviceInfo() {
        // Reading the device and subscriber IDs can throw, for example a SecurityException when
        // the phone-state permission is missing. The failure is only logged, and the fields below
        // are still collected.
        try {
            TelephonyManager telephonyManager = ((TelephonyManager) FifteenApplication
                    .getInstance().getSystemService(
                            Context.TELEPHONY_SERVICE));
            if (telephonyManager != null) {
                DeviceInfo.setDeviceId(telephonyManager.getDeviceId());
                DeviceInfo.setSubscriberId(telephonyManager.getSubscriberId());
            }
        } catch (Exception e) {
            Logger.warn("ApplicationSetup", "failed to get deviceId,"
                    + e.toString());
        }

        DeviceInfo.setOsVersion(Build.VERSION.RELEASE);
        WifiManager wf = ((WifiManager) FifteenApplication.getInstance().getSystemService(Context.WIFI_SERVICE));
        WifiInfo wi = wf.getConnectionInfo();
        if (wi != null) {
            DeviceInfo.setMacAddress(wi.getMacAddress());
        }
        // MCC and MNC come from the resource configuration rather than the telephony service, so
        // they are set even when the block above failed.
        Configuration config = FifteenApplication.getInstance().getResources().getConfiguration();
        if (config != null) {
            DeviceInfo.setMcc(config.mcc);
            DeviceInfo.setMnc(config.mnc);
        }
        DeviceInfo.setModel(Build.MODEL);
    }

    /**
     * Passes a preference name made of the package name plus "_mta_pref", then makes fixed calls
     * whose arguments depend on Logger.isDebug(). Debug builds pass 1; release builds pass 4 and
     * make one extra call with false.
     */
    private static void initStat() {
        b_2.b(FifteenApplication.getInstance().getPackageName()
                + "_mta_pref");

        com.tencent.omg.a.b.a();

        com.tencent.omg.a.a.b(1024);

        com.tencent.omg.a.a.c(3);

        if (Logger.isDebug()) {
            com.tencent.omg.a.a.a(false);
            com.tencent.omg.a.a.a(1);
        } else {
            com.tencent.omg.a.a.a(false);
            com.tencent.omg.a.a.b(false);
            com.tencent.omg.a.a.a(4);
        }
    }
}
