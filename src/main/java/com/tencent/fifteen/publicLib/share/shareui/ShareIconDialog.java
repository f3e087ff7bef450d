/*
 * Wraps a full-width dialog anchored to the bottom of the screen that holds a ShareIconGrid, a
 * background area and a cancel button. The constructor inflates the content before configuring the
 * window, so the dialog exists before its attributes are touched. Icon taps reach this class only
 * after setShareActionListener registers it on the grid. Each tap goes to the caller's
 * ShareActionListener, and the dialog closes when that listener returns true. Tapping the
 * background, the cancel button or outside the window dismisses it.
 */
package com.tencent.fifteen.publicLib.share.shareui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.tencent.fifteen.R;

public class ShareIconDialog implements DialogInterface.OnDismissListener, View.OnClickListener,ShareIconGrid.OnShareIconListener{
    private final String TAG = "ShareIconDialog";
    private final Activity activity;
    // UI
    private Dialog dialog;
    private View background;
    private View cancelButton;
    private ShareIconGrid grid;
    
    // data
    private ShareActionListener listener;
    
    public ShareIconDialog(Activity activity){
        this.activity = activity;
        createDialog();
        configureWindow();
    }

    private void createDialog() {
        // The views are inflated only once; these fields are null only before the first call.
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.MMTheme_DataSheet);
            
            View view = LayoutInflater.from(activity).inflate(R.layout.ona_layout_share_dialog, null);
            background = view.findViewById(R.id.share_background);
            cancelButton = view.findViewById(R.id.share_cancel);
            grid = (ShareIconGrid) view.findViewById(R.id.share_grid);
            
            dialog.setContentView(view);
            background.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
        }
    }

    private void configureWindow() {
        // Edits the window's current attributes in place and pushes them back. This stretches the
        // window across the screen, fits its height to the content and pins it to the bottom edge.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(lp);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(this);
    }
    
    public void show() {
        // No show is attempted for a finishing activity, and any error thrown by show is caught
        // and printed instead of crashing.
        if (!activity.isFinishing()){
            try {
                dialog.show();
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
    }
    
    public void updateIconVisibility(boolean qqZoneVisible, boolean weiboVisible, boolean weiXinVisible, boolean mobileQQVisible) {
    	if (grid != null) {
    		// Only the first flag reaches the grid, where it rebuilds the default icon set.
    		grid.setDefaultIconVisible(qqZoneVisible);
    	}
    }

    public void setShareActionListener(ShareActionListener listener) {
        this.listener = listener;
        if(grid!=null) {
            // The grid is wired to this dialog only here, so taps made before a listener is set do
            // nothing in the grid.
            grid.setOnShareIconListener(this);
        }
    }

    @Override
    public void onClick(View view){
        switch (view.getId()) {
        case R.id.share_background:
        case R.id.share_cancel:
            if (dialog != null)
                dialog.dismiss();
            break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
    
    @Override
    public void onShareIconClick(int itemId,ShareIconItem item) {
        if(listener!=null){
            // A false return leaves the dialog open.
            if(listener.onShareAction(itemId,item)){
                if(dialog!=null){
                    dialog.dismiss();
                }
            }
        }
    }
    
    /**
     * Implemented by callers. The boolean it returns decides whether the dialog dismisses after
     * the action.
     */
    public interface ShareActionListener {
        boolean onShareAction(int actionId,ShareIconItem item);
    }

}
