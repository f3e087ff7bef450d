/*
 * Adds a custom control layer on top of the player screen set up by the base player activity.
 * Without a network connection it shows a toast and finishes. Otherwise it wires the back button
 * and shows a tip dialog. The dialog is skipped when the "isFirst" flag in the "saveconfig2"
 * preferences is true. When shown, a timer task is scheduled for 3 seconds later. onDestroy
 * dismisses any dialog even if the base class throws while tearing down.
 */
package com.tencent.fifteen.murphy.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.is360.live.CustomRaptorAcitvity;
import com.tencent.fifteen.R;
import com.tencent.fifteen.publicLib.network.NetworkStatus;
import com.tencent.fifteen.publicLib.utils.ToastUtil;
import com.tencent.fifteen.system.FifteenApplication;

import java.util.Timer;
import java.util.TimerTask;

public class PlayerActivity extends CustomRaptorAcitvity {
    Dialog dialog;
    private String videoTitle = "";
    private Bundle savedState = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = layoutInflater.inflate(R.layout.custom_raptor_main, null);
        // Draws the overlay in a hardware layer on top of the video surface.
        customView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // addContentView adds the overlay above the content already set by the superclass instead
        // of replacing it.
        addContentView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (!NetworkStatus.isConnected()) {
            ToastUtil.showResToastQuietly(FifteenApplication.getAppContext(), R.string.network_error_tips);
            finish();
        } else {
            Button back = (Button) customView.findViewById(R.id.videoBackButton);
            back.setOnClickListener(new PlayerBackClickListener(this));
            showTipDialog();
        }
    }


    @Override
    protected void showTipDialog() {
        dialog = new Dialog(this, R.style.dialog);
        View view = View.inflate(this, R.layout.dialog, null);
        ImageView dialogImageView = (ImageView) view.findViewById(R.id.dialog_iv_show);
        dialogImageView.setOnClickListener(new PlayerFirstRunDismissListener(this));
        dialog.setContentView(view);
        SharedPreferences prefs = getSharedPreferences("saveconfig2", Activity.MODE_PRIVATE);
        // A missing key reads as false, so the dialog shows on each launch until the flag is
        // stored as true.
        boolean isFirst = prefs.getBoolean("isFirst", false);
        if (isFirst == true) {
            dialog.dismiss();
        } else {
            dialog.show();
            // java.util.Timer runs the task on its own background thread, not the UI thread.
            Timer timer = new Timer();
            TimerTask task = new PlayerFirstRunTimerTask(this);
            timer.schedule(task, 3000);
        }
    }

    @Override
    protected void onDestroy() {
        // Any exception from the base class teardown is printed and swallowed so the dialog below
        // is still dismissed.
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // dialog is null when showTipDialog has not run, as on the no-network path.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
