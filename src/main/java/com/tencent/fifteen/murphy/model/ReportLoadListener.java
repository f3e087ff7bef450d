package com.tencent.fifteen.murphy.model;

import com.tencent.fifteen.murphy.entity.community.ReportCallbackPO;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

class ReportLoadListener implements BaseDataLoader.LoaderListener {
    final ReportModel model;

    ReportLoadListener(ReportModel model) {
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
        handleReportResult(loader, (ReportCallbackPO) object, resultCode, serverErr, errorMessage, fromCache);
    }

    /**
     * Reports the load's result code, 0 on success. The callback is called without a null
     * check, so it must be set before the load ends.
     */
    public void handleReportResult(BaseDataLoader loader, ReportCallbackPO data, int resultCode, int serverErr, String errorMessage, boolean fromCache) {
        this.model.callback.onResult(resultCode);
    }
}
