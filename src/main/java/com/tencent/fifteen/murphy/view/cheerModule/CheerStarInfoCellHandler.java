/*
 * Runs the two follow-up animations of a cheer on the cell, chosen by message code: 1 bounces the
 * head icon and 2 slides the plus-one icon upward. Codes other than 1 and 2 are ignored.
 */
package com.tencent.fifteen.murphy.view.cheerModule;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.tencent.fifteen.R;

/**
 * CheerStarInfoCell 内部handler
 *
 */
class CheerStarInfoCellHandler extends Handler {

    final CheerStarInfoCell cell;

    CheerStarInfoCellHandler(CheerStarInfoCell cell) {
        this.cell = cell;
    }


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            Bundle args = msg.getData();
            if (args != null) {
                String starid = args.getString("starid");
                if (cell.headIcon.getTag() != null) {
                    // The message's star id must equal the id tagged on the head icon, so the head
                    // only animates while it still shows the star the cheer was for. A missing
                    // tag, a missing bundle or an empty id skips the animation.
                    if (!TextUtils.isEmpty(starid)
                            && starid.equals((String) cell.headIcon.getTag())) {
                        Animation umbrellaAnim = AnimationUtils.loadAnimation(
                                cell.context, R.anim.head_animation);
                        cell.headIcon.startAnimation(umbrellaAnim);
                    }
                }
            }
            break;
        case 2:

            // Y moves from 0 to minus one times the icon's own height over 500 ms with fill-after
            // off, so the icon snaps back afterwards. PlusOneAnimationListener receives this
            // handler.
            TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                    Animation.RELATIVE_TO_SELF, -1.0F);
            anim.setDuration(500);
            anim.setFillAfter(false);

            anim.setAnimationListener(new PlusOneAnimationListener(this));

            cell.plusOneIcon.startAnimation(anim);

            break;
        }
    }
}
