// Stand-in for the player SDK's quality reporter (per-play statistics sent to the SDK maker's
// report servers). Statistics are not delivered here: every hook is a no-op; getFormat answers the
// format last set.
package com.tencent.qqlive.mediaplayer.report;

import android.content.Context;

import com.tencent.httpproxy.api.IGetvinfoResult;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.live.LiveProgInfo;

/**
 * getInsgtance lazily makes one shared instance under the class lock and ignores its Context.
 * Every hook has an empty body; only format is kept, so getFormat answers the last setFormat
 * value, or 0 before any, while setPreformat and setVodFormat leave it unchanged.
 */
public class NewPlayerQualityReport {
    private static NewPlayerQualityReport instance;
    private int format;

    public static synchronized NewPlayerQualityReport getInsgtance(Context context) {
        if (instance == null) {
            instance = new NewPlayerQualityReport();
        }
        return instance;
    }

    public void init(Object manager) {}
    public void reset() {}
    public void enterPlayer(TVK_UserInfo user, TVK_PlayerVideoInfo video, String def, long videoType, long encryptVer, boolean switchDef) {}
    public void startGetVinfo() {}
    public void finishGetVInfo(int retCode, IGetvinfoResult ret) {}
    public void startFectchUrl() {}
    public void finishFectchUrl() {}
    public void playWithGetVinfoRet() {}
    public void callOnError(int model, int what, int extra, int reserve, String playUrl) {}
    public void onPrepared(int a, int b, int c, int d, String e) {}
    public void onPreparedIgnoreSwitchDefinition() {}
    public void onPlayCompletion() {}
    public void onPlayStartBuffering() {}
    public void onPlayEndOfBuffering() {}
    public void onSeekCompleted() {}
    public void onAdDownloadDone() {}
    public void onAdFinish(boolean finished) {}
    public void onCurrentPlayClipConnectFailed(int clipNo) {}
    public void onCurrentPlayClipConnectSuccess(int clipNo) {}
    public void onCurrentPlayClipDownLoadFinish(int clipNo, int kbps) {}
    public void preADStart() {}
    public void preADOnprepared() {}
    public void preADAfterFetchPlayUrl() {}
    public void preADfinishPlay(int playTime) {}
    public void retryConnect(int times) {}
    public void start() {}
    public void pause() {}
    public void resume() {}
    public void seek() {}
    public void stop(boolean forSwitchDefn) {}
    public int getFormat() { return format; }
    public void setFormat(int format) { this.format = format; }
    public void setPreformat(int format) {}
    public void setVodFormat(int format) {}
    public void setRequestVodType(int type) {}
    public void setBt(int bt) {}
    public void setClspeed(int speed) {}
    public void setCnnTime(int time) {}
    public void setDltype(int type) {}
    public void setIsPlayAd(boolean playAd) {}
    public void setNeedPlayAd(boolean needAd) {}
    public void setLastErrCode(int code) {}
    public void setLiveProgInfo(LiveProgInfo info) {}
    public void setLiveUrl(String url) {}
    public void setMaxSpeed(int speed) {}
    public void setNetVInfo(TVK_NetVideoInfo info) {}
    public void setPid(String pid) {}
    public void setPtime(long time) {}
    public void setRetryType(int type) {}
    public void setTpay(int pay) {}
    public void setVal(int val) {}
    public void setVt(int vt) {}
    public void setVurl(String url) {}
}
