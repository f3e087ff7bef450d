// Stand-in for the player SDK's ComponentManager of the native download proxies (.so), which cannot be had:
// no proxy exists, nothing is initialised.
package com.tencent.httpproxy;

import android.content.Context;

import com.tencent.httpproxy.api.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComponentManager implements IComponentManager {
    @Override
    public int init(String uin, String cachepath, String filepath, Context context, ArrayList userdata) {
        return 0;
    }

    @Override
    public void setServerConfig(String CgiConfig, String FormatConfig,Context context) {
    }

    @Override
    public void deinit() {
    }

    @Override
    public void setCookie(String cookie) {
    }

    @Override
    public void pushEvent(int eventCode, int errorCode) {
    }

    @Override
    public void setOpenApi(String openid, String openkey, String pf, String pf_key) {
    }

    /**
     * In this stub every query answers as if no native proxy were loaded: null reports and
     * versions, false for the P2P checks, and 0 from init and the ckey version.
     */
    @Override
    public IQualityReport getQualityReport(int playType) {
        return null;
    }

    @Override
    public ITimecostReport getTimecostReport(int playType) {
        return null;
    }

    @Override
    public boolean isExistP2P() {
        return false;
    }

    @Override
    public boolean isExistNonP2P() {
        return false;
    }

    @Override
    public String getCurrentVersion() {
        return null;
    }

    @Override
    public String getCurrentP2PProxyVersion() {
        return null;
    }

    @Override
    public int getCkeyVer() {
        return 0;
    }

    @Override
    public void setQQIsVip(boolean isQQVip) {
    }

    @Override
    public void setUserData(List userdata) {
    }

    @Override
    public String makeRecordID(String vid, String url) {
        return null;
    }

    @Override
    public boolean getMPreferP2P() {
        return false;
    }

    @Override
    public void appToBack() {
    }

    @Override
    public void appToFront() {
    }

    @Override
    public void clearCache() {
    }
}
