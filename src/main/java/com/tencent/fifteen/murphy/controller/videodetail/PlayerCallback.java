/*
 * Adapts player events to the video detail screen by reaching into the package-visible fields of
 * the VideoDetailController it is built with: activity, episode model, playback, orientation,
 * share controller and click handler. Episode requests are resolved to a playable episode through
 * the episode model before playback. Several callbacks also show toasts or report stats events.
 */
package com.tencent.fifteen.murphy.controller.videodetail;

import android.text.TextUtils;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.controller.player.PlayerCallbacks;
import com.tencent.fifteen.murphy.entity.EpisodeInfo;
import com.tencent.fifteen.murphy.entity.tip.StatusInfo;
import com.tencent.fifteen.publicLib.passport.PassportManager;
import com.tencent.fifteen.publicLib.utils.ToastUtil;
import com.tencent.fifteen.stat.MtaReporter;

import java.util.Properties;

class PlayerCallback implements PlayerCallbacks {
    final VideoDetailController controller;

    PlayerCallback(VideoDetailController controller) {
        this.controller = controller;
    }

    @Override
    public void release() {
    }

    @Override
    public void hide() {
        // Hiding the player is handed to the activity's back handling.
        controller.activity.onBackPressed();
    }

    @Override
    public void showEpisode(EpisodeInfo episode) {
        EpisodeInfo info = controller.episodeModel.getPlayableEpisode(episode);
        if (null != info) {
            controller.playEpisode(info);
        }
    }

    @Override
    public void playEpisode(EpisodeInfo episode) {
        // getPlayableEpisode may return null, and then nothing plays; unlike showEpisode, this
        // marks the resolved episode liked first.
        EpisodeInfo info = controller.episodeModel.getPlayableEpisode(episode);
        if (info != null) {
            info.setLiked(true);
            controller.playEpisode(info);
        }
    }

    @Override
    public void showTips(StatusInfo status) {
        if (status != null) {
            // Non-VIP users get the skip_ad_tips toast and the player is notified with false; VIP
            // users only cause a true notification. A null status does nothing.
            if (!PassportManager.getInstance().isVip()) {
                ToastUtil.showIconToast(controller.activity, R.string.skip_ad_tips, R.drawable.alert_icon);
                controller.playbackController.notifyPlayStateChanged(false);
            } else {
                controller.playbackController.notifyPlayStateChanged(true);
            }
        }
    }

    @Override
    public void reset() {
        if (null != controller.shareController && null != controller.activity) {
            // The share dialog opens first; the stats event then reports the video id, or the
            // album id when the video id is empty.
            this.controller.shareController.showShareDialog();
            Properties prop = new Properties();
            if (TextUtils.isEmpty(controller.activity.getVideoId())) {
                prop.put("vid", controller.activity.getAlbumId());
            } else {
                prop.put("vid", controller.activity.getVideoId());
            }
            MtaReporter.reportEventWithProps("bo_videoinfo_share_button", prop);
        }
    }

    @Override
    public boolean handleKeyCode(int keyCode) {
        // keyCode is used directly as the requested orientation value, going straight to the
        // activity when there is no orientation controller. The emoticon input is hidden either
        // way and the key always counts as handled.
        if (controller.orientationController == null) {
            controller.activity.setRequestedOrientation(keyCode);
        } else {
            controller.orientationController.requestOrientation(keyCode);
        }
        controller.activity.hideEmoticonInput();
        return true;
    }

    @Override
    public void preloadEpisode(EpisodeInfo episode) {
        if (null != controller.clickHandler) {
            controller.clickHandler.onEpisodeClick(episode);
        }
    }
}
