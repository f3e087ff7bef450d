/*
 * Forwards the fragment's page-ready signal to the presenter, so that the player is only built
 * once the page is being shown.
 */
package com.tencent.fifteen.murphy.adapter;

import com.tencent.fifteen.murphy.fragment.LivePageFragment;

class LivePageCallback implements LivePageFragment.PageShowListener {
    final LivePagePresenter outer;

    LivePageCallback(LivePagePresenter presenter) {
        this.outer = presenter;
    }

    public void onReady() {
        this.outer.initPlayer();
    }
}
