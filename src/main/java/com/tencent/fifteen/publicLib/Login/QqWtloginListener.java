/*
 * Adapts wtlogin SDK callbacks for QQLoginManager. Each callback treats a result of 0 as success
 * and passes the signature info to the manager's parseUserSigInfo. Depending on the callback,
 * loginStateListener and the manager's onLoginSuccess are then told. Any other result becomes
 * onLoginFailed with the ErrMsg text, or an empty string when ErrMsg is null. The isLoggingIn flag
 * decides whether the manager's own success and failure handlers also run.
 */
package com.tencent.fifteen.publicLib.Login;

import android.util.Log;

import com.tencent.fifteen.publicLib.utils.LogUtil2;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.tools.ErrMsg;

class QqWtloginListener extends WtloginListener {
    final QQLoginManager manager;

    QqWtloginListener(QQLoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void OnRefreshPictureData(String uin, WUserSigInfo wUserSigInfo, byte[] array, int result, ErrMsg errMsg) {
        // Only reports to the listener and changes no manager state. With no listener set, a
        // failure is dropped.
        if (result == 0) {
            if (this.manager.loginStateListener != null) {
                this.manager.loginStateListener.onRefreshPictureSuccess(uin);
            }
        } else if (this.manager.loginStateListener != null) {
            String message;
            if (errMsg != null) {
                message = errMsg.getMessage();
            } else {
                message = "";
            }
            this.manager.loginStateListener.onRefreshPictureFailed(uin, result, message);
        }
    }

    @Override
    public void OnCheckPictureAndGetSt(String uin, byte[] array, WUserSigInfo wUserSigInfo, int result, ErrMsg errMsg) {
        if (result == 0) {
            Log.d(QQLoginManager.TAG, "00000111111");
            // Parses with onetime false and tells only the listener. The manager's own success and
            // failure handlers are not called on this path.
            this.manager.parseUserSigInfo(uin, wUserSigInfo, false);
            if (this.manager.loginStateListener != null) {
                this.manager.loginStateListener.onLoginSuccess(this.manager.account);
            }
        } else {
            String message;
            if (errMsg != null) {
                message = errMsg.getMessage();
            } else {
                message = "";
            }
            if (this.manager.loginStateListener != null) {
                this.manager.loginStateListener.onLoginFailed(uin, result, message);
            }
        }
    }

    @Override
    public void OnGetStWithPasswd(String uin, long appId, int subAppId, long timeStamp, String extra, WUserSigInfo wUserSigInfo, int result, ErrMsg errMsg) {
        boolean onetime;
        if (result == 0) {
            // onetime is true only when _reserveData exists and its first byte is 1.
            if (wUserSigInfo._reserveData != null) {
                onetime = wUserSigInfo._reserveData[0] == 1;
            } else {
                onetime = false;
            }
            Log.d(QQLoginManager.TAG, "0000033333" + onetime);
            // Success here only parses the signature. Neither the listener nor onLoginSuccess is
            // called on this path.
            this.manager.parseUserSigInfo(uin, wUserSigInfo, onetime);
        } else {
            String message;
            if (errMsg != null) {
                message = errMsg.getMessage();
            } else {
                message = "";
            }
            if (this.manager.loginStateListener != null) {
                this.manager.loginStateListener.onLoginFailed(uin, result, message);
            }
            if (this.manager.isLoggingIn) {
                this.manager.onLoginFailed(message);
            }
            LogUtil2.debug(QQLoginManager.TAG, "OnGetStWithPasswd:" + message);
        }
    }

    @Override
    public void OnGetStWithoutPasswd(String uin, long appId, long dstAppId, int sigMap, long subAppId, WUserSigInfo wUserSigInfo, int result, ErrMsg errMsg) {
        boolean onetime;
        if (result == 0) {
            if (wUserSigInfo._reserveData != null) {
                onetime = wUserSigInfo._reserveData[0] == 1;
            } else {
                onetime = false;
            }
            Log.d(QQLoginManager.TAG, "0000022222");
            this.manager.parseUserSigInfo(uin, wUserSigInfo, onetime);
            // onetime decides who is told. When it is true, the listener is skipped, but
            // onLoginSuccess(true) runs even when isLoggingIn is false. When it is false, the
            // listener is told, and onLoginSuccess(false) runs only during a login.
            if (this.manager.loginStateListener != null && !onetime) {
                LogUtil2.debug(QQLoginManager.TAG, "OnGetStWithoutPasswd for listener");
                this.manager.loginStateListener.onLoginSuccess(this.manager.account);
            }
            if (this.manager.isLoggingIn || onetime) {
                this.manager.onLoginSuccess(onetime);
            }
        } else {
            String message;
            if (errMsg != null) {
                message = errMsg.getMessage();
            } else {
                message = "";
            }
            // As in OnGetStWithPasswd, the listener hears first, then the manager while a login is
            // in progress.
            if (this.manager.loginStateListener != null) {
                this.manager.loginStateListener.onLoginFailed(uin, result, message);
            }
            if (this.manager.isLoggingIn) {
                this.manager.onLoginFailed(message);
            }
            LogUtil2.debug(QQLoginManager.TAG, "OnGetStWithoutPasswd:" + message);
        }
    }
}
