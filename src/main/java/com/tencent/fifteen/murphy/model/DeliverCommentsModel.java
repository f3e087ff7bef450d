/*
 * Requests replies for a post. loadLatest and loadEarlier both store the post, make sure a loader
 * exists, clear its cookie, submit the post with 1 or 2 as the first argument and force the load.
 * DeliverCommentsLoadListener updates the post and reports the result to the callback.
 */
package com.tencent.fifteen.murphy.model;

import android.content.Context;

import com.tencent.fifteen.murphy.entity.PostInfo;
import com.tencent.fifteen.murphy.loader.community.DeliverCommentsLoader;
import com.tencent.fifteen.murphy.model.base.ObservableModel;
import com.tencent.fifteen.publicLib.dataLoaderBase.BaseDataLoader;

public class DeliverCommentsModel extends ObservableModel {

    /**
     * The post of the most recent request; the listener updates it when the load ends. A new
     * request made before the old one finishes overwrites it.
     */
    PostInfo post;
    private Context context;
    /**
     * Must be set through addListener before loading, because the listener calls it without
     * checking for null.
     */
    DeliverCallback callback;
    private DeliverCommentsLoader loader;

    private BaseDataLoader.LoaderListener loadListener = new DeliverCommentsLoadListener(this);

    public void addListener(DeliverCallback deliverCallback) {
        this.callback = deliverCallback;
    }

    public DeliverCommentsModel(Context ctx) {
        this.context = ctx;
    }

    /**
     * The first call creates the loader with its cache off. Later calls stop a load that is still
     * running, so the submit that follows replaces it.
     */
    private void ensureLoader() {
        if (this.loader == null) {
            this.loader = new DeliverCommentsLoader(this.context, this.loadListener);
            this.loader.setUseCache(false);
            return;
        }
        if (this.loader.isStarted()) {
            this.loader.stopLoading();
        }
    }

    public void loadLatest(PostInfo postInfo) {
        this.post = postInfo;
        ensureLoader();
        this.loader.setCookie(null);
        // The 1 here and the 2 in loadEarlier are the only difference between the two requests.
        this.loader.submit(1, this.post, "");
        this.loader.forceLoad();
    }

    public void loadEarlier(PostInfo postInfo) {
        this.post = postInfo;
        ensureLoader();
        this.loader.setCookie(null);
        this.loader.submit(2, this.post, "");
        this.loader.forceLoad();
    }

    public interface DeliverCallback {
        void onRepliesResult(int status, PostInfo post);
    }
}
