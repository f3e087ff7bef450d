/*
 * Click handler that retries only when the tips view shows an error: the tips view is switched to
 * loading and the user loader is asked to refresh.
 */
package com.tencent.fifteen.murphy.fragment;

import android.view.View;

class UserCenterClickListener implements View.OnClickListener
{
    final UserCenterPageFragment fragment;

    UserCenterClickListener(UserCenterPageFragment userCenterPageFragment)
    {
        super();
        fragment = userCenterPageFragment;
    }

    @Override
    public void onClick(View view)
    {
        if (fragment.tipsView.isError())
        {
            fragment.tipsView.setLoading(true);
            fragment.userLoader.refresh();
        }
    }
}
