/*
 * Turns player event ids into calls on the application's dlnaManager (start, pause, seek, volume,
 * definition, cast, device switch, stop) and turns its state callbacks into messages for the DLNA
 * view's handler and this controller's handler. Most control events act only while the
 * DlnaManager.getInstance() flag castReady is set; that instance also holds casting, playerState,
 * the selected device and the cast episode or live video. The constructor registers this
 * controller for callbacks and event 20001 unregisters it, so onStateChanged arrives only between
 * the two.
 */
package com.tencent.fifteen.murphy.controller.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.tencent.fifteen.murphy.activity.HomeActivity;
import com.tencent.fifteen.murphy.activity.VideoDetailActivity;
import com.tencent.fifteen.murphy.entity.EpisodeInfo;
import com.tencent.fifteen.murphy.entity.LivePage.LiveVideoInfo;
import com.tencent.fifteen.murphy.view.player.PlayerDlnaView;
import com.tencent.fifteen.publicLib.dlna.DlnaManager;
import com.tencent.fifteen.publicLib.dlna.DlnaState;
import com.tencent.fifteen.system.FifteenApplication;
import com.tencent.fifteen.util.Logger;
import com.tencent.ona.player.event.Event;
import com.tencent.ona.player.event.EventHub;
import com.tencent.qqlive.mediaplayer.api.TVK_DlnaDevice;
import com.tencent.qqlive.mediaplayer.api.TVK_IDlnaMgr;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

import java.util.List;

/**
 * Bridges player events and the DLNA cast manager, and reflects the cast state in the DLNA view.
 */
public class DlnaController extends PlayerEventHandler implements TVK_IDlnaMgr.DlnaListener {

    /**
     * Created with the main looper; receives 504, 501, 10405 and 10402 from the state callbacks
     * and the 30411 event.
     */
    private Handler handler;
    private PlayerDlnaView dlnaView;
    private Context context;
    /**
     * Last value passed to onStateChanged; the same value is also stored in the manager's
     * playerState.
     */
    private int state;

    public DlnaController(Context context, PlayerDlnaView dlnaView) {
        this.dlnaView = dlnaView;
        this.context = context;
        FifteenApplication.dlnaManager.register(this);
        handler = new DlnaHandler(this, Looper.getMainLooper());
    }

    @Override
    public void setListener(EventHub listener) {
        super.setListener(listener);
        dlnaView.setEventHub(listener);
    }

    @Override
    public boolean handleEvent(Event event) {
        switch (event.getId()) {
        // A new episode or live video resumes the cast view only if it is the one being cast.
        // Episodes must match on both title and episode id, live videos on title alone. With title
        // "A" and id "e1" against a cast episode "A"/"e2", the ids differ, so 10401 is forwarded
        // instead of 30411. 10401 is the id this controller handles below by hiding the view and
        // clearing castReady.
        case 2:
        case 20000:
        case 20009:
            // Messages of any other type leave the state unchanged and forward nothing.
            if (event.getMessage() instanceof EpisodeInfo) {
                EpisodeInfo episodeInfo = (EpisodeInfo) event.getMessage();
                if (DlnaManager.getInstance().getCastEpisode() != null && TextUtils.equals(episodeInfo.getTitle(), DlnaManager.getInstance().getCastEpisode().getTitle())
                        && TextUtils.equals(episodeInfo.getEpisodeId(), DlnaManager.getInstance().getCastEpisode().getEpisodeId())) {
                    DlnaManager.getInstance().setCastReady(true);
                    forwardEvent(Event.makeEvent(30411));
                } else {
                    forwardEvent(Event.makeEvent(10401));
                }
            } else if (event.getMessage() instanceof LiveVideoInfo) {
                LiveVideoInfo liveVideoInfo = (LiveVideoInfo) event.getMessage();
                if (DlnaManager.getInstance().getCastLiveVideo() != null && TextUtils.equals(liveVideoInfo.getTitle(), DlnaManager.getInstance().getCastLiveVideo().getTitle())) {
                    DlnaManager.getInstance().setCastReady(true);
                    forwardEvent(Event.makeEvent(30411));
                } else {
                    forwardEvent(Event.makeEvent(10401));
                }
            }
            break;
        case 10001:
            // Pauses for a null or non-Integer message and for any Integer except 10406. A message
            // of 10406 leaves the remote playback running.
            if (DlnaManager.getInstance().isCastReady() && (event.getMessage() == null || !(event.getMessage() instanceof Integer) || (Integer) event.getMessage() != 10406)) {
                FifteenApplication.dlnaManager.pause();
                forwardEvent(Event.makeEvent(502));
            }
            break;
        case 10000:
            // Resumes the remote playback and forwards 501, but only while the cast is ready.
            if (DlnaManager.getInstance().isCastReady()) {
                FifteenApplication.dlnaManager.start();
                forwardEvent(Event.makeEvent(501));
            }
            break;
        case 10009:
            if (DlnaManager.getInstance().isCastReady()) {
                // The message must be a DefnInfo; its definition name is handed to the manager.
                FifteenApplication.dlnaManager.switchDefinition(((TVK_NetVideoInfo.DefnInfo) event.getMessage()).getmDefnName());
            }
            break;
        case 10404:
            if (DlnaManager.getInstance().isCastReady()) {
                // The message must be a non-null Integer position, because it is unboxed here.
                FifteenApplication.dlnaManager.seekTo((int) event.getMessage());
                Logger.debug("", "DLNA SEEKTO " + (Integer) event.getMessage());
            }
            break;
        case 10013:
            // The message must be a non-null Boolean.
            boolean isSmallScreen = (boolean) event.getMessage();
            dlnaView.setSmallScreen(isSmallScreen);
            break;
        case 20003:
            // Drops every pending message and callback on the view's handler, so no queued step
            // can run after the settings tips are hidden.
            dlnaView.getHandler().removeCallbacksAndMessages(null);
            dlnaView.setSettingTipsViewVisibility(View.GONE);
            break;
        case 20001:
            // The player screen is torn down: the shared manager stops calling this controller.
            FifteenApplication.dlnaManager.unRegister(this);
            break;
        case 10403:
            if (DlnaManager.getInstance().isCastReady()) {
                // The message must be a non-null Integer volume.
                FifteenApplication.dlnaManager.setVolume((Integer) event.getMessage());
            }
            break;
        case 30401:
            // The cast state is applied only when the view lives in the screen that matches the
            // cast type: VideoDetailActivity for type 1, HomeActivity for type 2. Every other
            // pairing ignores the event.
            if (dlnaView.getContext() instanceof VideoDetailActivity && DlnaManager.getInstance().getCastType() == 1) {
                dlnaView.applyCastState((int) event.getMessage());
            } else if (dlnaView.getContext() instanceof HomeActivity && DlnaManager.getInstance().getCastType() == 2) {
                dlnaView.applyCastState((int) event.getMessage());
            }
            break;
        case 10401:
            dlnaView.setVisibility(View.GONE);
            DlnaManager.getInstance().setCastReady(false);
            break;
        case 30403:
            // The current position is read and forwarded in 505 before stop() is called. After
            // that the view is hidden, the manager's playerState is set to 1, its flags are
            // cleared, and any pending 10402 on the handler is removed.
            forwardEvent(Event.makeEvent(505, Long.valueOf(FifteenApplication.dlnaManager.getCurrentPostion())));
            FifteenApplication.dlnaManager.stop();
            dlnaView.setVisibility(View.GONE);
            DlnaManager.getInstance().setPlayerState(1);
            DlnaManager.getInstance().setCasting(false);
            DlnaManager.getInstance().reset();
            DlnaManager.getInstance().setCastReady(false);
            handler.removeMessages(10402);
            break;
        case 30405:
            dlnaView.invalidate();
            break;
        case 30410: {
            // Requires a selected device; a null device would fail at getMainName.
            TVK_DlnaDevice device = DlnaManager.getInstance().getSelectedDevice();
            FifteenApplication.dlnaManager.switchCastDevice(device);
            dlnaView.showPlayingDevice(device.getMainName());
            break;
        }
        case 30402:
            // Only a message equal to Integer 4 starts a cast, and only if at least one device is
            // available. The previously selected device is kept if a device with the same main
            // name is still in the list; otherwise the first device becomes the selection. With
            // selection "TV-A" and list [TV-B, TV-A], TV-A is used; with list [TV-B], TV-B is used
            // and stored. Any current cast is stopped before the new one starts.
            if (event.getMessage() instanceof Integer && (Integer) event.getMessage() == 4) {
                List<TVK_DlnaDevice> list = FifteenApplication.dlnaManager.getAvaiableDevice();
                if (list != null && list.size() > 0) {
                    TVK_UserInfo userinfo = DlnaManager.getInstance().buildUserInfo();
                    TVK_DlnaDevice castDevice = null;
                    if (DlnaManager.getInstance().getSelectedDevice() != null) {
                        // reuse the device selected before if it is still available
                        for (TVK_DlnaDevice tvk_device : list) {
                            if (tvk_device.getMainName().equals(DlnaManager.getInstance().getSelectedDevice().getMainName())) {
                                castDevice = tvk_device;
                                break;
                            }
                        }
                    }
                    if (castDevice == null) {
                        castDevice = list.get(0);
                        DlnaManager.getInstance().setSelectedDevice(castDevice);
                    }
                    FifteenApplication.dlnaManager.stop();
                    FifteenApplication.dlnaManager.cast(castDevice, userinfo, DlnaManager.getInstance().getPlayerVideoInfo(), "shd", 0, 0);
                    Logger.debug("DLNA", "cast");
                    dlnaView.getHandler().sendEmptyMessage(1);
                }
            }
            DlnaState.isFirstCastSuccess();
            break;
        case 30411:
            // castReady is set before the player state is examined. States 2 and 3 mark casting
            // and send 504. The listed states 0, 8 and 300–305 (except 303) clear casting. Any
            // other state changes nothing else.
            DlnaManager.getInstance().setCastReady(true);
            switch (DlnaManager.getInstance().getPlayerState()) {
            case 2:
            case 3:
                dlnaView.getHandler().sendEmptyMessage(2);
                DlnaManager.getInstance().setCasting(true);
                handler.sendEmptyMessage(504);
                break;
            case 0:
            case 8:
            case 300:
            case 301:
            case 302:
            case 304:
            case 305:
                dlnaView.getHandler().sendEmptyMessage(3);
                DlnaManager.getInstance().setCasting(false);
                break;
            default:
                break;
            }
            break;
        }
        return false;
    }

    @Override
    public void onDlnaDeviceChange() {
    }

    @Override
    public void onStateChanged(int state) {
        // The state is stored in the manager before the switch, so getPlayerState in the 30411
        // event already sees it. State 6 sets both castReady and casting. State 7 also sends 10406
        // to the view when isFirstCastSuccess returns false and the cast type is 1.
        Logger.debug("DLNA", "onStateChanged state = " + state);
        this.state = state;
        DlnaManager.getInstance().setPlayerState(state);
        switch (state) {
        // Sends both 504 and 10405 to this controller's handler.
        case 6:
            dlnaView.getHandler().sendEmptyMessage(1);
            DlnaManager.getInstance().setCastReady(true);
            DlnaManager.getInstance().setCasting(true);
            handler.sendEmptyMessage(504);
            handler.sendEmptyMessage(10405);
            break;
        case 7:
            dlnaView.getHandler().sendEmptyMessage(2);
            handler.sendEmptyMessage(10402);
            if (!DlnaState.isFirstCastSuccess() && DlnaManager.getInstance().getCastType() == 1) {
                Logger.info("9090", "handleDlnaFirstCast");
                dlnaView.getHandler().sendEmptyMessage(10406);
            }
            break;
        case 3:
            handler.sendEmptyMessage(501);
            break;
        // Like 8 and the 300-range states it clears casting, but it tells the view 6 instead of 3.
        case 301:
            dlnaView.getHandler().sendEmptyMessage(6);
            DlnaManager.getInstance().setCasting(false);
            break;
        // States 0 and 1 get the same handling.
        case 0:
            DlnaManager.getInstance().setCasting(false);
            dlnaView.getHandler().sendEmptyMessage(7);
            break;
        case 1:
            DlnaManager.getInstance().setCasting(false);
            dlnaView.getHandler().sendEmptyMessage(7);
            break;
        case 8:
        case 300:
        case 302:
        case 304:
        case 305:
            dlnaView.getHandler().sendEmptyMessage(3);
            DlnaManager.getInstance().setCasting(false);
            break;
        }
    }

    @Override
    public void OnNetVideoInfo(TVK_NetVideoInfo netVideoInfo) {
    }

    /**
     * Casts the parent of the manager's current episode, and tells the view 7 if there is no
     * episode or it is not valid or not playable. The parent is stored as the episode info even
     * when no device is available. It becomes the cast episode only once a device list exists, and
     * device selection then follows the same rule as event 30402. Unlike that event, this method
     * does not send message 1 to the view.
     */
    final void castCurrentEpisode() {
        EpisodeInfo currentEpisode = DlnaManager.getInstance().getEpisodeInfo();
        if (currentEpisode == null || !currentEpisode.isValid() || !currentEpisode.isPlayable()) {
            dlnaView.getHandler().sendEmptyMessage(7);
            return;
        }

        DlnaManager.getInstance().setEpisodeInfo(currentEpisode.getParentEpisode());

        List<TVK_DlnaDevice> list = FifteenApplication.dlnaManager.getAvaiableDevice();
        if (list != null && list.size() > 0) {
            TVK_UserInfo userinfo = DlnaManager.getInstance().buildUserInfo();
            DlnaManager.getInstance().setCastEpisode(currentEpisode.getParentEpisode());
            TVK_DlnaDevice castDevice = null;
            if (DlnaManager.getInstance().getSelectedDevice() != null) {
                for (TVK_DlnaDevice tvk_device : list) {
                    if (tvk_device.getMainName().equals(DlnaManager.getInstance().getSelectedDevice().getMainName())) {
                        castDevice = tvk_device;
                        break;
                    }
                }
            }
            if (castDevice == null) {
                castDevice = list.get(0);
                DlnaManager.getInstance().setSelectedDevice(castDevice);
            }
            FifteenApplication.dlnaManager.stop();
            FifteenApplication.dlnaManager.cast(castDevice, userinfo, DlnaManager.getInstance().getPlayerVideoInfo(), "shd", 0, 0);

            Logger.debug("DLNA", "cast");
        }
    }

}
