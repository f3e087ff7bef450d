/*
 * Closes the player's first-run dialog on tap and stores isFirst as true in the saveconfig2
 * preferences, the same state PlayerFirstRunTimerTask saves.
 */
package com.tencent.fifteen.murphy.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

class PlayerFirstRunDismissListener implements View.OnClickListener {
    final PlayerActivity activity;

    PlayerFirstRunDismissListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.dialog.dismiss();
        // commit writes synchronously, so the flag is saved before the tap
        // returns.
        SharedPreferences.Editor editor = this.activity.getSharedPreferences("saveconfig2", Context.MODE_PRIVATE).edit();
        editor.putBoolean("isFirst", true);
        editor.commit();
    }
}
