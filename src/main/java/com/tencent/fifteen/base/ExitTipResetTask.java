/*
 * Clears the activity's exitPending flag when run, which closes the window for a double back
 * press.
 */
package com.tencent.fifteen.base;

class ExitTipResetTask implements Runnable {
    final CommonActivity activity;

    ExitTipResetTask(CommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.exitPending = false;
    }

}
