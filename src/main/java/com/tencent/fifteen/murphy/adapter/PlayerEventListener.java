/*
 * Receives the player's callbacks and turns them into presenter actions: orientation requests,
 * back handling, ad tips, stream reloads and the share dialog. The episode callbacks do nothing
 * here.
 */
package com.tencent.fifteen.murphy.adapter;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.controller.player.PlayerCallbacks;
import com.tencent.fifteen.murphy.entity.EpisodeInfo;
import com.tencent.fifteen.murphy.entity.tip.StatusInfo;
import com.tencent.fifteen.publicLib.passport.PassportManager;
import com.tencent.fifteen.publicLib.utils.ToastUtil;

class PlayerEventListener implements PlayerCallbacks {
    final LivePagePresenter outer;

    PlayerEventListener(LivePagePresenter presenter) {
        this.outer = presenter;
    }

    public boolean handleKeyCode(int orientation) {
        if (this.outer.fragment != null) {
            if (this.outer.orientationController == null) {
                // Without an orientation controller, the orientation is set directly on the
                // fragment's activity.
                this.outer.fragment.getActivity().setRequestedOrientation(orientation);
            } else {
                this.outer.orientationController.requestOrientation(orientation);
            }
        }

        // Returns true whether or not the fragment exists.
        return true;
    }

    public void showEpisode(EpisodeInfo info) {
    }

    public void hide() {
        // Reuses the back-press logic, so hiding leaves landscape when the player is in it.
        this.outer.handleBackPressed();
    }

    public void showTips(StatusInfo statusInfo) {
        if (statusInfo != null && this.outer.playerController != null) {
            // Non-VIP users get the skip-ad toast and notifyPlayStateChanged(false); VIP users get
            // true. Nothing happens for a null statusInfo or a missing player.
            if (!PassportManager.getInstance().isVip()) {
                ToastUtil.showIconToast(this.outer.context, R.string.skip_ad_tips, R.drawable.alert_icon);
                this.outer.playerController.notifyPlayStateChanged(false);
            } else {
                this.outer.playerController.notifyPlayStateChanged(true);
            }
        }

    }

    public void preloadEpisode(EpisodeInfo info) {
    }

    public void release() {
        // Runs the whole stream selection again, including the ticket check, with the release flag
        // set.
        this.outer.loadLiveStream(true);
    }

    public void reset() {
        if (this.outer.shareController != null) {
            // Opens the share dialog, if initPlayer created a share controller.
            this.outer.shareController.showShareDialog();
        }

    }

    public void playEpisode(EpisodeInfo info) {
    }
}
