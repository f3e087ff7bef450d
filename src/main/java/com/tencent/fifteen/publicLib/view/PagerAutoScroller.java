/*
 * Moves a CustomizedViewPager one page forward with smooth scrolling and reposts itself after the
 * pager's interval; once the pager is paused the chain ends until it is posted again.
 */
package com.tencent.fifteen.publicLib.view;

class PagerAutoScroller implements Runnable {
    final CustomizedViewPager pager;

    PagerAutoScroller(CustomizedViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void run() {
        if (!this.pager.paused) {
            int index = this.pager.getCurrentItem();
            this.pager.setCurrentItem(index + 1, true);
            pager.handler.postDelayed(this, pager.autoScrollInterval);
        }
    }
}
