package com.is360.live;

import android.content.SharedPreferences;
import android.view.View;

/**
 * Handles a click on the tip dialog's image: dismisses tipDialog and saves isFirst as true in the
 * saveconfig2 preferences, so later showTipDialog calls dismiss the dialog instead of showing it.
 */
final class FirstRunClickListener implements View.OnClickListener {
	final CustomRaptorAcitvity activity;

	FirstRunClickListener(CustomRaptorAcitvity activity) {
		this.activity = activity;
	}
    
    @Override
    public final void onClick(View v) {
	activity.tipDialog.dismiss();
	SharedPreferences receiveSp = activity
		.getSharedPreferences("saveconfig2", 0);
	SharedPreferences.Editor receiveEditor = receiveSp.edit();
	receiveEditor.putBoolean("isFirst", true);// 记录第一次已经进过
	receiveEditor.commit();// 提交
    }

}
