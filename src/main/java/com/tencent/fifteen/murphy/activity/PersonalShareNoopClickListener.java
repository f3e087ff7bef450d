/*
 * A click listener whose onClick does nothing, so a view can take clicks with no effect.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.View;

class PersonalShareNoopClickListener implements View.OnClickListener {
    final PersonalShareActivity activity;

    PersonalShareNoopClickListener(PersonalShareActivity personalShareActivity) {
        this.activity = personalShareActivity;
    }

    @Override
    public void onClick(View v) {
    }
}
