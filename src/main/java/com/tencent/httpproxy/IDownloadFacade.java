/*
 * Declares the calls each download component answers, grouped by what they are keyed on. Play
 * calls take an int player id, offline-download calls take a String record id with batch variants
 * over raw Lists, and storage calls take a config path. Outcomes also reach listener objects
 * installed through the set...Listener methods; IPlayListener, for one, receives the same
 * IGetvinfoResult type that getVideoInfo returns.
 */
package com.tencent.httpproxy;

import android.content.Context;
import android.os.Looper;

import com.tencent.httpproxy.api.IAdvDownloadListener;
import com.tencent.httpproxy.api.IDownloadListener;
import com.tencent.httpproxy.api.IDownloadRecord;
import com.tencent.httpproxy.api.IGetvinfoResult;
import com.tencent.httpproxy.api.ILoadRecordsListener;
import com.tencent.httpproxy.api.IPlayListener;
import com.tencent.httpproxy.api.IPrepareListener;
import com.tencent.httpproxy.api.IQualityReport;
import com.tencent.httpproxy.api.IRecordSwitchHelper;
import com.tencent.httpproxy.api.ISwitchRecordDirectoryListener;
import com.tencent.httpproxy.api.ISwitchVideoDirectoryListener;
import com.tencent.httpproxy.api.ITimecostReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One download component (P2P proxy, non-P2P proxy, DRM proxy, or AutoFacade over all of them):
 * play requests with their URLs and video info, offline-download records and storages, listeners.
 */
public interface IDownloadFacade {
    /**
     * Collection parameters here and below are raw types, so the compiler checks no element types;
     * callers and each implementation must agree on them.
     */
    int init(String productkey, String cachePath, String qimei, ArrayList whitelist);

    void deinit();

    String getVersion();

    void setContext(Context context);

    void setVideoStorage(String configPath, String dirPath);

    void setVideoStorageState(String configPath, int state);

    void removeVideoStorage(String configPath);

    void switchVideoStorage(String dirPath);

    void switchRecordStorage(IRecordSwitchHelper helper);

    void clearCache();

    void setUserData(List params);

    void setCookie(String cookie);

    void setPlayCapacity(int playcapacity);

    /**
     * Unlike startPlayMutliPlay, which passes one String and gets a String back, this call takes
     * the video's fields separately plus a raw Map.
     */
    int startPlayEx_V5(int playerid, String vid, String format, String definition, boolean cacheMode, boolean bOpenDrm, String platform, Map vidlist);

    String startPlayMutliPlay(String strVideoData);

    int setNextVid(int playerId, String vid, String format, boolean use_p2p, boolean multiplay);

    void stopPlay(int playerId);

    void setPlayListener(IPlayListener listener);

    void setPrepareListener(IPrepareListener listener);

    void prepareClipMP4(int playerId, int urlId);

    void prepareMP4(int playerId);

    void prepareHLS(int playerId);

    /**
     * Paired with buildPlayURLMP4Back, which takes the same player id but returns a String array
     * instead of one URL.
     */
    String buildPlayURLMP4(int playerId, boolean proxy);

    String buildCaptureImageURLMP4(int playId, boolean capture);

    String buildPlayURLHLS(int playerId);

    int getErrorCode(int playerId);

    IGetvinfoResult getVideoInfo(int playerId);

    boolean isLocalVideo(int playerId);

    long getCurrentOffset(int playerId);

    long getTotalOffset(int playerId);

    void pushEvent(int event);

    void loadOfflineDownloads(boolean auto);

    /**
     * Each single-id download call has a batch twin that takes a raw List of ids; all of them
     * return only a boolean, so the cause of a failure is not passed back.
     */
    boolean startDownload(String id);

    boolean startDownloads(List ids);

    boolean restartDownload(String id);

    boolean restartDownloads(List ids);

    boolean stopDownload(String id, boolean keepData);

    boolean stopDownloads(List ids, boolean keepData);

    boolean updateDownloadPosition(String id);

    IDownloadRecord[] getDownloadRecords();

    IDownloadRecord getDownloadRecord(String id);

    /**
     * Records made by createDownloadRecord are of the IDownloadRecord type this accepts.
     */
    boolean addDownloadRecord(IDownloadRecord record);

    boolean updateDownloadRecord(IDownloadRecord record);

    boolean removeDownloadRecord(String id);

    boolean removeDownloadRecords(List ids);

    boolean convertVideoCacheMP4v1(String sourcepath, String desPath, String desRecordID);

    boolean addFakeVideoInfo(String refPath, String urlTemplete, long duration);

    void setAdvDownloadListener(IAdvDownloadListener listener);

    void setDownloadListener(IDownloadListener listener);

    void setSwitchVideoDirectoryListener(ISwitchVideoDirectoryListener listener);

    void setSwitchRecordDirectoryListener(ISwitchRecordDirectoryListener listener);

    void setLoadRecordsListener(ILoadRecordsListener listener);

    ITimecostReport getTimecostReport(int playerId);

    IQualityReport getQualityReport(int playerId);

    String getReportID(int playerId);

    /**
     * Storage lookups are keyed by the configPath given to setVideoStorage; switchVideoStorage
     * takes a directory path instead.
     */
    String getCurrentVideoStorage();

    String getVideoStorageDirectory(String configPath);

    int getVideoStorageState(String configPath);

    List getVideoStoragesList();

    /**
     * Returns a raw HashMap, so only the implementation fixes its key and value types.
     */
    HashMap getVideoStorages_new();

    String getVideoPath();

    boolean currentProxySupportOfflineDownload();

    String getCurrentPlayCDNURL();

    IDownloadRecord createDownloadRecord();

    void initHandler(Looper looper);

    boolean initLogClient(int port, long localLogFileSize);

    void setOpenApi(String appid, String openid, String openkey, String pf);

    int getDWType();

    /**
     * Array forms of the single-URL builders above, for the same player id.
     */
    String[] buildPlayURLHLSBack(int playerId);

    String[] buildPlayURLMP4Back(int playerId);
}
