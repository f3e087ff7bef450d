/*
 * Exposes the internal DLNA models through TVK_IDlnaMgr as a singleton created on first use.
 * Device calls go through DlnaDeviceSearchModel and PolicyModel, which supply the device list
 * filtered for the current ssid. A TVK_DlnaDevice is accepted only if both its udn and its display
 * main name match an entry in that list. Playback calls are gated on mDlnaStatus and forwarded to
 * ControlModel, whose callbacks rewrite that status and pass it to weakly held DlnaListeners.
 * Positions and durations are in milliseconds at this interface and in whole seconds inside
 * ControlModel.
 */
package com.tencent.qqlive.mediaplayer.dlna;

import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.api.TVK_DlnaDevice;
import com.tencent.qqlive.mediaplayer.api.TVK_IDlnaMgr;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DlnaManager implements TVK_IDlnaMgr {
    private static final String FILE_NAME = "DlnaManager.java";
    private static final String TAG = "DlnaManager";
    private static DlnaManager instance = null;
    /**
     * Static but assigned in the constructor, so both stay null until getInstance() first runs.
     */
    private static DlnaDeviceSearchModel mSearchModel = null;
    static ControlModel mControlModel = null;

    // DLNA IDLE状态
    public final static int DLNA_STATUS_IDLE = 0;

    // DLNA STOPPED状态
    public final static int DLNA_STATUS_STOPPED = 1;
    // DLNA PAUSED状态
    public final static int DLNA_STATUS_PAUSED = 2;

    // DLNA PLAYING状态
    public final static int DLNA_STATUS_PLAYING = 3;

    // DLNA TRANSITIONING状态
    public final static int DLNA_STATUS_TRANSITIONING = 4;

    // DLNA NO_MEDIA_PRESENT状态
    public final static int DLNA_STATUS_NO_MEDIA_PRESENT = 5;


    /**
     * Values 0 to 8 are the same numbers convertStatus receives from ControlModel, except that
     * internal 5 is left unmapped there.
     */
    public final static int DLNA_STATUS_PREPARING = 6;

    // DLNA 准备完毕状态
    public final static int DLNA_STATUS_PREPARED = 7;

    // DLNA 错误状态
    public final static int DLNA_STATUS_ERROR = 8;
    /**
     * Holds the last error code, set either here or from ControlModel; nothing in this class
     * resets it, so it outlives a later successful cast.
     */
    int mDlnaErrorCode = 0;
    /**
     * Written both by the playback methods, ahead of any confirmation, and by the ControlModel
     * listener, so whichever write comes last wins.
     */
    int mDlnaStatus = DLNA_STATUS_IDLE;


    //当前选中的设备
    private TVK_DlnaDevice mCurrentDlnaDevice;
    //投屏的userinfo 信息
    private TVK_UserInfo mUserInfo;
    //当前播放视频的信息
    private TVK_PlayerVideoInfo mVideoInfo;
    //当前播放的清晰度
    private String mDefinition;
    //投屏的起始时间
    long mBasePosition;

    private long mEndPosition;

    /**
     * Holds the endPosition given to cast(), which switchDefinition passes again.
     */
    private long mSkipEndPosition;
    /**
     * Holds WeakReferences to DlnaListener, and the list is also the lock for every register,
     * unregister and dispatch.
     */
    private final List listeners;


    /**
     * getInstance builds only one instance, so both model callbacks below are registered once per
     * process.
     */
    private DlnaManager() {
        mSearchModel = DlnaDeviceSearchModel.getInstance();
        mControlModel = ControlModel.getInstance();
        listeners = new ArrayList();
        mControlListener = new ControlModel.ControlListener() {
            public void onStateChanged(int mType) {
                // Type 1 is a playback state change and type 2 a position update; any other type
                // is ignored.
                if (1 == mType) {
                    int status = mControlModel.getStatus();
                    LogUtil.printTag(FILE_NAME, 0, 40, TAG, "Listener status = " + status);
                    // The raw code is converted before it is stored and broadcast, so listeners
                    // receive only DLNA_STATUS_* values.
                    mDlnaStatus = convertStatus(status);
                    if (DlnaManager.DLNA_STATUS_ERROR == mDlnaStatus) {
                        // The error code is read only when the converted status is ERROR, so it
                        // belongs to that notification.
                        mDlnaErrorCode = mControlModel.getStatusError();
                    }
                    callListeners(mDlnaStatus);
                } else if (2 == mType) {
                    //更新当前的时间点
                    mBasePosition = mControlModel.getPosition();
                }
            }

            @Override
            public void onNetVideoInfo(TVK_NetVideoInfo netVideoInfo) {
                callNetVideoInfoListeners(netVideoInfo);
            }

            //查询结果不做处理
            @Override
            public void onQueryResult(int what, boolean isSucceed) {

            }

        };
        mControlModel.register(mControlListener);
        mDlnaDeviceChange = new DlnaDeviceSearchModel.IDlnaDeviceChange() {
            @Override
            public void onDlnaDeviceChange() {
                LogUtil.printTag(FILE_NAME, 0, 40, TAG, "onDlnaDeviceChange");
                callDlnaDeviceChangeListeners();
            }
        };
        mSearchModel.registerDlnaDeviceChangeCallback(mDlnaDeviceChange);
    }

    ControlModel.ControlListener mControlListener;
    DlnaDeviceSearchModel.IDlnaDeviceChange mDlnaDeviceChange;

    /**
     * Synchronized so that concurrent first calls still build one instance and register the model
     * callbacks once.
     */
    public synchronized static DlnaManager getInstance() {
        if (instance == null) {
            instance = new DlnaManager();
        }

        return instance;
    }

    /**
     * Builds a fresh TVK_DlnaDevice list from the policy-filtered devices for the current ssid.
     * Each entry copies the display names, the udn, whether ControlModel treats the device as
     * active, and usability. A null filtered list gives an empty result.
     */
    @Override
    public List getAvaiableDevice() {
        List<DeviceWrapper> deviceList = DlnaDeviceSearchModel.getInstance().getDeviceList();
        String currentWifiSsid = DlnaDeviceSearchModel.getInstance().getCurrentWifiSsid();
        List<DeviceWrapper> filteredList = PolicyModel.getInstance().getDeviceListForDisplay(deviceList, currentWifiSsid);
        ArrayList<TVK_DlnaDevice> retList = new ArrayList<TVK_DlnaDevice>();
        if (filteredList != null) {
            LogUtil.printTag(FILE_NAME, 0, 40, TAG, "getAvaiableDevice(), size" + filteredList.size());

            for (int i = 0; i < filteredList.size(); i++) {
                DeviceWrapper item = filteredList.get(i);
                DeviceName deviceName = PolicyModel.getInstance().getDisplayName(item);
                deviceName.isActived = ControlModel.getInstance().isCurrentActiveDevice(item);
                TVK_DlnaDevice tmp = new TVK_DlnaDevice();
                tmp.setIsActived(deviceName.isActived);
                tmp.setMainName(deviceName.mainName);
                tmp.setSubName(deviceName.subName);
                // TVK's usable flag is the inverse of the policy's unusable flag.
                tmp.setUsable(!deviceName.unusable);
                tmp.setUdn(item.udn);
                retList.add(tmp);
                LogUtil.printTag(FILE_NAME, 0, 40, TAG, "getAvaiableDevice(),;mainName = " + deviceName.mainName + ";subName = " + deviceName.subName +
                        ";unusable = " + deviceName.unusable + ";udn = " + item.udn);
            }
        }
        return retList;
    }

    @Override
    public void search(boolean needClear) {
        LogUtil.printTag(FILE_NAME, 0, 40, TAG, "search");
        mSearchModel.search(needClear);

    }

    /**
     * An invalid device gets code 305 and an ERROR notification, but mDlnaStatus is left
     * unchanged. A device whose udn equals the current one, ignoring case, is a no-op. Otherwise
     * mCurrentDlnaDevice is replaced before the lookup, and it stays replaced even if that lookup
     * fails.
     */
    @Override
    public void switchCastDevice(TVK_DlnaDevice device) {
        LogUtil.printTag(FILE_NAME, 0, 40, TAG, "switchCastDevice()");
        //判断设备是否合法
        if (!isDeviceValid(device)) {
            LogUtil.printTag(FILE_NAME, 0, 10, TAG, "switchCastDevice() ,device is null or device is illegal");
            mDlnaErrorCode = 305;
            callListeners(DlnaManager.DLNA_STATUS_ERROR);
            return;
        }

        LogUtil.printTag(FILE_NAME, 0, 40, TAG, "switchCastDevice() ,device = " + device.getMainName());


        //mCurrentDlnaDevice是否和device相等，不相等的情况下才切换设备

        if (mCurrentDlnaDevice != null && mCurrentDlnaDevice.getUdn().equalsIgnoreCase(device.getUdn())) {
            LogUtil.printTag(FILE_NAME, 0, 20, TAG, "device is the same with current device, ignore it");
        } else {
            if (mCurrentDlnaDevice != null) {
                LogUtil.printTag(FILE_NAME, 0, 40, TAG, "switchCastDevice() ,mCurrentDlnaDevice = " + mCurrentDlnaDevice.getMainName());
            }
            //更新当前设备
            mCurrentDlnaDevice = device;


            //从已搜索的设备列表中，获取对应的 DeviceWrapper
            DeviceWrapper deviceWrapper = getDeviceWrapper(device);
            // The list is fetched again here and can differ from the one isDeviceValid just
            // checked, so a miss is still possible.
            if (deviceWrapper == null) {
                LogUtil.printTag(FILE_NAME, 0, 10, TAG, "switchCastDevice(), device is illegal");
                return;
            }

            mControlModel.switchPreferedDevice(deviceWrapper);

        }
    }

    /**
     * Casts again with the stored device, user, video info, position and end position, changing
     * only the definition. Before any accepted cast() these are unset, so device validation fails
     * with code 305. castDefaultDevice stores nothing, so after it this reuses the previous
     * cast()'s values.
     */
    @Override
    public void switchDefinition(String definition) {
        cast(mCurrentDlnaDevice, mUserInfo, mVideoInfo, definition, mBasePosition, mSkipEndPosition);
    }

    //从可显示的设备列表中查找对应的 DeviceWrapper
    private DeviceWrapper getDeviceWrapper(TVK_DlnaDevice device) {

        // Matches on both the display main name and the udn, both compared case-sensitively,
        // unlike the udn check in switchCastDevice. Returns the first match or null. device must
        // be non-null because getMainName is called on it.
        List<DeviceWrapper> deviceList = DlnaDeviceSearchModel.getInstance().getDeviceList();
        String currentWifiSsid = DlnaDeviceSearchModel.getInstance().getCurrentWifiSsid();
        List<DeviceWrapper> filteredList = PolicyModel.getInstance().getDeviceListForDisplay(deviceList, currentWifiSsid);

        if (filteredList != null) {
            LogUtil.printTag(FILE_NAME, 0, 40, TAG, "getDeviceWrapper(), size =" + filteredList.size());
            //遍历所有的设备，通过udn 和 主标题，来判别
            for (int i = 0; i < filteredList.size(); i++) {
                DeviceWrapper item = filteredList.get(i);
                DeviceName deviceName = PolicyModel.getInstance().getDisplayName(item);

                if (device.getMainName().equals(deviceName.mainName)) {

                    if (device.getUdn().equals(item.udn)) {
                        return item;
                    }
                }

            }
        }
        return null;
    }

    /**
     * A device is valid only if it is non-null, marked usable, and still present in the display
     * list for the current ssid.
     */
    private boolean isDeviceValid(TVK_DlnaDevice device) {
        if (device == null) {
            return false;
        }

        if (!device.isUsable()) {
            return false;
        }

        DeviceWrapper d = getDeviceWrapper(device);
        return d != null;


    }

    /**
     * The device is validated first, then the video info, and either failure gives code 305. Only
     * when both pass are the arguments stored, so a rejected call leaves the values
     * switchDefinition reuses unchanged.
     */
    @Override
    public void cast(TVK_DlnaDevice device, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String definition, long basePosition, long endPosition) {
        LogUtil.printTag(FILE_NAME, 0, 40, TAG, "cast()");
        if (!isDeviceValid(device)) {
            LogUtil.printTag(FILE_NAME, 0, 10, TAG, "cast() ,device is null or device is illegal");
            mDlnaErrorCode = 305;
            callListeners(DlnaManager.DLNA_STATUS_ERROR);
            return;
        }

        if (!isValidForInParam(videoInfo)) {
            LogUtil.printTag(FILE_NAME, 0, 20, TAG, "cast() videoInfo is illegal");
            mDlnaErrorCode = 305;
            callListeners(DlnaManager.DLNA_STATUS_ERROR);
            return;
        }


        //更新当前的值们
        mUserInfo = userInfo;
        mVideoInfo = videoInfo;
        mBasePosition = basePosition;
        mSkipEndPosition = endPosition;

        mCurrentDlnaDevice = device;
        //将TVK_DlnaDevice 转成 DeviceWrapper
        DeviceWrapper deviceWrapper = getDeviceWrapper(device);
        if (deviceWrapper == null) {
            LogUtil.printTag(FILE_NAME, 0, 20, TAG, "cast() device is illegal");
            return;
        }
        mControlModel.setCastDevice(deviceWrapper);
        // If ControlModel still has no active device after setCastDevice, nothing is sent and code
        // 300 is reported.
        if (mControlModel.getActiveDevice() != null) {
            mControlModel.cast(userInfo, videoInfo, definition, basePosition, endPosition);
        } else {
            LogUtil.printTag(FILE_NAME, 0, 10, TAG, "please setCastDevice before cast");
            mDlnaErrorCode = 300;
            callListeners(DlnaManager.DLNA_STATUS_ERROR);
        }
    }

    /**
     * Casts to whatever device ControlModel already has active and skips device validation.
     * Neither mCurrentDlnaDevice nor the values switchDefinition reuses are updated.
     */
    @Override
    public void castDefaultDevice(TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String definition, long basePosition, long endPosition) {
        LogUtil.printTag(FILE_NAME, 0, 40, TAG, "castDefaultDevice()");

        if (!isValidForInParam(videoInfo)) {
            LogUtil.printTag(FILE_NAME, 0, 20, TAG, "cast() videoInfo is illegal");
            mDlnaErrorCode = 305;
            callListeners(DlnaManager.DLNA_STATUS_ERROR);

            return;
        }


        if (mControlModel.getActiveDevice() != null) {
            mControlModel.cast(userInfo, videoInfo, definition, basePosition, endPosition);
        } else {
            LogUtil.printTag(FILE_NAME, 0, 10, TAG, "please setCastDevice before cast");
            mDlnaErrorCode = 300;
            callListeners(DlnaManager.DLNA_STATUS_ERROR);
        }
    }

    //暂停
    @Override
    public void pause() {
        LogUtil.printTag(FILE_NAME, 0, 40, TAG, "pause(), mDlnaStatus = " + mDlnaStatus);
        // Acts only while PLAYING; the status becomes PAUSED before ControlModel is asked, and a
        // later listener update may replace it.
        if (DlnaManager.DLNA_STATUS_PLAYING == mDlnaStatus) {
            mDlnaStatus = DlnaManager.DLNA_STATUS_PAUSED;
            mControlModel.pause();
        }
    }

    @Override
    public void start() {
        LogUtil.printTag(FILE_NAME, 0, 40, TAG, "mDlnaStatus = " + mDlnaStatus);
        // Play is sent only from PREPARED or PAUSED; in every other state, PLAYING included, the
        // call does nothing.
        if (DlnaManager.DLNA_STATUS_PREPARED == mDlnaStatus || DlnaManager.DLNA_STATUS_PAUSED == mDlnaStatus) {
            mDlnaStatus = DlnaManager.DLNA_STATUS_PLAYING;
            LogUtil.printTag(FILE_NAME, 0, 40, TAG, "start()");
            mControlModel.play();
        }

    }

    @Override
    public void stop() {
        LogUtil.printTag(FILE_NAME, 0, 40, TAG, "mDlnaStatus = " + mDlnaStatus);
        // Any other state, including PREPARING, PREPARED, TRANSITIONING and NO_MEDIA_PRESENT, goes
        // on to a ControlModel stop.
        if ((DlnaManager.DLNA_STATUS_STOPPED == mDlnaStatus) ||
                (DlnaManager.DLNA_STATUS_IDLE == mDlnaStatus) ||
                (DlnaManager.DLNA_STATUS_ERROR == mDlnaStatus)
                ) {
            //如果当前的状态已经是 DLNA_STATUS_STOPPED 或 DLNA_STATUS_IDLE 或 DLNA_STATUS_ERROR 状态了 ，直接return
            LogUtil.printTag(FILE_NAME, 0, 40, TAG, "DlnaStatus is not invalid, ignore");
            return;
        }
        mDlnaStatus = DlnaManager.DLNA_STATUS_STOPPED;
        LogUtil.printTag(FILE_NAME, 0, 40, TAG, "stop()");
        mControlModel.stop();
    }

    @Override
    public void seekTo(long postionMilsec) {
        LogUtil.printTag(FILE_NAME, 0, 40, TAG, "seekTo() postionMilsec = " + postionMilsec + ", mDlnaStatus = " + mDlnaStatus);
        // ControlModel takes whole seconds, and integer division drops the remainder; for example
        // 125999 ms seeks to 125 s. Sent in any state.
        int i = (int) (postionMilsec / 1000);
        mControlModel.setPosition(i);

    }

    @Override
    public long getDuration() {
        // These four states return 0 without asking ControlModel; otherwise seconds become
        // milliseconds, for example 5400 becomes 5400000.
        if (DlnaManager.DLNA_STATUS_STOPPED == mDlnaStatus || DlnaManager.DLNA_STATUS_IDLE == mDlnaStatus
                || DlnaManager.DLNA_STATUS_ERROR == mDlnaStatus || DlnaManager.DLNA_STATUS_PREPARING == mDlnaStatus) {
            return 0;
        }
        int duration = mControlModel.getDuration();
        return duration * 1000;
    }

    @Override
    public long getCurrentPostion() {
        // No status check here, unlike getDuration; 90 s from ControlModel is returned as 90000
        // ms.
        int position = mControlModel.getPosition();
        return position * 1000;
    }

    @Override
    public int getVolume() {
        return mControlModel.getVolume();
    }

    @Override
    public void setVolume(int volume) {
        LogUtil.printTag(FILE_NAME, 0, 40, TAG, "setVolume() volume = " + volume + ", mDlnaStatus = " + mDlnaStatus);
        // Outside PLAYING and PAUSED the volume change is dropped without any error or
        // notification.
        if (DlnaManager.DLNA_STATUS_PLAYING == mDlnaStatus || DlnaManager.DLNA_STATUS_PAUSED == mDlnaStatus) {
            mControlModel.setVolume(volume);
        }

    }

    @Override
    public int getStatusError() {
        return mDlnaErrorCode;
    }

    @Override
    public int getCurrentStatus() {
        return mDlnaStatus;
    }

    @Override
    public boolean isHasDevice() {
        return mSearchModel.isHasDevice();
    }

    @Override
    public TVK_DlnaDevice geCurrentCastDevice() {
        return mCurrentDlnaDevice;
    }

    /**
     * Listeners are held weakly, so the caller must keep its own strong reference or callbacks
     * stop once the listener is collected. The scan prunes cleared entries, and comparison by
     * identity prevents duplicates.
     */
    @Override
    public void register(DlnaListener listener) {
        if (listener != null) {
            boolean alreadyRegistered = false;
            synchronized (this.listeners) {
                Iterator iter = this.listeners.iterator();
                WeakReference ref;
                while (iter.hasNext()) {
                    ref = (WeakReference) iter.next();
                    DlnaListener l = (DlnaListener) ref.get();
                    if (l == null) {
                        iter.remove();
                    } else if (l == listener) {
                        alreadyRegistered = true;
                    }
                }
                if (!alreadyRegistered) {
                    this.listeners.add(new WeakReference(listener));
                }
            }
        }
    }

    /**
     * Removes the listener by identity and prunes cleared references in the same pass.
     */
    @Override
    public void unRegister(DlnaListener listener) {
        if (listener != null) {
            synchronized (this.listeners) {
                Iterator iter = this.listeners.iterator();

                WeakReference ref;
                while (iter.hasNext()) {
                    ref = (WeakReference) iter.next();
                    DlnaListener l = (DlnaListener) ref.get();
                    if (l == null || l == listener) {
                        iter.remove();
                    }
                }

            }
        }
    }

    /**
     * Each callback runs synchronously on the calling thread while the listener lock is held.
     * Cleared references are skipped here and left for register or unRegister to prune.
     */
    final void callListeners(int status) {
        synchronized (this.listeners) {
            Iterator iter;
            if (this.listeners.size() > 0) {
                iter = this.listeners.iterator();
                while (iter.hasNext()) {
                    WeakReference ref = (WeakReference) iter.next();
                    DlnaListener listener = (DlnaListener) ref.get();
                    if (listener != null) {
                        listener.onStateChanged(status);
                    }

                }
            }

        }


    }

    /**
     * Same dispatch pattern as callListeners, forwarding network video info from ControlModel.
     */
    final void callNetVideoInfoListeners(TVK_NetVideoInfo netVideoInfo) {
        synchronized (this.listeners) {
            Iterator iter;
            if (this.listeners.size() > 0) {
                iter = this.listeners.iterator();
                while (iter.hasNext()) {
                    WeakReference ref = (WeakReference) iter.next();
                    DlnaListener listener = (DlnaListener) ref.get();
                    if (listener != null) {
                        listener.OnNetVideoInfo(netVideoInfo);
                    }

                }
            }

        }


    }


    /**
     * Same dispatch pattern, forwarding device list changes reported by the search model.
     */
    final void callDlnaDeviceChangeListeners() {
        synchronized (this.listeners) {
            Iterator iter;
            if (this.listeners.size() > 0) {
                iter = this.listeners.iterator();
                while (iter.hasNext()) {
                    WeakReference ref = (WeakReference) iter.next();
                    DlnaListener listener = (DlnaListener) ref.get();
                    if (listener != null) {
                        listener.onDlnaDeviceChange();
                    }

                }
            }

        }


    }

    /**
     * Internal codes 0 to 4 and 6 to 8 map to the constant of the same value. Code 5 and any
     * unknown code fall to the default and come back as IDLE (0), so this never returns
     * NO_MEDIA_PRESENT.
     */
    final int convertStatus(int internalStatus) {
        LogUtil.printTag(FILE_NAME, 0, 20, TAG, "internal Status = " + internalStatus);
        int ret = 0;
        switch (internalStatus) {
            case 0: {
                ret = DlnaManager.DLNA_STATUS_IDLE;
                break;
            }
            case 1: {
                ret = DlnaManager.DLNA_STATUS_STOPPED;
                break;
            }
            case 2: {
                ret = DlnaManager.DLNA_STATUS_PAUSED;
                break;
            }
            case 3: {
                ret = DlnaManager.DLNA_STATUS_PLAYING;
                break;
            }
            case 4: {
                ret = DlnaManager.DLNA_STATUS_TRANSITIONING;
                break;
            }
            case 6: {
                ret = DlnaManager.DLNA_STATUS_PREPARING;
                break;
            }
            case 7: {
                ret = DlnaManager.DLNA_STATUS_PREPARED;
                break;
            }
            case 8: {
                ret = DlnaManager.DLNA_STATUS_ERROR;
                break;
            }
            default: {
                LogUtil.printTag(FILE_NAME, 0, 20, TAG, "internal Status = " + internalStatus + " is not converted");
                break;
            }
        }
        return ret;
    }

    private boolean isValidForInParam(TVK_PlayerVideoInfo tvkPlayerVideoInfo) {
        if (tvkPlayerVideoInfo == null) {
            LogUtil.printTag(FILE_NAME, 0, 10, TAG, "isValidForInParam ,videoInfo is null or device is null");
            return false;
        }
        // A usable info needs a non-empty vid and a play type of exactly 6 or 7; anything else
        // returns false, which callers report as code 305.
        if (TextUtils.isEmpty(tvkPlayerVideoInfo.getVid()) || !(6 == tvkPlayerVideoInfo.getPlayType() || 7 == tvkPlayerVideoInfo.getPlayType())) {
            LogUtil.printTag(FILE_NAME, 0, 10, TAG, "isValidForInParam ,vid is empty or type wrong");
            return false;
        }


        return true;
    }

}
