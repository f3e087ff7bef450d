/*
 * Receives the finished splash load and decides what to cache. With at least one screen, it queues
 * a SplashImageTask on the shared executor to download the images and save the config. With data
 * but no screens, it stores an empty config.
 */
package com.tencent.fifteen.publicLib.splash;

import android.support.v4.content.Loader;

import com.tencent.fifteen.murphy.entity.splash.SplashScreenData;
import com.tencent.fifteen.publicLib.imageUtil.AsyncTask;

class SplashLoadCompleteListener implements Loader.OnLoadCompleteListener {
    final SplashManager manager;
    SplashLoadCompleteListener(SplashManager splashManager) {
        manager = splashManager;
    }

    @Override
    public void onLoadComplete(Loader loader, Object data) {
        onSplashLoaded(loader, (SplashScreenData) data);
    }

    public void onSplashLoaded(Loader loader, SplashScreenData data) {
        // A null result leaves the stored config untouched.
        if (data != null) {
            if (data != null && data.getScreens() != null && data.getScreens().size() > 0) {
                AsyncTask.DEFAULT_EXECUTOR.execute(new SplashImageTask(this, data));
            } else {
                // loadSplashConfig skips an empty string, so screens already held in memory stay
                // as they are.
                manager.saveSplashConfig("");
            }
        }
    }
}
