/*
 * Shows a title, a body and sure/cancel buttons, plus an optional corner icon, in a window sized
 * in dp. In landscape the window is widened. Every clickable view shares one DialogClickHandler,
 * which turns clicks into result codes for the callback. Views are looked up and filled only in
 * onCreate, so the texts passed to the constructor are read when the dialog is first shown.
 */
package com.tencent.fifteen.publicLib.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.publicLib.utils.DeviceInfoUtils;

public class TitleBodyDialog extends AlertDialog {
    private TextView bodyView;
    private Context context;
    private ImageView cornerIcon;
    private TextView sureButton;
    private TextView cancelButton;
    private TextView titleView;
    /**
     * Package-private so DialogClickHandler can read it; null makes the buttons do nothing.
     */
    DialogResultCallback callback;
    private boolean backBlocked = false;
    /**
     * The corner icon is shown and wired only while this is true.
     */
    private boolean cornerShown = false;
    private boolean extraFlag = false;
    private String bodyText;
    private String cancelText;
    private String sureText;
    private String titleText;
    /**
     * Built in a field initialiser, so every listener set in initViews shares this one handler.
     */
    View.OnClickListener clickListener = new DialogClickHandler(this);

    public TitleBodyDialog(Context context, String title, String body, String sure, String cancel, DialogResultCallback callback) {
        super(context);
        this.callback = callback;
        this.context = context;
        this.titleText = title;
        this.bodyText = body;
        this.sureText = sure;
        this.cancelText = cancel;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.alert_dialog_download_storage_exception);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // At density 2.0 the portrait width is 300 × 2.0 = 600 px, and the height wraps the
        // content.
        float scale = this.getScreenDensity(this.context);
        //重写width
        short width = 300;
        //重写height
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = (int)(scale * (float)width);
        lp.height = height;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = window.getWindowManager();
        if(wm != null && wm.getDefaultDisplay() != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            // When width exceeds height (landscape), the window grows to 350 dp, which is 700 px
            // at density 2.0.
            if(dm.widthPixels > dm.heightPixels) {
                short minScreenSide = 350;
                lp.width = (int)(scale * (float)minScreenSide);
                lp.height = height;
            }
        }

        // 17 is Gravity.CENTER, that is CENTER_HORIZONTAL (1) | CENTER_VERTICAL (16), so the
        // window is centred on screen.
        lp.gravity = 17;
        window.setAttributes(lp);
        this.initViews();
    }

    private float getScreenDensity(Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        return scale;
    }

    private void initViews() {
        this.titleView = (TextView)this.findViewById(R.id.download_storage_exception_title);
        this.bodyView = (TextView)this.findViewById(R.id.download_storage_exception_body);
        this.sureButton = (TextView)this.findViewById(R.id.download_storage_exception_button_sure);
        this.cancelButton = (TextView)this.findViewById(R.id.download_storage_exception_button_cancel);
        this.cornerIcon = (ImageView)this.findViewById(R.id.double_selection_dialog_right_coner);
        if(this.titleView != null) {
            // The title is hidden when it is null or empty rather than left as a blank row.
            if(!TextUtils.isEmpty(this.titleText)) {
                this.titleView.setText(this.titleText);
                this.titleView.setVisibility(View.VISIBLE);
            } else {
                this.titleView.setVisibility(View.GONE);
            }
        }

        if(this.bodyView != null) {
            this.bodyView.setText(this.bodyText);
            // Multiplying before dividing avoids integer truncation, since 3 / 5 alone is 0. A
            // short side of 1080 gives 1080 × 3 / 5 = 648 as the maximum height.
            int mMaxLines = DeviceInfoUtils.getScreenShortSide() * 3 / 5;
            this.bodyView.setMaxHeight(mMaxLines);
            this.bodyView.setMinLines(2);
        }

        if(this.sureButton != null) {
            this.sureButton.setText(this.sureText);
            this.sureButton.setOnClickListener(this.clickListener);
        }

        if(this.cancelButton != null) {
            // Only null hides the cancel button; an empty string still shows an empty button.
            if(this.cancelText == null) {
                this.cancelButton.setVisibility(View.GONE);
            } else {
                this.cancelButton.setText(this.cancelText);
                this.cancelButton.setOnClickListener(this.clickListener);
            }
        }

        if(this.cornerShown && this.cornerIcon != null) {
            this.cornerIcon.setVisibility(View.VISIBLE);
            this.cornerIcon.setOnClickListener(this.clickListener);
        }

        if(this.extraFlag) {
        }
    }

    /**
     * KEYCODE_BACK is consumed only while backBlocked is true, and nothing in this class sets it.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return this.backBlocked && keyCode == KeyEvent.KEYCODE_BACK?true:super.onKeyUp(keyCode, event);
    }



    /**
     * Receives the dialog and the button code (0 sure, 1 cancel, 2 corner) and decides itself
     * whether to dismiss.
     */
    public interface DialogButtonCallback extends DialogResultCallback {
        void onButtonClick(Dialog dialog, int which);
    }

    /**
     * Result codes are 0 for sure, 1 for cancel, 2 for the corner icon and 3 for the check box.
     */
    public interface DialogResultCallback {
        void onResult(int result);
    }
}
