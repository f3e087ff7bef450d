/*
 * Callbacks for login success, failure, cancellation and logout, each tagged with the LoginType
 * involved.
 */
package com.tencent.fifteen.publicLib.Login;

public interface LoginListener {

    void onLoginSuccess(LoginType type, boolean isFirstLogin);
    void onLoginFailed(LoginType type);
    void onLoginCancelled(LoginType type);
    void onLogout(LoginType type);
}
