/*
 * Timer-driven counterpart of the first-run dismiss listener: it dismisses the dialog and saves
 * isFirst as true, running on the Timer's own thread rather than the UI thread.
 */
package com.tencent.fifteen.murphy.activity;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.TimerTask;

class PlayerFirstRunTimerTask extends TimerTask {
    final PlayerActivity activity;

    PlayerFirstRunTimerTask(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public void run() {
        this.activity.dialog.dismiss();
        SharedPreferences.Editor editor = this.activity.getSharedPreferences("saveconfig2", Context.MODE_PRIVATE).edit();
        editor.putBoolean("isFirst", true);
        editor.commit();
    }
}
