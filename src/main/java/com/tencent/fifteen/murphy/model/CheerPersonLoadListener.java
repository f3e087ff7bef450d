/*
 * Receives the end of a cheer-person vote load and applies it to its CheerPersonVoteModel. When
 * both error codes are zero it stores the result as the model's cheerData, and then it reports to
 * the model's callback. The load-begin and invalid-account events do nothing.
 */
package com.tencent.fifteen.murphy.model;

import com.tencent.fifteen.murphy.entity.CheerPersonVoteData;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

class CheerPersonLoadListener implements BaseDataLoader.LoaderListener {

    /**
     * The model whose cheerData and callback fields this listener writes and reads; it is set
     * once, in the constructor.
     */
    final CheerPersonVoteModel cheerPersonModel;

    CheerPersonLoadListener(CheerPersonVoteModel cheerPersonVoteModel) {
        this.cheerPersonModel = cheerPersonVoteModel;
    }

    @Override // com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader.LoaderListener
    public void onLoadEnd(BaseDataLoader loader, Object data, int error, int errCode, String errorMessage, boolean fromCache) {
        // Casts the untyped result and forwards it to the typed overload, so a result of any other
        // type throws ClassCastException here.
        onLoadEnd(loader, (CheerPersonVoteData) data, error, errCode, errorMessage, fromCache);
    }

    public void onLoadEnd(BaseDataLoader loader, CheerPersonVoteData data, int error, int errCode, String errorMessage, boolean fromCache) {
        // A failed load leaves the earlier cheerData in place, but a successful load with null
        // data replaces it with null.
        if (error == 0 && errCode == 0) {
            this.cheerPersonModel.cheerData = data;
        }
        // Runs on success and failure alike but passes only error. A nonzero errCode with error of zero
        // reaches the callback as zero.
        if (this.cheerPersonModel.callback != null) {
            this.cheerPersonModel.callback.onResult(error);
        }
    }

    @Override // com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader.LoaderListener
    public void onInvalidAccount() {
    }

    @Override // com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader.LoaderListener
    public void onLoadBegin(BaseDataLoader baseDataLoader) {
    }
}
