/*
 * Receives LivePageInfo load results for a LivePageModel and writes them into that model. On
 * success it replaces the owner's pageData and items with the converted page. On a non-zero result
 * code or null data, those fields are left as they were. Either way the owner's listeners are
 * notified with the result code and the fromCache flag.
 */
package com.tencent.fifteen.murphy.model;

import com.tencent.fifteen.murphy.entity.LivePage.LivePageInfo;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;
import com.tencent.fifteen.publicLib.utils.ImageUtils;

class LivePageLoadListener implements BaseDataLoader.LoaderListener {
    final LivePageModel owner;

    LivePageLoadListener(LivePageModel model) {
        this.owner = model;
    }

    @Override
    public void onInvalidAccount() {
    }

    @Override
    public void onLoadBegin(BaseDataLoader loader) {
    }

    @Override
    public void onLoadEnd(BaseDataLoader loader, Object object, int resultCode, int serverErr, String errorMessage, boolean fromCache) {
        handleLoadResult(loader, (LivePageInfo) object, resultCode, serverErr, errorMessage, fromCache);
    }

    /**
     * items is cleared before addAll, so it holds only the latest page. Conversion always passes
     * true to fetchFromAdapter, whatever fromCache says.
     */
    public void handleLoadResult(BaseDataLoader loader, LivePageInfo data, int resultCode, int serverErr, String errorMessage, boolean fromCache) {
        if (resultCode != 0 || data == null) {
            if (!ImageUtils.isEmpty(this.owner.items)) {
                this.owner.notifyListeners(this.owner, resultCode, true, false, fromCache);
            } else {
                this.owner.notifyListeners(this.owner, resultCode, true, false, fromCache);
            }
            return;
        }
        this.owner.pageData = data;
        this.owner.items.clear();
        this.owner.items.addAll(this.owner.fetchFromAdapter(data, true));
        this.owner.notifyListeners(this.owner, resultCode, true, false, fromCache);
    }
}
