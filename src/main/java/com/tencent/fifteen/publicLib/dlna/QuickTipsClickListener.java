/*
 * Handles taps on the quick-cast icon and tip: it turns casting on, then opens a page chosen by
 * the cast type.
 */
package com.tencent.fifteen.publicLib.dlna;

import android.view.View;

import com.tencent.fifteen.jump.JumpManager;

class QuickTipsClickListener
implements View.OnClickListener {
    final DlnaQuickTips tips;

    QuickTipsClickListener(DlnaQuickTips param) {
        this.tips = param;
    }

    @Override
    public void onClick(View v) {
        DlnaManager.getInstance().setCastEnabled(true);
        int castType = DlnaManager.getInstance().getCastType();
        // Type 2 opens the index page and type 1 the video page of the episode being cast; any
        // other type only enables casting.
        if (castType == 2)
            JumpManager.getInstance().openPage(v.getContext(), "uto://client/index?fromtype=1");
        else if (castType == 1) {
            String cid = DlnaManager.getInstance().getCastEpisode().getCid();
            String vid = DlnaManager.getInstance().getCastEpisode().getVid();
            String url = String.format(new StringBuilder().append("uto://client/video?cid=").append(cid).append("&vid=").append(vid).toString(), new Object[]{"", ""});
            JumpManager.getInstance().openPage(v.getContext(), url);
        }
    }
}
