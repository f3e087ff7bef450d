/*
 * Plain data holder: a main and sub name, two boolean flags and an int, with no behavior.
 */
package com.tencent.qqlive.mediaplayer.dlna;

public class DeviceName {
    public String mainName;
    public String subName;
    public boolean unusable;
    public boolean isActived = false;
    public int playFrom;

}
