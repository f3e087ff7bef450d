/*
 * Drives the flying-image step of a cheer: the cell's flyImage is shown when its animation starts
 * and hidden when it ends. The end then hands off to the cell's handler, first to animate the head
 * for this star id, then to raise the plus-one icon.
 */
package com.tencent.fifteen.murphy.view.cheerModule;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;

/**
 * 动画监听器
 *
 */
class CheerStarInfoCellAnimationListener implements Animation.AnimationListener {

    final CheerStarInfoCell cell;
    private final String starId;

    CheerStarInfoCellAnimationListener(CheerStarInfoCell cell, String starId) {
        this.cell = cell;
        this.starId = starId;

    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.cell.flyImage.setAlpha(1.0f);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

        this.cell.flyImage.setAlpha(0f);

        Message msg = new Message();

        Bundle args = new Bundle();

        args.putString("starid", starId);

        msg.setData(args);

        msg.what = 1;

        this.cell.handler.sendMessage(msg);

        // The icon is made visible before message 2 is sent, so it already shows when its rise
        // animation begins.
        this.cell.plusOneIcon.setVisibility(View.VISIBLE);

        this.cell.handler.sendEmptyMessage(2);

    }

}
