/*
 * Click handler for a manual refresh. It shows the spinner with its rotation reset to 0, scrolls
 * the list to the top and after one second posts CommunityRefreshDelayRunnable, which starts the
 * actual refresh.
 */
package com.tencent.fifteen.murphy.fragment;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.tencent.fifteen.R;

class CommunityRefreshClickListener implements View.OnClickListener
{
    final CommunityFragment fragment;

    CommunityRefreshClickListener(CommunityFragment communityFragment)
    {
        super();
        fragment = communityFragment;
    }

    @Override
    public void onClick(View view)
    {
        // progress resets to zero before the spinner starts
        fragment.loadingView.setVisibility(View.VISIBLE);
        fragment.loadingView.setRotationAngle(0.0F);
        // The animation is loaded once and cached on the fragment, so later clicks reuse the same
        // object.
        if (fragment.loadingAnimation == null)
        {
            fragment.loadingAnimation = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.loading_animation);
        }
        fragment.loadingView.startAnimation(fragment.loadingAnimation);
        fragment.expandableListView.setSelection(0);
        // The delay is 1000 ms, and View.postDelayed runs the runnable on the UI thread.
        fragment.rootView.postDelayed(new CommunityRefreshDelayRunnable(this), 1000L);
    }
}
