/*
 * Hides the system UI again whenever its visibility changes, for the activity held by the given
 * PlayerOrientationController, but only when keepFullScreen is true.
 */
package com.tencent.fifteen.murphy.controller.videodetail;

import android.view.View;

import com.tencent.fifteen.publicLib.utils.DisplayUtils;

class SystemUiVisibilityListener
        implements View.OnSystemUiVisibilityChangeListener {
    final PlayerOrientationController controller;
    private final boolean keepFullScreen;

    SystemUiVisibilityListener(PlayerOrientationController controller, boolean keepFullScreen) {
        this.controller = controller;
        this.keepFullScreen = keepFullScreen;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if (keepFullScreen) {
            // Reads the controller's package-private activity field; setFullScreenWindow installs
            // this listener with true on entering full screen and removes it on leaving.
            DisplayUtils.hideSystemUi(controller.activity);
        }
    }
}
