/*
 * Background job that queues one download per screen in a loaded SplashScreenData and then saves
 * the raw splash array as the cached config. Each image link serves as both the download URL and
 * the cache key, so the file lands in cacheDir under the hashed link.
 */
package com.tencent.fifteen.publicLib.splash;

import com.tencent.fifteen.murphy.entity.splash.SplashScreenData;
import com.tencent.fifteen.murphy.entity.splash.SplashScreenItemPO;

import java.util.ArrayList;

class SplashImageTask implements Runnable {
    private final SplashScreenData data;
    final SplashLoadCompleteListener listener;

    SplashImageTask(SplashLoadCompleteListener loadCompleteListener, SplashScreenData splashScreenData) {
        listener = loadCompleteListener;
        data = splashScreenData;
    }

    @Override
    public void run() {
        ArrayList<SplashScreenItemPO> itemsList = data.getScreens();
        for (int i = 0; i < itemsList.size(); i++) {
            listener.manager.downloadImage(itemsList.get(i).getLink(), itemsList.get(i).getLink(), SplashManager.cacheDir);
        }
        // The config is saved as soon as the downloads are queued, not after they finish, so it
        // can name images that are not on disk yet.
        listener.manager.saveSplashConfig(data.getImageUrl());
    }
}
