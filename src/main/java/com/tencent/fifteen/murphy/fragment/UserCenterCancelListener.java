/*
 * Dialog button handler with an empty body, so a press does nothing beyond what the dialog itself
 * does for a button.
 */
package com.tencent.fifteen.murphy.fragment;

import android.content.DialogInterface;

class UserCenterCancelListener implements DialogInterface.OnClickListener
{
    final UserCenterPageFragment fragment;

    UserCenterCancelListener(UserCenterPageFragment userCenterPageFragment)
    {
        super();
        fragment = userCenterPageFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {}
}
