/*
 * Posted by hideTips so hideAll runs on the main looper, setting every attached view to GONE.
 */
package com.tencent.fifteen.publicLib.dlna;

class HideTipsRunnable
implements Runnable {
    final DlnaQuickTips tips;

    HideTipsRunnable(DlnaQuickTips param) {
        this.tips = param;
    }

    @Override
    public void run() {
        this.tips.hideAll();
    }
}
