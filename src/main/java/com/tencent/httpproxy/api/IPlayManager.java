package com.tencent.httpproxy.api;

import android.content.Context;

import java.util.Map;

/**
 * FactoryManager.getPlayManager returns either a proxy-backed PlayManager or the URL-only facade,
 * fixed at the first call.
 */
public interface IPlayManager {
    /**
     * Download type codes 0, 1 and 3. The value 2 is not assigned here.
     */
    int TYPE_AUTO = 0;
    int TYPE_HTTP = 1;
    int TYPE_HLS = 3;
    void setCookie(String cookie);
    void setOpenApi (String openid, String openkey, String pf, String pf_key);
    void setPrepareListener(IPrepareListener prepareListener);
    void setPlayListener(IPlayListener playListener);
    void setAdvDownloadListener(IAdvDownloadListener listener);
    int setNextVid(Context context, String vid, String from, boolean preload, boolean first);
    /**
     * Offsets, error codes and local checks are looked up by sessionid.
     */
    long getCurrentOffset(int sessionid);
    long getTotalOffset(int sessionid);
    int getDWType();
    boolean isLocalVideo(int sessionid);

    /**
     * @abstract 另起一线程，异步建立连接,任意时间建立均可，建立连接才能播放试看广告<br>
     */
    void prepareMP4(int pos);

    /**
     * @abstract 播放mp4，返回播放器专用url，请勿通过浏览器直接访问。在线mp4直接播放使用。<br>
     */
    String buildPlayURLMP4(int pos, boolean isVip);

    /**
     * @abstract 播放mp4截图，返回播放器专用url，请勿通过浏览器直接访问。在线mp4直接播放使用。<br>
     */
    String buildCaptureImageURLMP4(int pos, boolean isVip);

    int getErrorCode(int sessionid);

    /**
     * Looked up by pos, the same argument taken by prepareMP4, buildPlayURLMP4 and stopPlay, not
     * by sessionid.
     */
    IGetvinfoResult getVideoInfo(int pos);

    String[] buildPlayURLMP4Back(int i);

    String startAdvPlay(String url);

    void stopPlay(int pos);

    ITimecostReport getTimecostReport(int sessionid);

    /**
     * @param url
     * @param format  清晰度
     * @param use_back  是否直接请求服务器地址
     * @param use_drm   是否使用DRM方案下载
     * @param qq_uin    单独设置qq账号  可为空
     * @param userParamList   请求vinfo中使用的参数，部分敏感参数外界无法修改
     * @return
     * @abstract 获取dlna播放地址
     */
    int getDlnaUrl(int sessionid, String vid, String url, String format, boolean use_back, boolean use_drm, String qq_uin, Map userParamList);

    /**
     * 播放在线视频和下载本地视频
     *
     * @param vid
     * @param url
     * @param format 清晰度
     * @param isReport 是否进行视频质量回报
     * @param use_back 是否直接请求服务器地址
     * @param qq_uin
     * @return
     */
    int startOnlineOrOfflinePlay(int sessionid, String vid, String url, String format, boolean isReport, boolean use_back, String qq_uin, Map userParamList);

    public void setPlayCapacity(int level);
}
