/*
 * Listens to a CheerVoteView animation: the top background view becomes visible as it starts. Once
 * it ends, the vote icon animation starts on the flower icon and then on the bolt icon.
 */
package com.tencent.fifteen.murphy.view.cheerModule;

import android.view.View;
import android.view.animation.Animation;

class CheerVoteViewAnimationListener implements Animation.AnimationListener {
    final CheerVoteView cell;

    CheerVoteViewAnimationListener(CheerVoteView cell) {
        this.cell = cell;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        cell.topBgView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        cell.setVoteIconAnimation(cell.flowerIcon);
        cell.setVoteIconAnimation(cell.boltIcon);
    }


}
