/*
 * Background task that restores the controller's cached resource data, then sends message 1 so its
 * handler asks the resource store to load.
 */
package com.tencent.fifteen.murphy.controller;

import android.os.Message;

class CacheLoadRunnable implements Runnable{

    final DayRankResourceController controller;
    CacheLoadRunnable(DayRankResourceController controler) {
        this.controller = controler;
    }

    @Override
    public void run()
    {
        controller.loadResourceData();
        Message msg = new Message();
        msg.what = 1;
        controller.handler.sendMessage(msg);
    }
}
