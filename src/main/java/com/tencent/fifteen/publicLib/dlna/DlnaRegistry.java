/*
 * Static registry holding the single MediaController, saved devices indexed by UDN and by SSID,
 * the database helper and a "DLNA" HandlerThread. startSearch loads the saved devices once, then
 * starts the controller. getMediaController must have been called before startSearch, because
 * startSearch reads the field directly.
 */
package com.tencent.fifteen.publicLib.dlna;

import android.os.HandlerThread;
import android.os.Looper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cybergarage.upnp.std.av.controller.MediaController;

public class DlnaRegistry
{
  private static MediaController mediaController = null;
  /**
   * One entry per UDN; when several rows share a UDN, the last one loaded, in wifi order, wins.
   */
  private static HashMap<String, SavedDevice> devicesByUdn = new HashMap();
  /**
   * SSID to a map of UDN to device, filled through getDevicesForSsid.
   */
  private static HashMap<String, Map<String, SavedDevice>> devicesBySsid = new HashMap();
  private static DlnaDbHelper dbHelper;
  private static HandlerThread handlerThread;

  public static MediaController getMediaController()
  {
    if (mediaController == null)
    {
      synchronized (MediaController.class)
      {
        if (mediaController == null)
          mediaController = new MediaController();
      }
    }
    return mediaController;
  }

  /**
   * After this, the next startSearch creates a new helper and loads the rows again over the
   * existing map entries.
   */
  public static void closeDb()
  {
    if (dbHelper != null)
    {
      dbHelper.release();
      dbHelper = null;
    }
  }

  public static void startSearch()
  {
    loadSavedDevices();
    // Uses the field without a null check, so getMediaController must already have created it.
    mediaController.start();
  }

  private static void loadSavedDevices()
  {
    // The load runs only while dbHelper is null, so repeated startSearch calls do not read the
    // database again.
    if (dbHelper == null)
      synchronized (DlnaRegistry.class)
      {
        if (dbHelper == null)
        {
          dbHelper = new DlnaDbHelper();
          Iterator iterator = dbHelper.loadDevices().iterator();
          while (iterator.hasNext())
          {
            SavedDevice device = (SavedDevice)iterator.next();
            devicesByUdn.put(device.udn, device);
            // getDevicesForSsid also locks DlnaRegistry.class; the lock is reentrant, so calling
            // it here does not block.
            getDevicesForSsid(device.ssid).put(device.udn, device);
          }
        }
      }
  }

  private static void ensureHandlerThread()
  {
    if (handlerThread == null)
      synchronized (DlnaRegistry.class)
      {
        if (handlerThread == null)
        {
          handlerThread = new HandlerThread("DLNA");
          handlerThread.start();
        }
      }
  }

  /**
   * Starts the thread on first use; HandlerThread.getLooper waits until the thread's looper is
   * ready.
   */
  public static Looper getLooper()
  {
    ensureHandlerThread();
    return handlerThread.getLooper();
  }

  /**
   * Creates and stores an empty map for an SSID not seen before; a null SSID is a valid HashMap
   * key.
   */
  public static synchronized Map<String, SavedDevice> getDevicesForSsid(String ssid)
  {
    Map devices = (Map)devicesBySsid.get(ssid);
    if (devices == null)
    {
      devices = new HashMap();
      devicesBySsid.put(ssid, devices);
    }
    return devices;
  }
}
