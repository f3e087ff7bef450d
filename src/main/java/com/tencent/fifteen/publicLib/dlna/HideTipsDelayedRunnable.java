/*
 * Ten seconds after showFor shows the tip, hides it on every attached view and sets tipsState 2,
 * after which shouldShowTips returns false.
 */
package com.tencent.fifteen.publicLib.dlna;

class HideTipsDelayedRunnable
implements Runnable {
    final DlnaQuickTips tips;

    HideTipsDelayedRunnable(DlnaQuickTips param) {
        this.tips = param;
    }

    @Override
    public void run() {
        this.tips.setTipsVisible(false);
        DlnaState.setTipsState(2);
    }
}
