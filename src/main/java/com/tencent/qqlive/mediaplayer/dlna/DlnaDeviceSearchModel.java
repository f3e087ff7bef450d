/*
 * Lazily built singleton that runs UPnP renderer discovery on the shared MediaController and tells
 * weakly held listeners when the device set may have changed. The constructor takes a multicast
 * lock, subscribes to connectivity changes and device add/remove events, and starts the DLNA
 * stack. search records the current SSID, optionally clears devices and runs five searches one
 * second apart on the DLNA looper. Connectivity changes restart the controller after a one-second
 * delay; a disconnect stops it and clears its devices.
 */
package com.tencent.qqlive.mediaplayer.dlna;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.network.APN;
import com.tencent.qqlive.mediaplayer.network.NetworkMonitor;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.utils.ThreadUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.DeviceList;
import org.cybergarage.upnp.device.DeviceChangeListener;
import org.cybergarage.upnp.std.av.controller.MediaController;

/**
 * Dlna设备搜索与设备持有管理器
 */
public class DlnaDeviceSearchModel implements NetworkMonitor.ConnectivityChangeListener{
    /**
     * Delay in milliseconds between search rounds.
     */
    private static final int TIME_INTENAL = 1000;
    private Handler mHandler;

    private static DlnaDeviceSearchModel mInstance;

    private static final String TAG = "DlnaManager";
    //请使用getInstance获取实例
    private DlnaDeviceSearchModel() {
        WifiManager manager = (WifiManager) TencentVideo.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The multicast lock lets the Wi-Fi stack deliver multicast packets, which UPnP discovery
        // relies on.
        WifiManager.MulticastLock lock = manager.createMulticastLock("multicastLock");
        lock.setReferenceCounted(true);
        lock.acquire();

        mMediaController = DlnaHelper.getMediaController();
        //添加wifi变化的监听
        NetworkMonitor.getInstance().register(this);

        mMediaController.addDeviceChangeListener(deviceChangeListener);
        // Handler on the DLNA looper: search rounds, delayed restarts and listener notifications
        // are all posted here, and removeCallbacksAndMessages(null) on it cancels all of them at
        // once.
        mHandler = new Handler(DlnaHelper.getDlnaThreadLooper());
        ThreadUtil.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Starts the stack on a pool thread, off the thread that first calls getInstance.
                DlnaHelper.start();
            }
        });
    }

    /**
     * Created on first call; the second null check inside the class lock keeps two racing threads
     * from building two instances.
     */
    public static DlnaDeviceSearchModel getInstance() {
       if(mInstance == null) {
           synchronized(DlnaDeviceSearchModel.class) {
               if(mInstance == null) {
                   mInstance = new DlnaDeviceSearchModel();
               }
           }
       }
        return mInstance;
    }

    //持有的dlna SDK，负责SDK搜索设备和提供缓存好的设备
    MediaController mMediaController;

    public void search(boolean clearDevices) {
        WifiManager wifiMgr = (WifiManager) TencentVideo.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Any error reading Wi-Fi info is swallowed and the previous SSID stays; a null SSID
        // becomes empty.
        try {
            if (wifiMgr != null) {
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                mCurrentWifiSsid = wifiInfo == null ? "" : wifiInfo.getSSID();
            }
        } catch (Throwable e) {
            // Ignore
        }
        if (mCurrentWifiSsid == null){
            mCurrentWifiSsid = "";
        }
        if (clearDevices) {
            mMediaController.removeAllDevices();
        }
        // Cancels pending rounds before restarting at round 0, so overlapping calls do not run
        // parallel chains.
        mHandler.removeCallbacksAndMessages(null);
        searchAtTimes(0);
    }

    /**
     * Rounds 0 to 4 each fire a search on a pool thread and schedule the next round TIME_INTENAL
     * later; round 5 does nothing, so one call gives five searches over about four seconds, with
     * listeners notified at round 2, about two seconds in.
     */
    final void searchAtTimes(final int times) {
        if (times < 5) {
            if (times == 2) {
                LogUtil.i(TAG, "search dlna devices at 2 times and notifyListeners...");
                notifyListeners();
            }

            ThreadUtil.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    mMediaController.search();
                }
            });
            LogUtil.i(TAG, "search dlna devices at " + times + " times");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchAtTimes(times + 1);
                }
            }, TIME_INTENAL);
        }
    }

    /**
     * True only when the controller holds at least one renderer right now.
     */
    public boolean isHasDevice() {

        DeviceList deviceList = mMediaController.getRendererDeviceList();
        return deviceList != null && deviceList.size() > 0;
    }

    public List getDeviceList() {
        Log.i(TAG,"mMediaController.getRendererDeviceList() = " + mMediaController.getRendererDeviceList().size());
        // Passes the controller's renderer list and the SSID from the last search to
        // DlnaHelper.mergeDevices.
        return DlnaHelper.mergeDevices(mMediaController.getRendererDeviceList(), mCurrentWifiSsid);
    }

    private DeviceChangeListener deviceChangeListener = new DeviceChangeListener() {
        //获取设备成功
        @Override
        public void deviceAdded(Device dev) {

            LogUtil.i(TAG, "DeviceChangeListener-->deviceAdded-->" + dev.getUDN() + "-->friendlyName:" + dev.getFriendlyName());
            notifyListeners();
        }
        //处理设备被移除
        @Override
        public void deviceRemoved(Device dev) {
            //当有一个设备被移除时，再次搜索设备，以刷新可用设备列表
            search(false);
            notifyListeners();
            LogUtil.i(TAG, "DeviceChangeListener-->deviceRemoved-->" + dev.getUDN() + "-->friendlyName:" + dev.getFriendlyName());
        }
    };


    /**
     * Empty until search reads the Wi-Fi info, and reset to empty on disconnect.
     */
    private String mCurrentWifiSsid = "";

    public String getCurrentWifiSsid() {
        return mCurrentWifiSsid;
    }

    //使用弱引用绑定设备变更回调，避免内存泄漏
    ArrayList callbacks = new ArrayList();

    /**
     * Ignores null and a listener already held (compared by identity), so each is registered at
     * most once; only a weak reference is kept.
     */
    public void registerDlnaDeviceChangeCallback(IDlnaDeviceChange cb) {
        if(cb != null) {
            synchronized (callbacks) {
                for (Object o : callbacks) {
                    WeakReference<IDlnaDeviceChange> ref = (WeakReference<IDlnaDeviceChange>)o;
                    if(ref.get() == cb) {
                        return;
                    }
                }
                callbacks.add(new WeakReference<IDlnaDeviceChange>(cb));
            }
        }
    }

    public void unregisterDlnaDeviceChangeCallback(IDlnaDeviceChange cb) {
        if(cb != null) {
            synchronized (callbacks) {
                Iterator iter = callbacks.iterator();
                while(iter.hasNext()) {
                    WeakReference<IDlnaDeviceChange> ref = (WeakReference<IDlnaDeviceChange>)iter.next();
                    // Also drops references whose listener was already collected.
                    if(ref.get() == null || ref.get() == cb) {
                        iter.remove();
                    }
                }
            }
        }
    }

    final void notifyListeners() {
        synchronized (callbacks) {
            // The list is walked under the same lock. The callbacks run later on the DLNA looper
            // thread, not on the caller's thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (callbacks) {
                        Iterator iterator = callbacks.iterator();
                        while(iterator.hasNext()) {
                            WeakReference<IDlnaDeviceChange> ref = (WeakReference<IDlnaDeviceChange>)iterator.next();
                            // Collected listeners are pruned during the walk; live ones are called
                            // while the lock is held.
                            if (ref.get() == null) {
                                iterator.remove();
                            } else {
                                ref.get().onDlnaDeviceChange();
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onConnected(APN newApn) {
        LogUtil.i(TAG, "onConnected,apn = " + newApn);
        delayStart();
    }

    @Override
    public void onDisconnected(APN oldApn) {
        // Clears the SSID, stops the controller and drops its devices, then notifies listeners of
        // the change.
        LogUtil.i(TAG, "onDisconnected,apn = " + oldApn);
        mCurrentWifiSsid = "";
        //network disable
        mMediaController.stop();
        mMediaController.removeAllDevices();
        notifyListeners();
    }

    @Override
    public void onConnectivityChanged(APN oldApn, APN newApn) {
        LogUtil.i(TAG, "onConnectivityChanged,apn1 = " + oldApn + ",apn2 = " + newApn);
        delayStart();
    }
    /**
     * Clears every pending task first, so quick connectivity changes collapse into one restart one
     * second after the last. If start fails nothing else happens; on success devices are cleared,
     * a fresh search starts and listeners are notified.
     */
    private void delayStart() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean dlnaStartSucc = mMediaController.start();
                LogUtil.i(TAG, "delayStart() = " + dlnaStartSucc);
                if (dlnaStartSucc) {
                    mMediaController.removeAllDevices();
                    search(false);
                    notifyListeners();
                }
            }
        }, 1000);
    }
    /**
     * 设备变更回调
     */
    public interface IDlnaDeviceChange {
        /**
         * Called on the DLNA looper thread, not on the thread that registered.
         */
        void onDlnaDeviceChange();
    }
}
