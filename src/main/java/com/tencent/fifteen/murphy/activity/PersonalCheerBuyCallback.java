/*
 * Handles the buy dialog's result: action 0 only dismisses the dialog, while action 1 dismisses
 * it, opens the milk purchase page under a localized title and reports the buy event.
 */
package com.tencent.fifteen.murphy.activity;

import com.tencent.fifteen.R;
import com.tencent.fifteen.jump.JumpManager;
import com.tencent.fifteen.publicLib.dialog.DialogHelper;
import com.tencent.fifteen.publicLib.dialog.TitleBodyDialog;
import com.tencent.fifteen.stat.MtaReporter;

import java.util.HashMap;

class PersonalCheerBuyCallback implements TitleBodyDialog.DialogResultCallback {
    final PersonalCheerActivity activity;

    PersonalCheerBuyCallback(PersonalCheerActivity personalCheerActivity) {
        this.activity = personalCheerActivity;
    }

    @Override
    public void onResult(int action) {
        // Any other action value leaves the dialog open and does nothing.
        if (action == 0) {
            DialogHelper.getDialog().dismiss();
        } else if (action == 1) {
            DialogHelper.getDialog().dismiss();
            HashMap params = new HashMap();
            params.put("h5_title", this.activity.getResources().getString(R.string.buy_bottle));
            // The target URL comes from the activity's personVoteData, which must already be set
            // or this call throws.
            JumpManager.getInstance().openPageWithParams(this.activity, this.activity.personVoteData.getMilkUrl(), params);
            MtaReporter.reportEvent("bo_milklist_buy");
        }
    }
}
