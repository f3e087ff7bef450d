/*
 * Shows a progress dialog with an optional message. It ignores back-key releases and guards
 * dismissal against a dead owner activity.
 */
package com.tencent.fifteen.publicLib.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.tencent.fifteen.R;

public class LoadingDialog extends AlertDialog {
    private String message;
    private boolean backAllowed = false;

    public LoadingDialog(Context context, String message) {
        super(context);
        this.message = message;
        // The owner activity is only set for Activity contexts. With any other context
        // getOwnerActivity stays null, and dismiss below then never closes the dialog.
        if(context instanceof Activity) {
            this.setOwnerActivity((Activity)context);
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initView();
        // Set after super.onCreate, once the layout exists, so a touch outside cannot cancel the
        // spinner.
        this.setCanceledOnTouchOutside(false);
    }

    private void initView() {
        this.setContentView(R.layout.ona_layout_progressdialog);
        // Given a null or empty message, the tipText view keeps the text from the layout.
        if(!TextUtils.isEmpty(this.message)) {
            ((TextView)this.findViewById(R.id.tipText)).setText(this.message);
        }

    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // KEYCODE_BACK is swallowed while backAllowed is false. Nothing here sets it true.
        return !this.backAllowed && keyCode == KeyEvent.KEYCODE_BACK?true:super.onKeyUp(keyCode, event);
    }

    @Override
    public void dismiss() {
        // Dismissing only while the owner is alive and the dialog is showing avoids touching a
        // window whose activity is finishing.
        if(this.getOwnerActivity() != null && !this.getOwnerActivity().isFinishing() && this.isShowing()) {
            super.dismiss();
        }

    }
}
