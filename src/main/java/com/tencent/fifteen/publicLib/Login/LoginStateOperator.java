/*
 * Carries out the app-wide side effects of login state changes for LoginStateCallback. Logins
 * restart the heartbeat and logouts stop it. Each change sends a local broadcast whose action
 * names the platform and the event. Logouts also run a cache-directory report on TaskExecutor. A
 * private HandlerThread, started in the constructor, backs the handler used after a WeChat login.
 */
package com.tencent.fifteen.publicLib.Login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.fifteen.murphy.heartbeat.HeartbeatManager;
import com.tencent.fifteen.publicLib.Login.account.AccountPrefs;
import com.tencent.fifteen.publicLib.task.TaskExecutor;
import com.tencent.fifteen.publicLib.utils.LogUtil2;

public class LoginStateOperator {

    private    Handler handler;

    public LoginStateOperator() {
        HandlerThread handlerThread = new HandlerThread("LoginStateOperator");
        // The thread must be started before getLooper is read, because HandlerThread gives no
        // looper for a thread that is not running.
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
        LogUtil2.info("LoginStateOperator", "LoginStateOperator");
    }

    public void    onWxLoginSuccess(Context context) {
        LogUtil2.info("LoginStateOperator", "onWXLoginSuccess");
        HeartbeatManager.getInstance().restart();
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.tencent.utopia.WX_LOGIN_SUCCESS_ACTION"));
        // Turns on the bind-tips flag after every fresh WeChat login.
        AccountPrefs.setShowBindTips(true);
        this.handler.post(new EmptyTask(this));
    }

    public void onWxLogoutSuccess(Context context) {
        LogUtil2.info("LoginStateOperator", "onWXLogoutSuccess");
        HeartbeatManager.getInstance().stop();
        // The cache report runs on TaskExecutor rather than on the calling thread, and the
        // broadcast is sent without waiting for it.
        TaskExecutor.getInstance().execute((Runnable)new WxLogoutRefreshTask(this));
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.tencent.utopia.WX_LOGOUT_SUCCESS_ACTION"));
    }

    public void onQqLoginSuccess(Context context) {
        LogUtil2.info("LoginStateOperator", "onQQLoginSuccess");
        HeartbeatManager.getInstance().restart();
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.tencent.utopia.QQ_LOGIN_SUCCESS_ACTION"));
    }

    public void onQqLogoutSuccess(Context context) {
        LogUtil2.info("LoginStateOperator", "onQQLogoutSuccess");
        HeartbeatManager.getInstance().stop();
        TaskExecutor.getInstance().execute((Runnable)new QqLogoutRefreshTask(this));
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.tencent.utopia.QQ_LOGOUT_SUCCESS_ACTION"));
    }

    public void onRefreshPayInfo() {
        LogUtil2.info("LoginStateOperator", "onRefreshPayInfo");
    }

}
