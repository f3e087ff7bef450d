/*
 * One saved row from the dlna table, built by DlnaDbHelper.loadDevices and indexed by DlnaRegistry
 * through ssid and udn.
 */
package com.tencent.fifteen.publicLib.dlna;

public class SavedDevice
{

  public final String ssid;
  public final String udn;
  private int media;

  private int hlsFail;

  private long rowId;
  /**
   * Holds the value of the table's "selected" column, as read by loadDevices.
   */
  private long time;
  private String friendlyName = "";

  public SavedDevice(long rowId, String udn, String ssid, long time, int media, int hlsFail, String friendlyName)
  {
    this.rowId = rowId;
    this.udn = udn;
    this.ssid = ssid;
    this.time = time;
    this.media = media;
    this.hlsFail = hlsFail;
    this.friendlyName = friendlyName;
  }
}
