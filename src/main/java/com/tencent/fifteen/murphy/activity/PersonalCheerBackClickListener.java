/*
 * Finishes the personal cheer activity when the back view is clicked, with no other state changed
 * by this listener.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.View;

class PersonalCheerBackClickListener implements View.OnClickListener {
    final PersonalCheerActivity activity;

    PersonalCheerBackClickListener(PersonalCheerActivity personalCheerActivity) {
        this.activity = personalCheerActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
