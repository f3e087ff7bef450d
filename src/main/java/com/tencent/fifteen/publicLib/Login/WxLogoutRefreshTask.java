/*
 * Runnable that LoginStateOperator.onWxLogoutSuccess runs on TaskExecutor. Like the QQ logout
 * task, it only calls CacheSubmitter.reportCacheDir.
 */
package com.tencent.fifteen.publicLib.Login;

import com.tencent.fifteen.publicLib.utils.CacheSubmitter;

class WxLogoutRefreshTask implements Runnable {
    final LoginStateOperator operator;

    WxLogoutRefreshTask(LoginStateOperator operator) {
        this.operator = operator;
    }

    @Override
    public void run() {
        CacheSubmitter.reportCacheDir();
    }
}
