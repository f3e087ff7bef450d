/*
 * Loader callback that SplashManager passes to SplashDataLoader. It casts each finished response
 * to SplashScreenData and forwards it to onDataLoaded, whose body is empty. The parsed data is
 * acted on by SplashLoadCompleteListener instead.
 */
package com.tencent.fifteen.publicLib.splash;

import com.tencent.fifteen.murphy.entity.splash.SplashScreenData;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

class SplashLoadCallback implements BaseDataLoader.LoaderListener {
    final SplashManager owner;

    SplashLoadCallback(SplashManager splashManager) {
        owner = splashManager;
    }

    @Override
    public void onLoadBegin(BaseDataLoader loader) {

    }

    @Override
    public void onLoadEnd(BaseDataLoader loader, Object response, int errorCode,
                          int errorType, String errorMessage, boolean isSuccess) {
        // A null response passes the cast and arrives as null.
        onDataLoaded(loader,(SplashScreenData)response, errorCode, errorType, errorMessage, isSuccess);
    }

    public void onDataLoaded(BaseDataLoader loader,SplashScreenData data,
            int errorCode, int errorType, String errorMessage,
            boolean isSuccess) {
    }

    @Override
    public void onInvalidAccount() {
    }

}
