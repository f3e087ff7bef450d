/*
 * Routes the back view click through onBackPressed, so it behaves like the system back key.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.View;

class PlayerBackClickListener implements View.OnClickListener {
    final PlayerActivity activity;

    PlayerBackClickListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
