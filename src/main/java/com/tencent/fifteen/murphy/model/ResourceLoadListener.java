/*
 * Forwards ResourceData load results from the loader to the callback of its ResourceModel. If no
 * callback is set, the result is dropped.
 */
package com.tencent.fifteen.murphy.model;

import com.tencent.fifteen.murphy.entity.dailyRank.ResourceData;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

class ResourceLoadListener implements BaseDataLoader.LoaderListener {
    final ResourceModel model;

    ResourceLoadListener(ResourceModel model) {
        this.model = model;
    }

    @Override
    public void onInvalidAccount() {
    }

    @Override
    public void onLoadBegin(BaseDataLoader loader) {
    }

    @Override
    public void onLoadEnd(BaseDataLoader loader, Object object, int resultCode, int serverErr, String errorMessage, boolean fromCache) {
        handleLoadResult(loader, (ResourceData) object, resultCode, serverErr, errorMessage, fromCache);
    }

    /**
     * The callback receives the result code and the data together, neither of them checked, so it
     * has to handle a non-zero code itself.
     */
    public void handleLoadResult(BaseDataLoader loader, ResourceData data, int resultCode, int serverErr, String errorMessage, boolean fromCache) {
        if (this.model.callback != null) {
            this.model.callback.onResourceLoaded(resultCode, data);
        }
    }
}
