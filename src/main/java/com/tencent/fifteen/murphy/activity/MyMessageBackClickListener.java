/*
 * Closes the message activity on click by calling finish, with nothing saved or reported first.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.View;

class MyMessageBackClickListener implements View.OnClickListener {
    final MyMessageActivity activity;

    MyMessageBackClickListener(MyMessageActivity myMessageActivity) {
        this.activity = myMessageActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
