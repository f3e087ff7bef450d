/*
 * Login callback for the user center that acts only on logout, where it has the fragment refresh
 * its user info. The cancel, failure and success callbacks are left empty.
 */
package com.tencent.fifteen.murphy.fragment;

import com.tencent.fifteen.publicLib.Login.LoginListener;
import com.tencent.fifteen.publicLib.Login.LoginType;

class UserCenterLoginListener implements LoginListener
{
    final UserCenterPageFragment fragment;

    UserCenterLoginListener(UserCenterPageFragment userCenterPageFragment)
    {
        super();
        fragment = userCenterPageFragment;
    }

    @Override
    public void onLoginCancelled(LoginType loginType) {}

    @Override
    public void onLoginFailed(LoginType loginType) {}

    @Override
    public void onLoginSuccess(LoginType loginType, boolean isFirstLogin) {}

    @Override
    public void onLogout(LoginType loginType)
    {
        fragment.refreshUserInfo();
    }
}
