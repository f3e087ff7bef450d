/*
 * Runnable that LoginStateOperator.onQqLogoutSuccess runs on TaskExecutor. It only calls
 * CacheSubmitter.reportCacheDir.
 */
package com.tencent.fifteen.publicLib.Login;

import com.tencent.fifteen.publicLib.utils.CacheSubmitter;

class QqLogoutRefreshTask implements Runnable {
    final LoginStateOperator operator;

    QqLogoutRefreshTask(LoginStateOperator operator) {
        this.operator = operator;
    }

    @Override
    public void run() {
        CacheSubmitter.reportCacheDir();
    }
}
