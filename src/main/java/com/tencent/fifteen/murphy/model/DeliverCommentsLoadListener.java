/*
 * Completes a reply request for DeliverCommentsModel. When data arrives, it takes the post's root
 * id from the data's url and builds the post's jump link from the post id and root id. It then
 * reports a status and the post to the model's callback. An invalid account is reported as status
 * 30.
 */
package com.tencent.fifteen.murphy.model;

import com.tencent.fifteen.murphy.entity.community.CommunityMetaInfo;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

class DeliverCommentsLoadListener implements BaseDataLoader.LoaderListener {

    final DeliverCommentsModel model;

    DeliverCommentsLoadListener(DeliverCommentsModel deliverCommentsModel) {
        this.model = deliverCommentsModel;
    }

    @Override // com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader.LoaderListener
    public void onLoadEnd(BaseDataLoader loader, Object data, int status, int errCode, String dataSource, boolean fromCache) {
        onLoadEnd(loader, (CommunityMetaInfo) data, status, errCode, dataSource, fromCache);
    }

    public void onLoadEnd(BaseDataLoader loader, CommunityMetaInfo data, int status, int errCode, String dataSource, boolean fromCache) {
        // post is the one stored by loadLatest or loadEarlier for the request that just finished.
        if (this.model.post != null && data != null) {
            this.model.post.setRootId(data.getUrl());
            // setRootId must come first because the format string reads the value back through
            // getRootId.
            this.model.post.setJumpUrl(String.format("uto://client/postR/postTimelineReplies?starid=%s&postid=%s&flip=1", this.model.post.getId(), this.model.post.getRootId()));
        }
        // On success the status reported comes from inside the data, not from the loader.
        // Otherwise errCode is reported, and it can be zero when data is null but no error was
        // raised.
        if (data != null && status == 0) {
            // callback is called without a null check, so addListener must run before any load
            // ends.
            this.model.callback.onRepliesResult(data.getStatus(), this.model.post);
        } else {
            this.model.callback.onRepliesResult(errCode, this.model.post);
        }
    }

    @Override // com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader.LoaderListener
    public void onInvalidAccount() {
        this.model.callback.onRepliesResult(30, this.model.post);
    }

    @Override // com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader.LoaderListener
    public void onLoadBegin(BaseDataLoader baseDataLoader) {
    }
}
