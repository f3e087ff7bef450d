package com.tencent.tmassistantagentsdk.business.model;

/**
 * One download task of the agent: the apk's url and the package it installs, with its state and the
 * downloader it goes through (downloadConfig 0 the download SDK, 1 the app store).
 */
public class PackageTaskInfo {
    public String url;
    public String packageName;
    public int downloadConfig;
    public int state;

    public PackageTaskInfo(String url, String packageName) {
        this.url = url;
        this.packageName = packageName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "PackageTaskInfo{url=" + url + ", packageName=" + packageName + ", downloadConfig=" + downloadConfig
                + ", state=" + state + "}";
    }
}
