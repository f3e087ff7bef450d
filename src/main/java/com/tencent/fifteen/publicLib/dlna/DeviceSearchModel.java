/*
 * Process-wide singleton that drives DLNA device discovery. Construction acquires multicast and
 * Wi-Fi locks, registers a device-change listener on the shared MediaController and a network
 * listener, then starts the controller on TaskExecutor. Network events schedule a delayed restart,
 * and device removals or restarts run five search rounds spaced one second apart through a
 * main-looper handler. Results reach SearchListener objects held by weak reference, and each
 * notification is posted to the main thread. The handler is shared by retries, delayed starts and
 * notifications.
 */
package com.tencent.fifteen.publicLib.dlna;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.fifteen.publicLib.task.TaskExecutor;
import com.tencent.fifteen.publicLib.network.APN;
import com.tencent.fifteen.publicLib.network.NetworkMonitor2;
import com.tencent.fifteen.publicLib.utils.AndroidUtils;
import com.tencent.fifteen.system.FifteenApplication;
import com.tencent.fifteen.util.Logger;

import java.util.ArrayList;

import org.cybergarage.upnp.DeviceList;
import org.cybergarage.upnp.device.DeviceChangeListener;
import org.cybergarage.upnp.std.av.controller.MediaController;

public class DeviceSearchModel
  implements NetworkMonitor2.NetworkListener
{
  /**
   * Volatile so that the double-checked locking in getInstance never hands out a partly built
   * object.
   */
  private static volatile DeviceSearchModel instance;
  /**
   * Holds WeakReference entries to SearchListener objects; NotifyListenersTask casts each element
   * this way and removes the cleared ones.
   */
  ArrayList listeners = new ArrayList();
  MediaController mediaController;
  /**
   * Empty when disconnected or unreadable; restartSearch turns a null SSID into an empty string.
   */
  private String currentSsid = "";

  /**
   * Bound to the main looper, so search retries, delayed starts and listener callbacks all run on
   * the UI thread.
   */
  private Handler handler = new Handler(Looper.getMainLooper());

  public static DeviceSearchModel getInstance()
  {
    if (instance == null)
      synchronized (DeviceSearchModel.class)
      {
        if (instance == null)
          instance = new DeviceSearchModel();
      }
    return instance;
  }

  private DeviceSearchModel()
  {
    WifiManager wm = (WifiManager)FifteenApplication.getAppContext().getSystemService("wifi");

    // multicast is needed to receive UPnP discovery replies
    try
    {
      WifiManager.MulticastLock lock = wm.createMulticastLock("multicastLock");
      lock.setReferenceCounted(true);
      // Reference counted, so each acquire needs a matching release before the lock is freed.
      lock.acquire();
    }
    catch (Throwable t)
    {
      Logger.e("DlnaDeviceSearchModel", t);
    }

    try
    {
      WifiManager.WifiLock lock;
      // WIFI_MODE_FULL_HIGH_PERF exists only from API 12, so older devices fall back to
      // WIFI_MODE_FULL.
      if (AndroidUtils.hasHoneycombMR1())
      {
        lock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "wifiLock");
      }
      else
      {
        lock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "wifiLock");
      }

        lock.setReferenceCounted(true);
        lock.acquire();

    }
    catch (Throwable t)
    {
      Logger.e("DlnaDeviceSearchModel", t);
    }

    this.mediaController = DlnaRegistry.getMediaController();
    // deviceListener is already set here because field initializers run before the constructor
    // body, even though the field is declared at the end of the class.
    this.mediaController.addDeviceChangeListener(deviceListener);
    NetworkMonitor2.getInstance().addListener(this);
    // Loading saved devices and starting the controller run on TaskExecutor rather than inside the
    // constructor.
    TaskExecutor.getInstance().execute(new StartDlnaTask(this));
  }

  /**
   * Refreshes the SSID, optionally clears devices, then starts round 0.
   */
  public void restartSearch(boolean clearDevices)
  {
    WifiManager wifiManager = (WifiManager)FifteenApplication.getAppContext().getSystemService("wifi");
    if (wifiManager != null)
    {
      try
      {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        this.currentSsid = (wifiInfo == null ? "" : wifiInfo.getSSID());
      }
      catch (Throwable e)
      {
        // the previous SSID is kept
      }
    }

    if (this.currentSsid == null)
      this.currentSsid = "";
    if (clearDevices)
      this.mediaController.removeAllDevices();
    // Drops every pending message on the shared handler: older retry rounds, any queued
    // DelayStartTask and any posted notifications, so only the new round chain continues.
    this.handler.removeCallbacksAndMessages(null);
    searchRound(0);
  }

  /**
   * Static bridge that lets RetrySearchTask reach the private searchRound.
   */
  static void continueSearch(DeviceSearchModel model, int round)
  {
    model.searchRound(round);
  }

  // runs up to five search rounds, one per second
  private void searchRound(int round)
  {
    // Example: rounds 0 to 4 each post a search, for five searches in all; round 2, about two
    // seconds in, also notifies listeners; round 5 is posted but does nothing and ends the chain.
    if (round < 5)
    {
      if (round == 2)
      {
        Logger.d("DlnaDeviceSearchModel", "search dlna devices at 2 times and notifyListeners...");
        notifyListeners();
      }
      TaskExecutor.getInstance().execute(new SearchTask(this));
      Logger.d("DlnaDeviceSearchModel", "search dlna devices at " + round + " times");
      int i = round + 1;
      try
      {
        this.handler.postDelayed(new RetrySearchTask(this, i), 1000L);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * True only when the controller reports at least one renderer device.
   */
  public boolean hasRenderers()
  {
    DeviceList devs = this.mediaController.getRendererDeviceList();
    return (devs != null) && (devs.size() > 0);
  }

  @Override
  public void onConnected(APN apn)
  {
    Logger.d("DlnaDeviceSearchModel", "onConnected,apn = " + apn);
    scheduleSearch();
  }

  @Override
  public void onDisconnected(APN apn)
  {
    Logger.d("DlnaDeviceSearchModel", "onDisconnected,apn = " + apn);
    // Stops the controller and empties its device list before notifying, so listeners see an empty
    // list.
    this.currentSsid = "";
    this.mediaController.stop();
    this.mediaController.removeAllDevices();
    notifyListeners();
  }

  @Override
  public void onConnectivityChanged(APN oldApn, APN newApn)
  {
    Logger.d("DlnaDeviceSearchModel", "onConnectivityChanged,apn1 = " + oldApn + ",apn2 = " + newApn);
    scheduleSearch();
  }

  /**
   * Cancels all pending handler work first, so a burst of network events within one second leaves
   * a single DelayStartTask.
   */
  private void scheduleSearch()
  {
    this.handler.removeCallbacksAndMessages(null);
    this.handler.postDelayed(new DelayStartTask(this), 1000L);
  }

  final void notifyListeners()
  {
    // The lock covers only the post; the listeners are read later on the main thread inside
    // NotifyListenersTask.
    synchronized (this.listeners)
    {
      this.handler.post(new NotifyListenersTask(this));
    }
  }

  /**
   * Called on the main thread whenever the device set may have changed.
   */
  public static abstract interface SearchListener
  {
    public abstract void onDevicesChanged();
  }

  private DeviceChangeListener deviceListener = new DeviceChangeAdapter(this);
}
