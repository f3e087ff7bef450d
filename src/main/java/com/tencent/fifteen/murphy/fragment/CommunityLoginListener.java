/*
 * Login callback for the community fragment that reacts only to logout, leaving cancel, failure
 * and success empty. On logout it resets the shared milk bottle count to -1.
 */
package com.tencent.fifteen.murphy.fragment;

import com.tencent.fifteen.murphy.helper.MilkBottleManager;
import com.tencent.fifteen.publicLib.Login.LoginListener;
import com.tencent.fifteen.publicLib.Login.LoginType;

class CommunityLoginListener implements LoginListener
{
    final CommunityFragment fragment;

    CommunityLoginListener(CommunityFragment communityFragment)
    {
        super();
        fragment = communityFragment;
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
        MilkBottleManager.getInstance().updateCount(-1);
        // The bottom count view can be null, so -1 is shown on it only when it exists.
        if (fragment.getBottomMilkCountView() != null)
        {
            MilkBottleManager.showCount(fragment.getBottomMilkCountView(), -1, false);
        }
    }
}
