/*
 * Runs controller steps on the handler's thread. Message 1 starts the model's load after the cache
 * read, and message 2 tells listeners the current winner after unzipping.
 */
package com.tencent.fifteen.murphy.controller;

import android.os.Handler;
import android.os.Message;

class ResourceMessageHandler extends Handler{

    final DayRankResourceController controller;
    ResourceMessageHandler(DayRankResourceController controller)
    {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if(msg.what == 1)
            controller.resourceStore.load();
        if(msg.what == 2 && controller.resourceData != null)
            controller.notifyListeners(0, controller.resourceData.getWinStarid(), controller.resourceData.getWinHeadpic());
    }
}
