/*
 * Finishes the personal share activity on click; the listener keeps only the activity reference it
 * was built with.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.View;

class PersonalShareBackClickListener implements View.OnClickListener {
    final PersonalShareActivity activity;

    PersonalShareBackClickListener(PersonalShareActivity personalShareActivity) {
        this.activity = personalShareActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
