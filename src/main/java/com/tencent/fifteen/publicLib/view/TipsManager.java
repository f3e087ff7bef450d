/*
 * Shows short centred tips with an icon and a message, one method each for success, error and
 * warning, and only while the app is in the foreground. One shared instance keeps one inflated
 * tips view and one static Toast, so each new tip refills the same view and reshows the same
 * toast.
 */
package com.tencent.fifteen.publicLib.view;

import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.fifteen.R;
import com.tencent.fifteen.publicLib.utils.DeviceInfoUtils;
import com.tencent.fifteen.system.FifteenApplication;

public class TipsManager {

    /**
     * Created eagerly; the constructor is protected, so subclasses can still be built.
     */
    static TipsManager instance = new TipsManager();
    static Toast toast;

    public static TipsManager getInstance() {
        return instance;
    }

    protected RelativeLayout tipsLayout;
    protected View tipsView;

    protected TipsManager() {
    }

    // 构建tips 视图
    protected synchronized View buildTipsView(String msg, int icon) {
        LayoutInflater inflater = LayoutInflater.from(FifteenApplication.getInstance()
                .getApplicationContext());
        if (tipsView == null) {
            tipsView = inflater.inflate(R.layout.view_tips, null, true);
        }
        tipsLayout = (RelativeLayout) tipsView.findViewById(R.id.view_tips_layout);
        tipsLayout.setBackgroundResource(R.drawable.tips_bg);
        ImageView iconView = (ImageView) tipsView.findViewById(R.id.tips_icon);
        TextView msgView = (TextView) tipsView.findViewById(R.id.tips_msg);
        iconView.setImageResource(icon);
        msgView.setText(msg);
        return tipsView;
    }

    // 显示
    protected void showToast(View view, int d) {
        Log.i("TEST", DeviceInfoUtils.getSdkVersion() + "");
        // The toast is created once from the application's base context and reused afterwards;
        // only below SDK 14 is the previous tip cancelled before the reused toast is shown again.
        if (toast != null) {
            // 针对api 14以下系统
            if (DeviceInfoUtils.getSdkVersion() < 14) {
                toast.cancel();
            }
        } else {
            toast = new Toast(FifteenApplication.getInstance().getBaseContext());
        }
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Does nothing while the app is in the background, so such tips are dropped rather than
     * queued; the error and warning methods follow the same rule.
     */
    public void showSuccess(String msg) {
        if (DeviceInfoUtils.isAppInForeground()) {
            View v = buildTipsView(msg, R.drawable.tips_success);
            showToast(v, Toast.LENGTH_SHORT);
        }
    }

    public void showError(String msg) {
        if (DeviceInfoUtils.isAppInForeground()) {
            View v = buildTipsView(msg, R.drawable.tips_error);
            showToast(v, Toast.LENGTH_SHORT);
        }
    }

    public void showWarning(String msg) {
        if (DeviceInfoUtils.isAppInForeground()) {
            View v = buildTipsView(msg, R.drawable.tips_warning);
            showToast(v, Toast.LENGTH_SHORT);
        }
    }
}
