/*
 * Applies a finished guess-vote task load to GuessVoteTaskModel. On success it stores the task
 * info, converts it to rows, replaces the items when there are rows and notifies listeners with
 * code 0. On failure it notifies listeners with the failing code and leaves the model's data as it
 * was. Both outcomes are logged.
 */
package com.tencent.fifteen.murphy.model;

import com.tencent.fifteen.murphy.entity.community.GuessVoteTaskInfo;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;
import com.tencent.fifteen.publicLib.utils.ImageUtils;
import com.tencent.fifteen.util.Logger;

import java.util.ArrayList;

class GuessVoteLoadListener implements BaseDataLoader.LoaderListener {

    final GuessVoteTaskModel guessVoteModel;

    GuessVoteLoadListener(GuessVoteTaskModel guessVoteModel) {
        this.guessVoteModel = guessVoteModel;
    }

    @Override // com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader.LoaderListener
    public void onLoadEnd(BaseDataLoader loader, Object data, int errCode, int serverErr, String dataSource, boolean fromCache) {
        onLoadEnd(loader, (GuessVoteTaskInfo) data, errCode, serverErr, dataSource, fromCache);
    }

    public void onLoadEnd(BaseDataLoader loader, GuessVoteTaskInfo data, int errCode, int serverErr, String dataSource, boolean fromCache) {
        Logger.log("------", "GuessVote onLoadEnd  " + errCode + "  serverErr");
        // Success needs both codes to be zero. The data is stored even when it is null.
        if (serverErr == 0 && errCode == 0) {
            this.guessVoteModel.taskInfo = data;
            ArrayList modelItems = this.guessVoteModel.fetchFromAdapter(this.guessVoteModel.taskInfo, true);
            // If conversion yields no rows, the old items stay in place while taskInfo already
            // holds the new data.
            if (!ImageUtils.isEmpty(modelItems)) {
                this.guessVoteModel.items.clear();
                this.guessVoteModel.items.addAll(modelItems);
            }
            this.guessVoteModel.notifyListeners(this.guessVoteModel, 0, true, false, fromCache);
            Logger.log("------", "GuessVote onLoadEnd  success");
            return;
        }
        // This point is reached only when at least one code is nonzero, so exactly one notify
        // runs. errCode takes priority: errCode 5 with serverErr 7 notifies with 5.
        if (errCode != 0) {
            this.guessVoteModel.notifyListeners(this.guessVoteModel, errCode, false, false, fromCache);
        } else if (serverErr != 0) {
            this.guessVoteModel.notifyListeners(this.guessVoteModel, serverErr, false, false, fromCache);
        }
        Logger.log("------", "GuessVote onLoadEnd  failed");
    }

    @Override // com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader.LoaderListener
    public void onInvalidAccount() {
    }

    @Override // com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader.LoaderListener
    public void onLoadBegin(BaseDataLoader baseDataLoader) {
    }
}
