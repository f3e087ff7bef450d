/*
 * Reloads the message list after a failure: a click acts only while the tips view is in error,
 * switching it to loading before the adapter refreshes.
 */
package com.tencent.fifteen.murphy.activity;

import android.view.View;

class MyMessageRefreshClickListener implements View.OnClickListener {
    final MyMessageActivity activity;

    MyMessageRefreshClickListener(MyMessageActivity myMessageActivity) {
        this.activity = myMessageActivity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.tipsView.isError()) {
            this.activity.tipsView.setLoading(true);
            this.activity.adapter.refresh();
        }
    }
}
