/*
 * Reacts to the end of an update-info load. Only a result code of 0 with non-null data is acted
 * on. The static UpdateHelper.requestCode then picks the route: 2 sends a local tip broadcast, 1
 * or 3 shows the update dialog, and any other value does nothing.
 */
package com.tencent.fifteen.update;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

class UpdateInfoLoaderListener implements BaseDataLoader.LoaderListener {

    private final Context context;

    UpdateInfoLoaderListener(Context context) {
        this.context = context;
    }

    @Override
    public void onLoadBegin(BaseDataLoader loader) {

    }

    @Override
    public void onLoadEnd(BaseDataLoader loader, Object data, int loadCacheResult, int loadCacheResultSub, String errMsg, boolean setCache) {
        boolean result = (loadCacheResult == 0);
        if (result && data != null) {
            // Data is assumed to be an UpdateInfo; anything else throws a ClassCastException here.
            UpdateInfo info = (UpdateInfo) data;
            // requestCode is static shared state, read at the moment the load ends, not when it
            // began.
            if (UpdateHelper.requestCode == 2) {
                Intent intent = new Intent();
                intent.setAction("com.tencent.weishi.util.UpdateTip");
                intent.putExtra("response", info);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            } else if (UpdateHelper.requestCode == 1 || UpdateHelper.requestCode == 3) {
                UpdateHelper.showUpdateDialog(info, context, true);
            }
        }

    }

    @Override
    public void onInvalidAccount() {

    }
}
