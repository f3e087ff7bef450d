/*
 * Static access point for the play, download and component managers, plus a pass-through to
 * FacadeFactory.getvinfo. Each getter is synchronized on the class and caches the instance it
 * first creates, so the first choice of implementation lasts for the life of the process. The int
 * constants select the videoInfo type for getvinfo.
 */
package com.tencent.httpproxy.api;

import com.tencent.httpproxy.ComponentManager;
import com.tencent.httpproxy.DownloadManager;
import com.tencent.httpproxy.FacadeFactory;
import com.tencent.httpproxy.PlayManager;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.vodcgi.DownloadFacadeOnlyGetUrl;

public class FactoryManager {
    public static final int DEFAULT          = 2;
    /**
     * PLAY and DOWNLOAD lie outside the 1 to 5 range used by the getvinfo datatype constants.
     */
    public static final int PLAY = 101;
    public static final int DOWNLOAD = 102;
    public static final int P2P		= 1;
    public static final int NONP2P	= 2;
    public static final int JAVA_DW_LIB			= 3;
    public static final int DRM_PROXY = 4;
    public static final int ALL					= 5;

    static private IDownloadManager downloadManager 	= null;
    static private IComponentManager componentManager 	= null;

    static private IPlayManager playManager 			= null;

    /*
     * getvinfo
     * int datatype 参考如下
     * DEFAULT p2p、 非p2p  有则获取p2p类型videoInfo，如果没有则非p2p
     * P2P 只获取p2p类型的videoInfo
     * NONP2P只获取非p2p类型的videoInfo
     * JAVA_DW_LIB 只获取java 下载库的videoInfo
     * DRM_PROXY 只获取drm下载的videoInfo
     */
    public static IGetvinfoCGI getvinfo(final int datatype)
    {
        // datatype goes to FacadeFactory unchanged; nothing is checked here.
        return FacadeFactory.getvinfo(datatype);
    }
    static public synchronized IPlayManager getPlayManager() {
        if(playManager  == null) {
            // PlayManager is chosen only when use_proxy is on and a p2p or non-p2p proxy exists;
            // otherwise the URL-only facade is used. Later config changes do not replace the
            // cached choice.
            if(MediaPlayerConfig.PlayerConfig.use_proxy && FacadeFactory.isExistP2pOrNonp2pproxy())
                playManager = new PlayManager();
            else
                playManager = DownloadFacadeOnlyGetUrl.instance();
        }
        return playManager;
    }

    static public synchronized IDownloadManager getDownloadManager() {
        if(downloadManager == null) {
            downloadManager = new DownloadManager();
        }
        return downloadManager;
    }

    /*
     * 获取Componment Manager,
     * 使用时需要调用init函数。
     */
    static public synchronized IComponentManager getComponentManager() {
        // Returns null until TVK_SDKMgr.isAuthorized() is true. Once created, the instance is
        // returned even if authorization later changes, so callers must check for null.
        if(componentManager == null && TVK_SDKMgr.isAuthorized()) {
            componentManager = new ComponentManager();
        }
        return componentManager;
    }

}
