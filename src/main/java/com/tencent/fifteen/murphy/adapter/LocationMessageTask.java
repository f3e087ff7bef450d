/*
 * Runs on the background thread started by sendLocation: it reads the presenter's currentUrl and
 * posts it under "location" in a message with what 2001. PlayerLaunchHandler handles that code, so
 * the two values must stay the same.
 */
package com.tencent.fifteen.murphy.adapter;

import android.os.Bundle;
import android.os.Message;

class LocationMessageTask implements Runnable {
    final LivePagePresenter outer;

    LocationMessageTask(LivePagePresenter presenter) {
        this.outer = presenter;
    }

    public void run() {
        try {
            String url = this.outer.currentUrl;
            // Message.obtain takes a message from the shared pool instead of allocating one.
            Message message = Message.obtain();
            Bundle data = new Bundle();
            data.putString("location", url);
            message.what = 2001;
            message.setData(data);
            this.outer.handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
