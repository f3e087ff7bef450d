package com.tencent.fifteen.publicLib.dlna;

/**
 * One stored row of the dlna table. time holds the "selected" column, as loadDevices passes it.
 */
public class SavedDevice
{

  public final String ssid;
  public final String udn;
  private int media;

  private int hlsFail;

  private long rowId;
  private long time;
  private String friendlyName = "";

  public SavedDevice(long paramLong1, String paramString1, String paramString2, long paramLong2, int paramInt1, int paramInt2, String paramString3)
  {
    this.rowId = paramLong1;
    this.udn = paramString1;
    this.ssid = paramString2;
    this.time = paramLong2;
    this.media = paramInt1;
    this.hlsFail = paramInt2;
    this.friendlyName = paramString3;
  }
}
