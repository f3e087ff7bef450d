/*
 * Passes a finished daily rank load to DailyRankModel's callback. Then, only when errCode is zero
 * and data is non-null, it keeps the data as the model's rankData.
 */
package com.tencent.fifteen.murphy.model;

import com.tencent.fifteen.murphy.entity.dailyRank.DailyRankData;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

class DailyRankLoadListener implements BaseDataLoader.LoaderListener {

    final DailyRankModel model;

    DailyRankLoadListener(DailyRankModel dailyRankModel) {
        this.model = dailyRankModel;
    }

    @Override // com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader.LoaderListener
    public void onLoadEnd(BaseDataLoader loader, Object data, int errCode, int serverErr, String msg, boolean fromCache) {
        onLoadEnd(loader, (DailyRankData) data, errCode, serverErr, msg, fromCache);
    }

    public void onLoadEnd(BaseDataLoader loader, DailyRankData data, int errCode, int serverErr, String msg, boolean fromCache) {
        // The callback runs before rankData is updated, so a callback that reads model.rankData
        // still sees the previous result rather than data.
        if (this.model.callback != null) {
            this.model.callback.onRankResult(errCode, data);
        }
        // serverErr is ignored.
        if (errCode == 0 && data != null) {
            this.model.rankData = data;
        }
    }

    @Override // com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader.LoaderListener
    public void onInvalidAccount() {
    }

    @Override // com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader.LoaderListener
    public void onLoadBegin(BaseDataLoader baseDataLoader) {
    }
}
