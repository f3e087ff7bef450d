package com.tencent.fifteen.murphy.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the home screen's tab pages. HomeActivity calls onShow when a page comes to the front
 * again and onHide when another tab replaces it; login changes reach the page through
 * onUserLogin and refreshUserState.
 */
public class BaseFragment extends Fragment {

    protected boolean shown = false;

    public void onShow() {
        shown = true;
        onFragmentShow();
    }

    public void onHide() {
        shown = false;
    }

    /**
     * Called each time the page is shown; pages reload what they show here.
     */
    public void onFragmentShow() {
    }

    public void onUserLogin() {
        refreshUserState();
    }

    public void refreshUserState() {
    }
}
