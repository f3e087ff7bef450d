/*
 * Animates the header height of a ScaleableExpandableListView: each frame scales the animator's
 * fraction by maxHeight and adds it on top of the list's base header height.
 */
package com.tencent.fifteen.publicLib.view;

import android.animation.ValueAnimator;
import android.widget.AbsListView;

class ExpandListHeightUpdater implements ValueAnimator.AnimatorUpdateListener {
    final ScaleableExpandableListView listView;
    private final int maxHeight;

    ExpandListHeightUpdater(ScaleableExpandableListView listView, int maxHeight) {
        this.listView = listView;
        this.maxHeight = maxHeight;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The animated value must be a Float fraction; at 0.5 with maxHeight 200 the extra height
        // is 100, and the int cast truncates toward zero.
        int height = (int) (((Float) animator.getAnimatedValue()).floatValue() * this.maxHeight);
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) this.listView.headerView
                .getLayoutParams();
        lp.height = (height + this.listView.headerHeight);
        // Setting the params again makes the header lay out at the new height.
        this.listView.headerView.setLayoutParams(lp);
    }
}
