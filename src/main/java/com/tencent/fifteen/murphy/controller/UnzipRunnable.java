/*
 * Worker that extracts downloaded zips, then has the handler notify listeners and saves the
 * updated data; if there is no resource data, nothing follows extraction.
 */
package com.tencent.fifteen.murphy.controller;

import android.os.Message;

import com.tencent.fifteen.util.Logger;

class UnzipRunnable implements Runnable{

    final DayRankResourceController controller;
    UnzipRunnable(DayRankResourceController controler) {
        this.controller = controler;
    }

    @Override
    public void run()
    {
        boolean ok = controller.unzipResources(controller.resourceData);
        if(ok)
        {
            Message msg = new Message();
            msg.what = 2;
            controller.handler.sendMessage(msg);
            Logger.debug("DayRankResourceController" , " write innnn");
            // The save runs after the notify message is queued, so listeners can be called before
            // the file is written.
            controller.saveResourceData();
        }
    }
}
