/*
 * Finishes the member activity on click, with no other state changed by this listener.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.View;

class MemberBackClickListener implements View.OnClickListener {
    final MemberActivity activity;

    MemberBackClickListener(MemberActivity memberActivity) {
        this.activity = memberActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
