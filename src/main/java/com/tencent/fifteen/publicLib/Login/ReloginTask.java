/*
 * Runnable that calls QQLoginManager.postUserAccount on whichever thread runs it.
 */
package com.tencent.fifteen.publicLib.Login;

class ReloginTask implements Runnable {
    final QQLoginManager manager;

    ReloginTask(QQLoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        this.manager.postUserAccount();
    }
}
