/*
 * Describes the sending device and app in the struct RequestHead nests at tag 4. Four strings and
 * seven ints go under tags 0 to 10 in the order declared, and both sides use the same tags.
 */
package com.tencent.qqlive.mediaplayer.bullet.protocol.jce;

import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.c;
import com.qq.taf.jce.d;

/** The device and app a request comes from. Fields go by tag in the order declared. */
public final class QUA extends JceStruct {
    public String platformVersion;
    public int screenWidth;
    public int screenHeight;
    public int versionCode;
    public String versionName;
    public int platform;
    public int markerId;
    public int networkMode;
    public String imei;
    public String imsi;
    public int densityDpi;

    @Override
    public void writeTo(d out) {
        // Strings are skipped when null, but every int is written, so an unset int goes out as 0
        // rather than being left out.
        if (platformVersion != null) {
            out.write(platformVersion, 0);
        }
        out.write(screenWidth, 1);
        out.write(screenHeight, 2);
        out.write(versionCode, 3);
        if (versionName != null) {
            out.write(versionName, 4);
        }
        out.write(platform, 5);
        out.write(markerId, 6);
        out.write(networkMode, 7);
        if (imei != null) {
            out.write(imei, 8);
        }
        if (imsi != null) {
            out.write(imsi, 9);
        }
        out.write(densityDpi, 10);
    }

    @Override
    public void readFrom(c in) {
        // Reads walk tags 0 to 10 in the same order writeTo wrote them.
        platformVersion = in.readString(0, false);
        screenWidth = in.read(screenWidth, 1, false);
        screenHeight = in.read(screenHeight, 2, false);
        versionCode = in.read(versionCode, 3, false);
        versionName = in.readString(4, false);
        platform = in.read(platform, 5, false);
        markerId = in.read(markerId, 6, false);
        networkMode = in.read(networkMode, 7, false);
        imei = in.readString(8, false);
        imsi = in.readString(9, false);
        densityDpi = in.read(densityDpi, 10, false);
    }
}
