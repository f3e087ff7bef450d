/*
 * Turns clicks in a TitleBodyDialog into result codes: cancel is 1, the corner icon is 2, sure is
 * 0 and the check box is 3. A DialogButtonCallback receives the dialog and the code and handles
 * dismissal itself. Any other callback has the dialog dismissed first and then gets onResult.
 */
package com.tencent.fifteen.publicLib.dialog;

import android.view.View;

import com.tencent.fifteen.R;

class DialogClickHandler implements View.OnClickListener {
    final TitleBodyDialog dialog;
    DialogClickHandler(TitleBodyDialog dialog) {
        this.dialog = dialog;
    }
    public void onClick(View v) {
        switch(v.getId()) {
            // A null callback makes every button click a no-op, and the dialog also stays open.
            case R.id.download_storage_exception_button_cancel:
                if(this.dialog.callback != null) {
                    if(this.dialog.callback instanceof TitleBodyDialog.DialogButtonCallback) {
                        ((TitleBodyDialog.DialogButtonCallback)this.dialog.callback).onButtonClick(this.dialog, 1);
                    } else {
                        this.dialog.dismiss();
                        this.dialog.callback.onResult(1);
                    }
                    break;
                }
                break;
            case R.id.double_selection_dialog_right_coner:
                if(this.dialog.callback != null) {
                    if(this.dialog.callback instanceof TitleBodyDialog.DialogButtonCallback) {
                        ((TitleBodyDialog.DialogButtonCallback)this.dialog.callback).onButtonClick(this.dialog, 2);
                    } else {
                        this.dialog.dismiss();
                        this.dialog.callback.onResult(2);
                    }
                    break;
                }
                break;
            case R.id.download_storage_exception_button_sure:
                if(this.dialog.callback != null) {
                    if(this.dialog.callback instanceof TitleBodyDialog.DialogButtonCallback) {
                        ((TitleBodyDialog.DialogButtonCallback)this.dialog.callback).onButtonClick(this.dialog, 0);
                    } else {
                        this.dialog.dismiss();
                        this.dialog.callback.onResult(0);
                    }
                    break;
                }
                break;
            case R.id.iv_check_box:
                if(this.dialog.callback != null) {
                    // The check box reports 3 without dismissing, and it calls onResult even on a
                    // DialogButtonCallback.
                    this.dialog.callback.onResult(3);
                }
        }

    }
}
