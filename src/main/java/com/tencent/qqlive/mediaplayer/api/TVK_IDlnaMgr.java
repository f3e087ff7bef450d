package com.tencent.qqlive.mediaplayer.api;

import java.util.List;

/**
 * The player SDK's casting interface: finds DLNA renderers on the Wi-Fi and casts a video to one
 * of them. Implemented by com.tencent.qqlive.mediaplayer.dlna.DlnaManager.
 */
public interface TVK_IDlnaMgr {

    List getAvaiableDevice();

    void search(boolean needClear);

    void switchCastDevice(TVK_DlnaDevice device);

    void switchDefinition(String definition);

    void cast(TVK_DlnaDevice device, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String definition, long basePosition, long endPosition);

    void castDefaultDevice(TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String definition, long basePosition, long endPosition);

    void pause();

    void start();

    void stop();

    void seekTo(long postionMilsec);

    long getDuration();

    long getCurrentPostion();

    int getVolume();

    void setVolume(int volume);

    int getStatusError();

    int getCurrentStatus();

    boolean isHasDevice();

    TVK_DlnaDevice geCurrentCastDevice();

    void register(DlnaListener listener);

    void unRegister(DlnaListener listener);

    /**
     * Callbacks of the casting state: the device list changed, the cast state changed (one of
     * DlnaManager.DLNA_STATUS_*), and the video info of the cast video arrived.
     */
    public interface DlnaListener {
        void onDlnaDeviceChange();

        void onStateChanged(int state);

        void OnNetVideoInfo(TVK_NetVideoInfo netVideoInfo);
    }
}
