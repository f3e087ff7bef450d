/*
 * Dialog button handler that performs a logout. It shows a success tip from string resources, asks
 * LoginManager to log out the fragment's activity with the fragment's login listener, then clears
 * the passport manager.
 */
package com.tencent.fifteen.murphy.fragment;

import android.content.DialogInterface;

import com.tencent.fifteen.R;
import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.passport.PassportManager;
import com.tencent.fifteen.publicLib.view.TipsManager;

class UserCenterLogoutListener implements DialogInterface.OnClickListener
{
    final UserCenterPageFragment fragment;

    UserCenterLogoutListener(UserCenterPageFragment userCenterPageFragment)
    {
        super();
        fragment = userCenterPageFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        TipsManager.getInstance().showSuccess(fragment.context.getResources().getString(R.string.dialog_logout_success));
        LoginManager.getInstance().logout(fragment.getActivity(), fragment.loginListener);
        PassportManager.getInstance().clear();
    }
}
