/*
 * Applies a finished community list load to CommunityListModel. When data is present it stores the
 * data, converts it to rows, replaces the model's items, notifies listeners and writes the data to
 * the cache file. Null data leaves the model untouched and notifies no one. The error codes and
 * message are never inspected, so any non-null data is treated as a success.
 */
package com.tencent.fifteen.murphy.model;

import com.tencent.fifteen.murphy.entity.community.CommunityListData;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;
import com.tencent.fifteen.publicLib.utils.ImageUtils;

import java.util.ArrayList;

class CommunityLoadListener implements BaseDataLoader.LoaderListener {

    final CommunityListModel communityModel;

    CommunityLoadListener(CommunityListModel communityListModel) {
        this.communityModel = communityListModel;
    }

    @Override // com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader.LoaderListener
    public void onLoadEnd(BaseDataLoader loader, Object data, int error, int serverErr, String errorMessage, boolean fromCache) {
        onLoadEnd(loader, (CommunityListData) data, error, serverErr, errorMessage, fromCache);
    }

    public void onLoadEnd(BaseDataLoader loader, CommunityListData data, int error, int serverErr, String errorMessage, boolean fromCache) {
        if (data != null) {
            this.communityModel.listData = data;
            ArrayList modelItems = this.communityModel.fetchFromAdapter(data, true);
            // Items are replaced only when conversion yields rows. An empty conversion keeps the
            // previous rows even though listData already points at the new data.
            if (!ImageUtils.isEmpty(modelItems)) {
                this.communityModel.items.clear();
                this.communityModel.items.addAll(modelItems);
            }
            // Listeners always receive code 0 here, because only non-null data reaches this
            // branch.
            this.communityModel.notifyListeners(this.communityModel, 0, true, false, false);
            // Written after notifying, so the next restoreFromCache starts from this result.
            this.communityModel.writeToCache(data, CacheFiles.getCachePath(this.communityModel));
        }
    }

    @Override // com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader.LoaderListener
    public void onInvalidAccount() {
    }

    @Override // com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader.LoaderListener
    public void onLoadBegin(BaseDataLoader baseDataLoader) {
    }
}
