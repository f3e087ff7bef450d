/*
 * Forwards a finished guards load to GuardsModel's callback, together with the model's guardType
 * and the first error code. The second error code and the message are dropped, and nothing is
 * stored on the model.
 */
package com.tencent.fifteen.murphy.model;

import com.tencent.fifteen.murphy.entity.dailyRank.GuardsData;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

class GuardsLoadListener implements BaseDataLoader.LoaderListener {

    final GuardsModel model;

    GuardsLoadListener(GuardsModel guardsModel) {
        this.model = guardsModel;
    }

    @Override // com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader.LoaderListener
    public void onLoadEnd(BaseDataLoader loader, Object data, int error, int errCode, String errorMessage, boolean isCached) {
        onLoadEnd(loader, (GuardsData) data, error, errCode, errorMessage, isCached);
    }

    public void onLoadEnd(BaseDataLoader loader, GuardsData guardsData, int error, int errCode, String errorMessage, boolean isCached) {
        // With no callback registered the result is lost, since the model keeps no copy of it.
        if (this.model.callback != null) {
            // guardType is -1 unless the model was built with the two-argument constructor.
            this.model.callback.onGuardsResult(this.model.guardType, error, guardsData);
        }
    }

    @Override // com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader.LoaderListener
    public void onInvalidAccount() {
    }

    @Override // com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader.LoaderListener
    public void onLoadBegin(BaseDataLoader baseDataLoader) {
    }
}
