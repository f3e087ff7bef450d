/*
 * Hands the result of a milk-count load to the cheer screen by passing a ValueHolder result to the
 * activity held by the given PersonalCheerController; begin and invalid-account events do nothing.
 */
package com.tencent.fifteen.murphy.controller;

import com.tencent.fifteen.murphy.entity.ValueHolder;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

class CheerMilkLoadListener implements BaseDataLoader.LoaderListener {
    final PersonalCheerController controller;

    CheerMilkLoadListener(PersonalCheerController controller) {
        this.controller = controller;
    }

    @Override
    public void onLoadBegin(BaseDataLoader baseloader) {
    }

    @Override
    public void onLoadEnd(BaseDataLoader baseloader, Object itemObj, int errorCode,
                          int startIndex, String httpParams, boolean isReturn) {
        // Any other result, including null, is dropped without telling the activity, and errorCode
        // is not checked.
        if (itemObj instanceof ValueHolder) {
            controller.activity.onMilkUpdated((ValueHolder) itemObj);
        }
    }

    @Override
    public void onInvalidAccount() {
    }
}
