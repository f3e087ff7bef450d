/*
 * Holds process-wide DLNA state in static fields: a MediaController built on first use, one
 * background "DLNA" HandlerThread, and two in-memory caches of DeviceWrapper entries keyed by udn.
 * One cache covers all networks and the other keeps one map per Wi-Fi ssid. start() fills both
 * caches from the database before it starts the controller. mergeDevices and selectDevice update
 * the caches under the class lock and then hand new or changed entries to ThreadUtil's pool, so
 * each database write happens after the method has returned.
 */
package com.tencent.qqlive.mediaplayer.dlna;

import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.DeviceList;
import org.cybergarage.upnp.std.av.controller.MediaController;

public class DlnaHelper {
    /**
     * Only getMediaController() creates this, and stop() and start() read the field directly, so
     * that call must come first or they dereference null.
     */
    private static MediaController mediaController = null;
    /**
     * Maps udn to DeviceWrapper across every network; if a udn turns up under a second ssid,
     * mergeDevices keeps the first entry.
     */
    private static HashMap allDevices = new HashMap();
    /**
     * Maps ssid to a map of udn to DeviceWrapper; getWiFiDevices creates each inner map, and
     * callers change it in place.
     */
    private static HashMap allWiFiDevices = new HashMap();
    private static HandlerThread handlerThread;


    /**
     * Set once by initDbHelper; the pool tasks queued in mergeDevices and selectDevice dereference
     * it, so start() must have run before either of them.
     */
    static DlnaDBHelper dbHelper;


    public static MediaController getMediaController() {
        if (mediaController == null) {
            synchronized (MediaController.class) {
                if (mediaController == null) {
                    mediaController = new MediaController();
                }
            }
        }

        return mediaController;
    }

    public static void stop() {
        mediaController.stop();
    }

    public static void start() {
        initDbHelper();
        // dlna init
        mediaController.start();
    }

    /**
     * 加载保存device信息的数据库
     */
    private static void initDbHelper() {
        // Double-checked under the class lock so the database is read at most once; the nested
        // getWiFiDevices call takes the same lock again, which Java permits because monitors are
        // reentrant.
        if (dbHelper == null) {
            synchronized (DlnaHelper.class) {
                if (dbHelper == null) {
                    dbHelper = new DlnaDBHelper();
                    // 从数据库加载所有device
                    List devices = dbHelper.loadAll();
                    Iterator iter = devices.iterator();
                    while (iter.hasNext()) {
                        DeviceWrapper d = (DeviceWrapper) iter.next();
                        allDevices.put(d.udn, d);
                        getWiFiDevices(d.ssid).put(d.udn, d);
                    }
                }
            }
        }
    }

    private static void initHandlerThread() {
        if (handlerThread == null) {
            synchronized (DlnaHelper.class) {
                if (handlerThread == null) {
                    handlerThread = new HandlerThread("DLNA");
                    handlerThread.start();
                }
            }
        }
    }

    public static Looper getDlnaThreadLooper() {
        initHandlerThread();
        // HandlerThread.getLooper() blocks until the started thread has prepared its looper, so
        // the returned Looper is ready to post to.
        return handlerThread.getLooper();
    }

    /**
     * Each returned wrapper carries its live Device, while the caches keep device-less copies. For
     * example, with two devices on ssid "Home" and one already cached, the cached one is copied
     * and given its Device, and the other becomes a new wrapper. The result then has 2 entries and
     * forAdd has 1. A null or empty list, or an empty ssid, returns an empty list without touching
     * the caches.
     */
    public synchronized static List mergeDevices(final DeviceList skmDevice, String ssid) {
        ArrayList returnList = new ArrayList();

        if (skmDevice == null || skmDevice.size() == 0 || TextUtils.isEmpty(ssid)) {
            return returnList;
        }

        final ArrayList forAdd = new ArrayList();

        int size = skmDevice.size();
        for (int i = 0; i < size; i++) {
            Device d = skmDevice.getDevice(i);
            String udn = DeviceWrapper.makeUdn(d);
            Map wifiDevices = getWiFiDevices(ssid);
            DeviceWrapper dw = (DeviceWrapper) wifiDevices.get(udn);
            if (dw == null) {
                dw = new DeviceWrapper(d, ssid);

                //缓存里只保存不带device对象的简单版，节省点内存
                DeviceWrapper ndw = dw.copyWithoutDevice();
                //添加到数据库（异步) 准备持久化这个新出现的设备
                forAdd.add(ndw);

                //放到cache里，
                wifiDevices.put(udn, ndw);
                // A udn already known from another ssid keeps its existing global entry.
                if (allDevices.get(udn) == null) {
                    //添加到所有设备的cache中
                    allDevices.put(udn, ndw);
                }
            } else {
                //从缓存复制一份，再挂上新的device对象
                dw = dw.copyWithoutDevice();
                // The Device goes on a fresh copy, so the cached entry is left as it was.
                dw.setDevice(d);
            }

            //返回的列表里还是要带device对象的，只是我们做了cache
            returnList.add(dw);
        }

        // Only newly seen devices are persisted, and the list is not touched here once the pool
        // task owns it.
        if (forAdd.size() > 0) {
            ThreadUtil.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                public void run() {
                    dbHelper.update(forAdd);
                }
            });

        }

        return returnList;
    }


    public static int getMediaType(DeviceWrapper device) {
        int deviceSupportMediaType = PolicyModel.getInstance().getDeviceSupportMediaType(device);
        // A policy value of 0 means no override, so the device's own media type is used instead.
        if (deviceSupportMediaType == 0) {
            deviceSupportMediaType = device.getMediaType();
        }

        return deviceSupportMediaType;
    }

    /**
     * Returns the cached objects themselves, not copies, and only for this ssid. An unknown ssid
     * yields an empty list and leaves an empty map registered for it.
     */
    public synchronized static List getSelectedDeviceList(String ssid) {
        List returnList = new ArrayList();
        // 从当前设备管理
        Map wifiDevices = getWiFiDevices(ssid);
        if (wifiDevices.size() > 0) {
            for (Iterator iterator = wifiDevices.values().iterator(); iterator.hasNext(); ) {
                DeviceWrapper devicewrapper = (DeviceWrapper) iterator.next();
                if (devicewrapper.getSelectedTime()>0) {
                    returnList.add(devicewrapper);
                }
            }
        }

        return returnList;
    }

    /**
     * Creates and stores the map on first request, so callers always get a live, writable map; a
     * null ssid is a valid HashMap key and gets its own map.
     */
    public synchronized static Map getWiFiDevices(String ssid) {
        Map cachWifiDivices = (Map) allWiFiDevices.get(ssid);
        if (cachWifiDivices == null) {
            cachWifiDivices = new HashMap();
            allWiFiDevices.put(ssid, cachWifiDivices);
        }
        return cachWifiDivices;
    }


    /**
     * An uncached device is added as a device-less copy to both caches. Unlike mergeDevices, this
     * replaces any existing global entry for the udn. The flag is then set on both the cache entry
     * and the caller's object, so they agree.
     */
    public synchronized static void selectDevice(DeviceWrapper wrapper, boolean selected) {
        Map wifiDevices = getWiFiDevices(wrapper.ssid);
        DeviceWrapper dw = (DeviceWrapper) wifiDevices.get(wrapper.udn);
        if (dw == null) {
            //新开辟一个device包裹对象
            dw = wrapper.copyWithoutDevice();
            //添加到内存中
            wifiDevices.put(wrapper.udn, dw);
            //添加到所有设备的列表中
            allDevices.put(wrapper.udn, dw);
        }

        dw.setSelected(selected);
        wrapper.setSelected(selected);

        // A one-element list is captured for the pool thread, which persists the cache entry
        // rather than the caller's wrapper.
        final List selectedDevices = new ArrayList(1);
        selectedDevices.add(dw);
        //更新数据库
        ThreadUtil.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            public void run() {
                dbHelper.update(selectedDevices);
            }
        });
    }
}
